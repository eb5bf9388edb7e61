// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.actions.Forever: repeats its
// action without end.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Forever extends Action {
	private Action action;

	public static Forever $(Action action) {
		Forever forever = new Forever();
		forever.action = action;
		return forever;
	}

	@Override
	public void setTarget(Actor actor) {
		super.setTarget(actor);
		action.setTarget(actor);
	}

	/** Restarts the action each time it ends; the next round starts on the next step. */
	@Override
	public boolean act(float delta) {
		if (action.act(delta)) {
			action.finish();
			action.restart();
		}
		return false;
	}

	@Override
	public void restart() {
		action.restart();
	}
}
