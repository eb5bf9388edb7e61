// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.ScaleTo: brings the
// actor's scale to the given values.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class ScaleTo extends Action {
	private float endX, endY, startX, startY;

	public static ScaleTo $(float scaleX, float scaleY, float duration) {
		ScaleTo scaleTo = new ScaleTo();
		scaleTo.endX = scaleX;
		scaleTo.endY = scaleY;
		scaleTo.duration = duration;
		return scaleTo;
	}

	@Override
	protected void begin() {
		startX = target.scaleX;
		startY = target.scaleY;
	}

	@Override
	protected void update(float percent) {
		target.scaleX = startX + (endX - startX) * percent;
		target.scaleY = startY + (endY - startY) * percent;
	}
}
