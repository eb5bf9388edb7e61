// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.Sequence: runs its
// actions one after another.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Sequence extends Action {
	private Action[] actions;
	private int current;

	public static Sequence $(Action... actions) {
		Sequence sequence = new Sequence();
		sequence.actions = actions;
		return sequence;
	}

	@Override
	public void setTarget(Actor actor) {
		super.setTarget(actor);
		for (Action action : actions) action.setTarget(actor);
	}

	/** Actions that end in a step let the next ones start in the same step, with no time left. */
	@Override
	public boolean act(float delta) {
		while (current < actions.length) {
			if (!actions[current].act(delta)) return false;
			actions[current++].finish();
			delta = 0;
		}
		return true;
	}

	@Override
	public void restart() {
		current = 0;
		for (Action action : actions) action.restart();
	}
}
