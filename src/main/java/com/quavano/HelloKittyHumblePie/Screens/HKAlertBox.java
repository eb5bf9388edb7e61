/*
 * Builds an alert as a scene2d Group the size of the 320 by 480 virtual screen: a centred pop-up
 * image, OK and cancel buttons, and a wrapping message label. Callers set the text, optionally
 * drop the cancel button or add an input box, then animate the group in or out with show and hide.
 * The asset manager must already hold the common atlas and both fonts.
 */
package com.quavano.HelloKittyHumblePie.Screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.quavano.HelloKittyHumblePie.Context.Settings;
import com.quavano.HelloKittyHumblePie.MyGame;

public class HKAlertBox extends Group {
	final static int WIDTH = Settings.WIDTH, HEIGHT = Settings.HEIGHT;
	public Image alertbox;
	public Image positive;
	public Image negative;
	private Label textLabel;
	private Label inputTextLabel;
	private Label.LabelStyle labelStyle;
	public BitmapFont font;
	public BitmapFont textfont;
	private MyGame game;
	
	public HKAlertBox(MyGame game, String name){
		super(name);
		this.game = game;
		
		TextureAtlas commonAtlas = game.gameManager.assetManager.get("common/commonAtlas.txt", TextureAtlas.class);
		font = game.gameManager.assetManager.get("font/Arial15.fnt", BitmapFont.class);
		textfont = game.gameManager.assetManager.get("font/Arial13.fnt", BitmapFont.class);
		textfont.getData().setScale(0.8f);
		
		width = WIDTH;
		height = HEIGHT;
		// With the origin at the group's centre, the show and hide scaling grows and shrinks about
		// the screen middle.
		originX = width * 0.5f;
		originY = height * 0.5f;
		
		alertbox = new Image(commonAtlas.findRegion("pop_up"));
		// Centres the pop-up: a 280-wide region gives x = (320 - 280) / 2 = 20.
		alertbox.x = (WIDTH - alertbox.width) * 0.5f;
		alertbox.y = (HEIGHT - alertbox.height) * 0.5f;
		alertbox.originX = alertbox.width * 0.5f;
		alertbox.originY = alertbox.height * 0.5f;
		addActor(alertbox);
		
		positive = new Image(commonAtlas.findRegion("ok_btn"), Scaling.none, 1, name +"_positive");
		positive.x = width * 0.25f;
		positive.y = height * 0.25f;
		negative = new Image(commonAtlas.findRegion("cancel_btn"), Scaling.none, 1, name +"_negative");
		negative.x = width * 0.58f;
		negative.y = height * 0.25f;
		
		addActor(positive);
		addActor(negative);
		
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		textfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		labelStyle = new Label.LabelStyle(font, null);
		textLabel = new Label("", labelStyle, name +"_label" );
		// x is computed from the label's width before that width is set below; setText later
		// re-centres it using the final width.
		textLabel.x = (width - textLabel.width) * 0.5f;
		textLabel.y = height * 0.5f;
		textLabel.width = alertbox.width * 0.9f;
		textLabel.setWrap(true);
		// centred text
		textLabel.setAlignment(1);
		addActor(textLabel);
	}
	
	public void setText(String text){
		textLabel.setText(text);
		resetTextboxPosition();
	}
	
	public void setInputText(String text){
		// Valid only after setInputTextBox has created inputTextLabel; before that, this line
		// throws a NullPointerException.
		inputTextLabel.setText(text);
		inputTextLabel.x = (width - inputTextLabel.width) * 0.5f;
		inputTextLabel.y = height * 0.45f;
	}
	
	public void setPositiveOnly(){
		this.removeActor(negative);
		positive.x = (WIDTH - positive.width) * 0.5f;
	}
	
	/**
	 * Raises the message to y = 264 to leave room for the text box at y = 206.4 and its label at y
	 * = 216. Calling this twice adds a second text box and replaces the input label.
	 */
	public void setInputTextBox(){
		textLabel.y = height * 0.55f;
		
		TextureAtlas commonAtlas = game.gameManager.assetManager.get("common/commonAtlas.txt", TextureAtlas.class);
		
		Image textbox = new Image(commonAtlas.findRegion("text_box"), Scaling.none, 1,name +"_textbox");
		textbox.x = (width - textbox.width) * 0.5f;
		textbox.y = height * 0.43f;
		
		inputTextLabel = new Label("", new Label.LabelStyle(textfont, null), name +"_inputLabel" );
		inputTextLabel.x = (width - inputTextLabel.width) * 0.5f;
		inputTextLabel.y = height * 0.45f;
		inputTextLabel.width = alertbox.width * 0.9f;
		inputTextLabel.setWrap(true);
		// centred text
		inputTextLabel.setAlignment(1);
		
		addActor(textbox);
		addActor(inputTextLabel);
	}
	
	private void resetTextboxPosition(){
		textLabel.x = (width - textLabel.width) * 0.5f;
		textLabel.y = height * 0.5f;
	}
	
	public void show(OnActionCompleted listener){
		// Snaps to scale 0, overshoots to 1.1 over 0.3 s, dips to 0.9 over 0.2 s, then settles at
		// 1 over 0.2 s; the listener fires after all 0.7 s.
		action(Sequence.$(ScaleTo.$(0, 0, 0), ScaleTo.$(1.1f, 1.1f, 0.3f), ScaleTo.$(0.9f, 0.9f, 0.2f), ScaleTo.$(1, 1, 0.2f)).setCompletionListener(listener));
	}
	
	public void hide(OnActionCompleted listener){
		// Swells to 1.1 over 0.3 s, then shrinks to 0 over 0.2 s; the group is not removed here.
		action(Sequence.$(ScaleTo.$(1.1f, 1.1f, 0.3f), ScaleTo.$(0, 0, 0.2f)).setCompletionListener(listener));		
	}
	
}
