// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.FadeIn: brings the
// actor's alpha to 1.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class FadeIn extends Action {
	private float startAlpha;

	public static FadeIn $(float duration) {
		FadeIn fadeIn = new FadeIn();
		fadeIn.duration = duration;
		return fadeIn;
	}

	@Override
	protected void begin() {
		startAlpha = target.color.a;
	}

	@Override
	protected void update(float percent) {
		target.color.a = startAlpha + (1 - startAlpha) * percent;
	}
}
