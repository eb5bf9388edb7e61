/*
 * A tutorial popup in which a kitty image slides in from the left and a speech bubble grows to
 * show each string of tutorText in turn. show() slides the kitty in, sets the first sentence and
 * scales the bubble from 0 to 1. next() shrinks the bubble and moves the index on; it then grows
 * the bubble again with the next sentence, or, after the last one, slides the kitty out and
 * notifies tutorialListener. While a transition runs, isAnimating makes next() return without
 * doing anything.
 */
package com.quavano.HelloKittyHumblePie.Screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.quavano.HelloKittyHumblePie.Context.Settings;
import com.quavano.HelloKittyHumblePie.Interface.TutorialCompletedListener;
import com.quavano.HelloKittyHumblePie.MyGame;

public class HKTutorBox extends Group{
	static final int WIDTH = Settings.WIDTH;
	static final int HEIGHT = Settings.HEIGHT;
	private BitmapFont font;
	private MyGame game;
	private LabelStyle labelStyle;
	private Label textLabel;
	private Image tutorKitty,tutorBubble;
	private int currentTutorText;
	/**
	 * The caller's array is stored as is; it needs at least one element, because show() reads
	 * index 0.
	 */
	private String[] tutorText;
	/**
	 * Set true when an animation chain starts and false in its last completion listener; next()
	 * does nothing while it is true.
	 */
	private boolean isAnimating = false;
	public TutorialCompletedListener tutorialListener;
	private Group bubbleGroup;
	
	/** Construct the screen.
	 * @param game
	 * @param tag
	 * @param tutorText String Array for tutorial sentences */
	public HKTutorBox(MyGame game, String tag, String[] tutorText) {		
		super(tag);
		
		this.game = game;
		this.tutorText = tutorText;
		
		TextureAtlas commonAtlas = game.gameManager.assetManager.get("common/commonAtlas.txt", TextureAtlas.class);
		
		font = game.gameManager.assetManager.get("font/Arial15.fnt",BitmapFont.class);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		width = WIDTH;
		height = HEIGHT;
		originX = width*0.5f;
		originY = height*0.5f;
		color.set(0.8117647f, 0.8117647f, 0.8117647f, 1f);
		
		// Takes the atlas region "tutor_kitty" with index 3.
		tutorKitty = new Image(commonAtlas.findRegion("tutor_kitty",3));
		// Starts one full width left of the group's edge; show() moves it right by that width to x
		// = 0, and the last next() moves it back.
		tutorKitty.x = 0f - tutorKitty.width;
		tutorKitty.y = 0f;
		tutorKitty.originX = tutorKitty.width * 0.5f;
		tutorKitty.originY = tutorKitty.height * 0.5f;
		
		tutorBubble =  new Image(commonAtlas.findRegion("tutor_popup"));
		tutorBubble.x = 0f;
		// The bubble sits 15% of its own height below the group's bottom edge.
		tutorBubble.y = -tutorBubble.height*0.15f;
		tutorBubble.originX = tutorBubble.width * 0.5f;
		tutorBubble.originY = tutorBubble.height * 0.5f;

		//Group to make bubble grow using action
		bubbleGroup = new Group("bubbleGroup");
		// Centred horizontally with its bottom at y = 300; the centred origin makes the scale
		// actions grow and shrink it from the middle.
		bubbleGroup.x = (width-tutorBubble.width)/2f;
		bubbleGroup.y = 300f;
		bubbleGroup.width = tutorBubble.width;
		bubbleGroup.height = tutorBubble.height;
		bubbleGroup.originX = bubbleGroup.width * 0.5f;
		bubbleGroup.originY = bubbleGroup.height * 0.5f;
		bubbleGroup.addActor(tutorBubble);
		
		//To display the tutorialText
		labelStyle = new LabelStyle(font,null);
		textLabel = new Label("",labelStyle,tag+"_label");
		// The label takes 60% of the bubble's width, centred, and 35% of its height, starting 20%
		// up from the bottom.
		textLabel.width = tutorBubble.width*0.6f;
		textLabel.height = tutorBubble.height*0.35f;
		textLabel.x = (bubbleGroup.width - textLabel.width) * 0.5f;
		textLabel.y = bubbleGroup.height*0.2f;
		textLabel.setWrap(true);
		//center alignment
		textLabel.setAlignment(1);
		bubbleGroup.addActor(textLabel);

		addActor(bubbleGroup);
		// Added after the bubble, so the kitty is drawn on top of it.
		addActor(tutorKitty);

		// At scale 0 the bubble cannot be seen until show() grows it.
		bubbleGroup.scaleY = 0;
		bubbleGroup.scaleX = 0;
	}

	
	/** Pop up animation when the Tutorial box is seen*/
	public void show(){
		isAnimating = true;
		tutorKitty.action(
				MoveBy.$(tutorKitty.width,0f,0.3f).setCompletionListener(new OnActionCompleted() {
					public void completed (Action action) {	
						// The text is set before the bubble grows, so it appears with the right
						// sentence.
						textLabel.setText(tutorText[0]);
						bubbleGroup.action(
								ScaleTo.$(1f,1f,0.3f).setCompletionListener(new OnActionCompleted() {
									public void completed (Action action) {
										isAnimating = false;
									}
								})
						);
						// This runs as soon as the bubble's growth starts, not after it ends.
						currentTutorText = 0;
					}
				})
		);
	}

	/** Make the speeching sentence in order
	 * pass to next index in the array. */
	public void next(){
		if(!isAnimating){
			isAnimating = true;

			bubbleGroup.action(
					ScaleTo.$(0f, 0f, 0.3f).setCompletionListener(new OnActionCompleted() {
						public void completed (Action action) {
							// The index moves only after the shrink, so the old sentence stays
							// while the bubble closes. With three sentences, the third call to
							// next() raises the index to 3 and takes the else branch.
							currentTutorText++;
							if (currentTutorText < tutorText.length) {
								textLabel.setText(tutorText[currentTutorText]);
								bubbleGroup.action(
										ScaleTo.$(1f, 1f, 0.3f).setCompletionListener(new OnActionCompleted() {
											public void completed (Action action) {
												isAnimating = false;
											}
										})
								);
							}
							else{
								// The bubble stays at scale 0 while the kitty slides back off to
								// the left; the listener is called only after that finishes.
								tutorKitty.action(
										MoveBy.$(-tutorKitty.width, 0f, 0.3f).setCompletionListener(new OnActionCompleted() {
											public void completed (Action action) {
												isAnimating = false;
												if(tutorialListener != null)
													tutorialListener.tutorialCompleted();
											}
										})
								);
							}
						}
					})
			);
		}
	}
}
