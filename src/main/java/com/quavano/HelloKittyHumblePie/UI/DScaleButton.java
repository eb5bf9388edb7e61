/*
 * An image button whose press animation squeezes it to 90%, swells it to 105% and returns it to
 * full size, then notifies the listener set through setOnActionCompletionListener.
 */
package com.quavano.HelloKittyHumblePie.UI;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;

public class DScaleButton extends DodoButton {

	public DScaleButton(TextureRegion enableTextureRegion, String name){
 		super(enableTextureRegion, name); 
 	}	

	public DScaleButton(TextureRegion enableTextureRegion,TextureRegion disableTextureRegion, String name){
 		super(enableTextureRegion, disableTextureRegion, name); 
 	}	


	@Override
	public void runAnimation() {
		// Each of the three steps lasts 0.1 s, so the whole bounce takes 0.3 s.
		action(
			Sequence.$(
			      ScaleTo.$(0.9f,0.9f,0.1f),
			      ScaleTo.$(1.05f,1.05f,0.1f),
			      ScaleTo.$(1,1,0.1f)
			      ).setCompletionListener(listener)
			      );
	}


}
