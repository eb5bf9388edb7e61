// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.Delay: an action
// that only waits.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class Delay extends Action {

	/** Ends after the given seconds without changing the actor. */
	public static Delay $(float duration) {
		Delay delay = new Delay();
		delay.duration = duration;
		return delay;
	}
}
