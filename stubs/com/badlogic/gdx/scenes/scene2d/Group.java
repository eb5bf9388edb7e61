// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.Group: an actor holding
// children in draw order, drawn and hit through its own position, origin, scale and rotation.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class Group extends Actor {
	private final List<Actor> children = new ArrayList<Actor>();
	private final Matrix4 parentTransform = new Matrix4();
	private final Matrix4 transform = new Matrix4();
	private final Affine2 localTransform = new Affine2();
	private final Matrix4 localMatrix = new Matrix4();
	private final Vector2 point = new Vector2();
	/** Set on a stage's root only. */
	Stage stage;

	public Group() {
	}

	public Group(String name) {
		super(name);
	}

	/** Adds the actor on top; an actor that has a parent is taken from it first. */
	public void addActor(Actor actor) {
		detach(actor);
		insert(children.size(), actor);
	}

	/** Puts the actor just below the anchor, or at the bottom if the anchor is not a child. */
	public void addActorBefore(Actor anchor, Actor actor) {
		detach(actor);
		insert(Math.max(children.indexOf(anchor), 0), actor);
	}

	/** Puts the actor just above the anchor, or on top if the anchor is not a child. */
	public void addActorAfter(Actor anchor, Actor actor) {
		detach(actor);
		int index = children.indexOf(anchor);
		insert(index < 0 ? children.size() : index + 1, actor);
	}

	private static void detach(Actor actor) {
		if (actor.parent != null) actor.parent.removeActor(actor);
	}

	private void insert(int index, Actor actor) {
		children.add(index, actor);
		actor.parent = this;
	}

	/** Does nothing if the actor is not a child. */
	public void removeActor(Actor actor) {
		if (children.remove(actor)) actor.parent = null;
	}

	/**
	 * Drops the children, which keep their parent field: the game reads actor.parent of an actor
	 * whose group has just rebuilt itself with clear (BakeScreen's step-5 items).
	 */
	public void clear() {
		children.clear();
	}

	public List<Actor> getActors() {
		return children;
	}

	/** The first actor of that name among the children and their children, depth first. */
	public Actor findActor(String name) {
		for (Actor child : children) {
			if (name.equals(child.name)) return child;
			if (child instanceof Group) {
				Actor found = ((Group) child).findActor(name);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		for (Actor child : children.toArray(new Actor[0])) child.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		parentTransform.set(batch.getTransformMatrix());
		localTransform.setToTrnRotScl(x + originX, y + originY, rotation, scaleX, scaleY);
		localTransform.translate(-originX, -originY);
		batch.setTransformMatrix(transform.set(parentTransform).mul(localMatrix.set(localTransform)));
		drawChildren(batch, parentAlpha * color.a);
		batch.setTransformMatrix(parentTransform);
	}

	/** Draws the visible children in the group's own coordinates. */
	protected void drawChildren(Batch batch, float parentAlpha) {
		for (Actor child : children) {
			if (child.visible) child.draw(batch, parentAlpha);
		}
	}

	/** The topmost visible child under the point, deepest first; else this group if within bounds. */
	@Override
	public Actor hit(float x, float y) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.visible) continue;
			point.set(x, y);
			child.toLocalCoordinates(point);
			Actor hit = child.hit(point.x, point.y);
			if (hit != null) return hit;
		}
		return super.hit(x, y);
	}
}
