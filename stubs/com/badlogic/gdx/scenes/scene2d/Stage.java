// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.Stage: a root group seen
// through a camera, which acts, draws, hits and takes touches in screen coordinates.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class Stage {
	protected Camera camera;
	private final Group root = new Group();
	private SpriteBatch batch;
	/** The actor that took each pointer's touch down, until its touch up. */
	private final Actor[] touchFocus = new Actor[20];
	private final Vector3 tmp = new Vector3();
	private final Vector2 point = new Vector2();

	/**
	 * The camera shows width x height stage units with (0, 0) at the bottom left. With stretch
	 * false the game sets its own camera and viewport, so stretch changes nothing here.
	 */
	public Stage(float width, float height, boolean stretch) {
		camera = new OrthographicCamera(width, height);
		camera.position.set(width / 2, height / 2, 0);
		camera.update();
		root.stage = this;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() {
		return camera;
	}

	public Group getRoot() {
		return root;
	}

	public void addActor(Actor actor) {
		root.addActor(actor);
	}

	/** Does nothing if the actor is not on the root. */
	public void removeActor(Actor actor) {
		root.removeActor(actor);
	}

	public void clear() {
		root.clear();
	}

	public void act(float delta) {
		root.act(delta);
	}

	public void draw() {
		camera.update();
		if (batch == null) batch = new SpriteBatch();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	/** Frees the batch the stage draws with. */
	public void dispose() {
		if (batch != null) batch.dispose();
	}

	/** The deepest actor under the point in stage coordinates, or null. */
	public Actor hit(float x, float y) {
		return root.hit(x, y);
	}

	/** Turns a window point (y down) into stage coordinates through the camera. */
	public void toStageCoordinates(int x, int y, Vector2 out) {
		camera.unproject(tmp.set(x, y, 0));
		out.x = tmp.x;
		out.y = tmp.y;
	}

	/**
	 * Offers the touch to the actors under it, topmost first and each group before its children;
	 * the first whose touchDown returns true gets the later drags and the release.
	 */
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (pointer >= touchFocus.length) return false;
		toStageCoordinates(x, y, point);
		touchFocus[pointer] = touchDown(root, point.x, point.y, pointer);
		return touchFocus[pointer] != null;
	}

	private Actor touchDown(Group group, float x, float y, int pointer) {
		Vector2 local = new Vector2();
		for (int i = group.getActors().size() - 1; i >= 0; i--) {
			Actor child = group.getActors().get(i);
			if (!child.visible) continue;
			child.toLocalCoordinates(local.set(x, y));
			if (child.hit(local.x, local.y) == null) continue;
			if (child.touchDown(local.x, local.y, pointer)) return child;
			if (child instanceof Group) {
				Actor taker = touchDown((Group) child, local.x, local.y, pointer);
				if (taker != null) return taker;
			}
		}
		return null;
	}

	public boolean touchDragged(int x, int y, int pointer) {
		Actor actor = pointer < touchFocus.length ? touchFocus[pointer] : null;
		if (actor == null) return false;
		toStageCoordinates(x, y, point);
		actor.stageToLocalCoordinates(point);
		actor.touchDragged(point.x, point.y, pointer);
		return true;
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		Actor actor = pointer < touchFocus.length ? touchFocus[pointer] : null;
		if (actor == null) return false;
		touchFocus[pointer] = null;
		toStageCoordinates(x, y, point);
		actor.stageToLocalCoordinates(point);
		actor.touchUp(point.x, point.y, pointer);
		return true;
	}
}
