/*
 * Base for image buttons that hold an enabled and an optional disabled texture region, swap
 * between them on setActivated, and leave the press animation to subclasses through runAnimation,
 * which can report completion to the stored listener.
 */
package com.quavano.HelloKittyHumblePie.UI;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

public abstract class DodoButton extends Image {

	private TextureRegion disableImageRegion = null;
	private TextureRegion enableImageRegion;
	private boolean isActivated;
	protected OnActionCompleted listener;

	public DodoButton(TextureRegion enableImageRegion, String name) {
		super(enableImageRegion, Scaling.none, 1, name);
		this.enableImageRegion = enableImageRegion;
		// The origin is put at the centre of the preferred size so that scale actions pivot about
		// the middle instead of the lower-left corner.
		originX = getPrefWidth() * 0.5f;
		originY = getPrefHeight() * 0.5f;
		isActivated = true;
	}

	public DodoButton(TextureRegion enableImageRegion,TextureRegion disableImageRegion, String name) {
		this(enableImageRegion,name);
		this.disableImageRegion = disableImageRegion;
	}
	
	public void setOnActionCompletionListener(OnActionCompleted listener){
		this.listener = listener;
	}
	 
	public void setActivated(boolean isActivated) {
		if(isActivated){
			this.setRegion(enableImageRegion);
			this.isActivated = true;		
		}else{		
			this.setRegion(disableImageRegion);
			 this.isActivated = false;
		}
	}

	public boolean isActivated() {
		return isActivated;
	}

	public abstract void runAnimation();

}
