// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.MoveBy: moves the
// actor by an offset.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class MoveBy extends Action {
	private float byX, byY, startX, startY, lastX, lastY;

	public static MoveBy $(float x, float y, float duration) {
		MoveBy moveBy = new MoveBy();
		moveBy.byX = x;
		moveBy.byY = y;
		moveBy.duration = duration;
		return moveBy;
	}

	@Override
	protected void begin() {
		startX = lastX = target.x;
		startY = lastY = target.y;
	}

	/**
	 * Sets start + offset * percent, so the move ends exactly at start + offset; a change made
	 * meanwhile by others shifts the start, so it is kept.
	 */
	@Override
	protected void update(float percent) {
		startX += target.x - lastX;
		startY += target.y - lastY;
		target.x = lastX = startX + byX * percent;
		target.y = lastY = startY + byY * percent;
	}
}
