// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.RotateBy: turns the
// actor by an angle in degrees.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class RotateBy extends Action {
	private float byRotation, donePercent;

	public static RotateBy $(float rotation, float duration) {
		RotateBy rotateBy = new RotateBy();
		rotateBy.byRotation = rotation;
		rotateBy.duration = duration;
		return rotateBy;
	}

	@Override
	protected void begin() {
		donePercent = 0;
	}

	@Override
	protected void update(float percent) {
		target.rotation += byRotation * (percent - donePercent);
		donePercent = percent;
	}
}
