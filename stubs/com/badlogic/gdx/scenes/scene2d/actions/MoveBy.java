// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.MoveBy: moves the
// actor by an offset.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class MoveBy extends Action {
	private float byX, byY, donePercent;

	public static MoveBy $(float x, float y, float duration) {
		MoveBy moveBy = new MoveBy();
		moveBy.byX = x;
		moveBy.byY = y;
		moveBy.duration = duration;
		return moveBy;
	}

	@Override
	protected void begin() {
		donePercent = 0;
	}

	/** Adds only the step since the last update, so other changes to x and y are kept. */
	@Override
	protected void update(float percent) {
		target.x += byX * (percent - donePercent);
		target.y += byY * (percent - donePercent);
		donePercent = percent;
	}
}
