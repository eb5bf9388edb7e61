// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.Actor: an element of the
// scene with public position, size, origin, scale, rotation and colour fields, running its actions
// and answering hits and touches in its own coordinates.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class Actor {
	public float x, y, width, height;
	public float originX, originY;
	public float scaleX = 1, scaleY = 1;
	/** Degrees, counterclockwise about the origin. */
	public float rotation;
	public final Color color = new Color(1, 1, 1, 1);
	public String name;
	public Group parent;
	public boolean visible = true;
	private final List<Action> actions = new ArrayList<Action>();

	public Actor() {
	}

	public Actor(String name) {
		this.name = name;
	}

	/** Runs the action on this actor from the next act on. */
	public void action(Action action) {
		action.setTarget(this);
		actions.add(action);
	}

	public void clearActions() {
		actions.clear();
	}

	/** Advances the actions; each one that ends is dropped and its listener called. */
	public void act(float delta) {
		if (actions.isEmpty()) return;
		for (Action action : actions.toArray(new Action[0])) {
			if (actions.contains(action) && action.act(delta)) {
				actions.remove(action);
				action.finish();
			}
		}
	}

	/** Draws the actor in its parent's coordinates. */
	public void draw(Batch batch, float parentAlpha) {
	}

	/** Returns this actor if the point, in its own coordinates, lies within its bounds. */
	public Actor hit(float x, float y) {
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	/** Returns true to take the touch; the later drags and the release of it then come here. */
	public boolean touchDown(float x, float y, int pointer) {
		return false;
	}

	public void touchDragged(float x, float y, int pointer) {
	}

	public void touchUp(float x, float y, int pointer) {
	}

	/** Turns a point in the parent's coordinates into this actor's own coordinates. */
	public void toLocalCoordinates(Vector2 point) {
		float px = point.x - x - originX;
		float py = point.y - y - originY;
		if (rotation != 0) {
			float cos = MathUtils.cosDeg(-rotation), sin = MathUtils.sinDeg(-rotation);
			float rx = px * cos - py * sin;
			py = px * sin + py * cos;
			px = rx;
		}
		point.set(px / scaleX + originX, py / scaleY + originY);
	}

	/** Turns a point in stage coordinates into this actor's own coordinates. */
	public void stageToLocalCoordinates(Vector2 point) {
		if (parent != null) parent.stageToLocalCoordinates(point);
		toLocalCoordinates(point);
	}

	/** The stage whose root this actor is under, or null. */
	public Stage getStage() {
		Actor actor = this;
		while (actor.parent != null) actor = actor.parent;
		return actor instanceof Group ? ((Group) actor).stage : null;
	}
}
