/*
 * A stage whose screen-to-stage conversion unprojects touch coordinates through the camera using
 * the viewport rectangle given at construction, so input lines up when the stage is drawn into
 * that sub-area.
 */
package com.quavano.HelloKittyHumblePie.UI;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class DodoStage extends Stage {

	final Vector3 tmp = new Vector3();
	private Rectangle viewport;

	public DodoStage(float width, float height, boolean stretch, Rectangle viewport) {
		super(width, height, stretch);
		this.viewport = viewport;
	}

	@Override
	public void toStageCoordinates (int x, int y, Vector2 out) {
	
		camera.unproject(tmp.set(x, y, 0), viewport.x, viewport.y, viewport.width, viewport.height); 
		out.x = tmp.x;
		out.y = tmp.y;
	}

}
