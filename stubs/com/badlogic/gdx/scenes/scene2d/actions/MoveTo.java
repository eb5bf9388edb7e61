// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.MoveTo: moves the
// actor to a position.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class MoveTo extends Action {
	private float endX, endY, startX, startY;

	public static MoveTo $(float x, float y, float duration) {
		MoveTo moveTo = new MoveTo();
		moveTo.endX = x;
		moveTo.endY = y;
		moveTo.duration = duration;
		return moveTo;
	}

	@Override
	protected void begin() {
		startX = target.x;
		startY = target.y;
	}

	@Override
	protected void update(float percent) {
		target.x = startX + (endX - startX) * percent;
		target.y = startY + (endY - startY) * percent;
	}
}
