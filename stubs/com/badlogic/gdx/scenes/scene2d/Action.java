// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.Action: a change of an actor
// over time that calls its completion listener once when it ends.
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action {
	protected Actor target;
	protected OnActionCompleted listener;
	/** Length in seconds; an action of length 0 ends on its first step. */
	protected float duration;
	protected float time;
	private boolean begun;

	/** The listener may be null. Returns this action, so the call can be passed on to Actor.action. */
	public Action setCompletionListener(OnActionCompleted listener) {
		this.listener = listener;
		return this;
	}

	/** The actor the action was attached to with Actor.action. */
	public Actor getTarget() {
		return target;
	}

	public void setTarget(Actor actor) {
		target = actor;
	}

	/** Advances the action by delta seconds and returns true once it has ended. */
	public boolean act(float delta) {
		if (!begun) {
			begun = true;
			begin();
		}
		time += delta;
		boolean done = time >= duration;
		update(done ? 1 : time / duration);
		return done;
	}

	/** Reads the target's starting values on the first step. */
	protected void begin() {
	}

	/** Sets the target to the given fraction (0 to 1) of the change. */
	protected void update(float percent) {
	}

	/** Makes the action start over on its next step. */
	public void restart() {
		begun = false;
		time = 0;
	}

	/** Tells the completion listener that the action has ended. */
	public void finish() {
		if (listener != null) listener.completed(this);
	}
}
