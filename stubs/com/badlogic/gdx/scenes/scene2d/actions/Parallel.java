// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.Parallel: runs its
// actions together and ends when all have ended.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Parallel extends Action {
	private Action[] actions;
	private boolean[] ended;

	public static Parallel $(Action... actions) {
		Parallel parallel = new Parallel();
		parallel.actions = actions;
		parallel.ended = new boolean[actions.length];
		return parallel;
	}

	@Override
	public void setTarget(Actor actor) {
		super.setTarget(actor);
		for (Action action : actions) action.setTarget(actor);
	}

	@Override
	public boolean act(float delta) {
		boolean allEnded = true;
		for (int i = 0; i < actions.length; i++) {
			if (ended[i]) continue;
			if (actions[i].act(delta)) {
				ended[i] = true;
				actions[i].finish();
			} else {
				allEnded = false;
			}
		}
		return allEnded;
	}

	@Override
	public void restart() {
		for (int i = 0; i < actions.length; i++) {
			ended[i] = false;
			actions[i].restart();
		}
	}
}
