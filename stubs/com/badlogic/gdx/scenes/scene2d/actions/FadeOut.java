// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.FadeOut: brings the
// actor's alpha to 0.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class FadeOut extends Action {
	private float startAlpha;

	public static FadeOut $(float duration) {
		FadeOut fadeOut = new FadeOut();
		fadeOut.duration = duration;
		return fadeOut;
	}

	@Override
	protected void begin() {
		startAlpha = target.color.a;
	}

	@Override
	protected void update(float percent) {
		target.color.a = startAlpha * (1 - percent);
	}
}
