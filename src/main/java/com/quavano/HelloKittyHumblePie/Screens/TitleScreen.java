/*
 * Builds and runs the game's title menu: a static background, decorative images that rock back and
 * forth, a title board that drops in, a looping character animation that plays a greeting when
 * tapped, and localized buttons. Drawing happens in render in a fixed layer order, with three
 * stages sharing one camera and one letterboxed viewport. The screen is its own input processor:
 * touches are hit-tested against eventStage, which points at uiStage normally and at alertStage
 * while a parental gate is open. Button presses end in completed(), which toggles sound, changes
 * screen or opens a gate. The constructor also starts music, requests ads unless the no-ads key
 * exists, and records return visits on the second to fourth calendar day after the stored install
 * day.
 */
package com.quavano.HelloKittyHumblePie.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavano.HelloKittyHumblePie.Context.Settings;
import com.quavano.HelloKittyHumblePie.Interface.ParentalGateCompletedListener;
import com.quavano.HelloKittyHumblePie.MyGame;
import com.quavano.HelloKittyHumblePie.UI.DScaleButton;
import com.quavano.HelloKittyHumblePie.UI.DodoButton;
import com.quavano.HelloKittyHumblePie.UI.DodoStage;
import com.quavano.HelloKittyHumblePie.Utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts as screen, input processor, action-completion listener for its buttons and listener for the
 * parental gates it opens, so all routing state lives in this one object.
 */
public class TitleScreen implements Screen, OnActionCompleted, InputProcessor, ParentalGateCompletedListener {

	static final int WIDTH = Settings.WIDTH;
	/**
	 * Takes the device-dependent height; setupResources and setupStages pick banner size and
	 * visibility from this value.
	 */
	static final int HEIGHT = Settings.HEIGHT_DYNAMIC;
	
	//atlas
	private TextureAtlas atlas;
	/**
	 * Localized atlas whose file name is built from the current locale, holding the title board
	 * and the button images.
	 */
	private TextureAtlas atlas_lang;
	
	//bg
	private Sprite bg;
	private Sprite melody;
	/**
	 * Always created and disposed, but only added to the UI stage when HEIGHT is at least 510.
	 */
	private DScaleButton adsBanner;
	private DScaleButton privacyPolicy;
	private DScaleButton customerSupport;
			
	//animation group
	private Image cake;
	private Image cup;
	private Image heart;
	private Image sugar;
	private Image teapot;
	private Image title;
	
	//buttons
	private DScaleButton bake;
	private DScaleButton more_apps;
	private DScaleButton sound;
	
	//labels
	private Image copyright;
	
	//Animation
	private Animation<TextureRegion> hkIdleAnimation;
	private Animation<TextureRegion> hkGreetingAnimation;
	/**
	 * Shared clock for both character animations; it is reset to 0 when a greeting starts so that
	 * the greeting begins at its first frame.
	 */
	private float stateTime = 0;
	/**
	 * One-shot flag: the title board's entry action is queued on the first render call, then
	 * cleared.
	 */
	private boolean needToShowTitleAnimation = true;
	/**
	 * True only while the greeting plays; render clears it once the greeting animation has
	 * finished.
	 */
	private boolean needToShowHkAnimation = false;
	
	private DodoStage animationStage;
	private DodoStage uiStage;
	private DodoStage alertStage;
	/**
	 * Stage used for hit-testing touches: uiStage normally, alertStage while a parental gate is
	 * shown.
	 */
	private DodoStage eventStage;
	
	private MyGame game;
	private TextureRegion mainBg;
	private Sprite bg1;
	private SpriteBatch spriteBatch;
	private OrthographicCamera cam;
	/**
	 * Letterboxed GL viewport rectangle, applied every frame in render and recomputed on resize.
	 */
	private Rectangle glViewport;
	private AssetManager asset;
	private BitmapFont font;
	private Label.LabelStyle labelStyle;
	private Label versionLabel;
	
	// used for android Actor touch listener
	private Actor activatedActor;
	
	/**
	 * Order matters: images must be loaded before setupResources reads their widths, actors must
	 * exist before setupStages adds them, and eventStage is assigned only after the stages exist.
	 */
	public TitleScreen(MyGame game){		
		this.game = game;
		
		///
		/// Initialise data
		///
		mainBg = ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/bg1.png")); 
		bg1 = new Sprite(mainBg);
		
		spriteBatch = new SpriteBatch();
		cam = new OrthographicCamera(WIDTH, HEIGHT);
		// Centers the camera so stage coordinate (0,0) is the bottom-left corner of the WIDTH by
		// HEIGHT world; the halves use integer division.
		cam.position.set(WIDTH / 2, HEIGHT / 2, 0);
		glViewport = game.gameManager.calculateGLViewport(WIDTH, HEIGHT);
		asset = game.gameManager.assetManager;
		
		font = game.gameManager.assetManager.get("font/Arial5.fnt", BitmapFont.class);
		font.setColor(Color.WHITE);
		// Linear filtering keeps the font smooth when the viewport scales it.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		labelStyle = new Label.LabelStyle(font, Color.WHITE);
		
		versionLabel = new Label("v1.0.2 ", labelStyle, "label");
		// Right-aligns the version label against the world's right edge, one unit above the
		// bottom.
		versionLabel.x = WIDTH - versionLabel.width;
		versionLabel.y = 1;
		
		///
		/// Get resources
		///
		getPixmapResources();
		// The atlases must be fetched before getAtlasResources, which creates sprites and images
		// from them.
		getAtlas();
		getAtlasResources();
		
		///
		/// setup actors
		///
		setupResources();
		
		///
		/// setup stage	
		///
		setupStages();
		
		///
		/// Dispose unnecessary resources
		///
		game.gameManager.disposePreviousScreen();
			
		///
		/// receive touch events
		/// 
		Gdx.input.setInputProcessor(this);

		if(game.gameManager.isSoundEnabled == true) {
			game.gameManager.soundManager.playMusic("sound/HumblePie_title_v1.mp3");		
		}
		
		game.gameManager.actionResolver.logEvent("Enter Title Page");
		game.gameManager.renewSavedState();
		// no ads once the no-ads package was bought
		if(!game.gameManager.prefs.contains("packageNoAds")){
			game.gameManager.actionResolver.showMopub();
			game.gameManager.actionResolver.showFeatured();
		}else{
			System.out.println("packageNoAds bought detected!");
		}
		
		//playing again on day 2, 3 and 4 after install
		Calendar now = Calendar.getInstance();          // Gets the current date and time
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String dateNowString = formatter.format(now.getTime());
		// Packs today's date as an eight-digit yyyyMMdd integer, the same form that is stored as
		// the install day.
		int dateNow = Integer.parseInt(dateNowString);

		int installDay = game.gameManager.getInt("installDay");

		// A stored value of 0 is treated as the first run, so today's date becomes the install
		// day.
		if (installDay == 0) {
			game.gameManager.saveInt("installDay", dateNow);
		} else {
			// The day gap counts calendar days between the two yyyyMMdd dates.
			int d = (int) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(String.valueOf(installDay), java.time.format.DateTimeFormatter.BASIC_ISO_DATE), java.time.LocalDate.parse(dateNowString, java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
			// The gap d counts calendar days, so a first play late in the evening and a second
			// play the next morning already give d = 1. d values 1, 2 and 3 map to the day 2, 3
			// and 4 events; each is saved as a boolean so it fires at most once, and a gap of 0, a
			// negative gap or one of 4 or more triggers nothing.
			if(d == 1 && !game.gameManager.getBoolean("PlayNextDay")){
				game.gameManager.actionResolver.setPayPerAction("PlayNextDay", "PlayNextDay");
				game.gameManager.saveBoolean("PlayNextDay" , true);
			}
			if(d == 2 && !game.gameManager.getBoolean("PlayAgainDay3")){
				game.gameManager.actionResolver.setPayPerAction("PlayAgainDay3", "PlayAgainDay3");
				game.gameManager.saveBoolean("PlayAgainDay3" , true);
			}
			if(d == 3 && !game.gameManager.getBoolean("PlayAgainDay4")){
				game.gameManager.actionResolver.setPayPerAction("PlayAgainDay4", "PlayAgainDay4");
				game.gameManager.saveBoolean("PlayAgainDay4" , true);
			}
		}

		System.out.println("Current Year is :" + dateNow);
		
		game.gameManager.currentGameState = 0;
		// Touches go to the button stage until a gate opens.
		eventStage = uiStage;
	}


	@Override
	public void dispose() {
		// Atlases and the font come from the asset manager and are not disposed here; only
		// textures built by this screen are released.
		spriteBatch.dispose();
		animationStage.dispose();
		uiStage.dispose();
		alertStage.dispose();
		mainBg.getTexture().dispose();
		adsBanner.getRegion().getTexture().dispose();
		privacyPolicy.getRegion().getTexture().dispose();
		customerSupport.getRegion().getTexture().dispose();
		for (TextureRegion frame : hkIdleAnimation.getKeyFrames()) frame.getTexture().dispose();
		for (TextureRegion frame : hkGreetingAnimation.getKeyFrames()) frame.getTexture().dispose();
	}

	@Override
	public void render(float delta) {
		//clear canvas
		GL20 gl = Gdx.gl20;
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The viewport is set every frame so that drawing stays inside the letterboxed rectangle
		// computed for the current window.
		gl.glViewport((int)glViewport.x, (int)glViewport.y, (int)glViewport.width, (int)glViewport.height);
		/////////////////////////////////////////////////////////
		
		// draw batcher / geometry //
		/////////////////////////////////////////////////////////
		spriteBatch.begin();
		// bg1 is drawn first as the bottom layer, before the camera's projection is applied to the
		// batch.
		bg1.draw(spriteBatch);
		spriteBatch.end();
		/////////////////////////////////////////////////////////

		cam.update();
		spriteBatch.setProjectionMatrix(cam.combined);
		
		//animation
		TextureRegion hkTR;
		stateTime += delta;			
		
		// Idle loops forever; the greeting plays once, and once it reports finished the flag drops
		// so the next frame returns to idle on the same clock.
		if(!needToShowHkAnimation){
			hkTR = hkIdleAnimation.getKeyFrame(stateTime, true);
		}else{
			hkTR = hkGreetingAnimation.getKeyFrame(stateTime, false);
			if(hkGreetingAnimation.isAnimationFinished(stateTime))
				needToShowHkAnimation = false;
			
		}

		//background
		spriteBatch.begin();	
		// The full-screen background is opaque, so it is drawn without blending, which is
		// re-enabled before end so that later sprites with alpha draw correctly.
		spriteBatch.disableBlending();
			bg.draw(spriteBatch);
		spriteBatch.enableBlending();
		spriteBatch.end();
		

		//animation Group
		animationStage.setCamera(cam);
		animationStage.act(delta);
		animationStage.draw();
		
		spriteBatch.begin();		
		// The character frame is drawn at the world origin, under the buttons stage.
		spriteBatch.draw(hkTR, 0, 0);
		melody.draw(spriteBatch);		
		spriteBatch.end();
		
		//buttons group
		uiStage.setCamera(cam);
		uiStage.act(delta);
		uiStage.draw();
		
		if(needToShowTitleAnimation){		
			// The title starts invisible at its starting height, falls to 30 below its rest height
			// while fading in over 1 s, stretches to 1.05 width for 0.3 s, returns to normal size
			// while rising 30 above rest in 0.5 s, then settles at rest in 1 s, 2.8 s in total.
			title.action(Sequence.$(
				FadeOut.$(0), Parallel.$(MoveTo.$((WIDTH - title.width)/2, Settings.HEIGHT-title.height - 30, 1), FadeIn.$(1)), 
				Sequence.$(ScaleTo.$(1.05f, 1, 0.3f), Parallel.$(ScaleTo.$(1, 1, 0.5f), MoveTo.$((WIDTH - title.width)/2, Settings.HEIGHT-title.height + 30, 0.5f)), MoveTo.$((WIDTH - title.width)/2, Settings.HEIGHT-title.height, 1))));
			needToShowTitleAnimation = false;
		}
		
		// tapping Hello Kitty plays the greeting
		if (Gdx.input.justTouched()) {
			int x = Gdx.input.getX();
			int y = Gdx.input.getY();
			Vector2 out = new Vector2();
			animationStage.toStageCoordinates(x, y, out);
			if(out.x>=76f && out.x <= 235f && out.y>=165f && out.y <= 320f){
				stateTime = 0;
				needToShowHkAnimation = true;
			}
		}
		/////////////////////////////////////////////////////////
		
		alertStage.setCamera(cam);
		// Drawn last so an open parental gate covers everything else.
		alertStage.act(delta);
		alertStage.draw();
		
	}

	@Override
	public void resize(int width, int height) {
		// Only the viewport rectangle is recomputed.
		glViewport = game.gameManager.calculateGLViewport(WIDTH, HEIGHT);
	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		// Paired with resume, which rebuilds both character animations.
		disposePixmap();
	}

	@Override
	public void resume() {
		getPixmapResources();
	}

	
	//utils
	private void disposePixmap(){
	}

	private void getPixmapResources(){
		// Both animations read the same asset prefix with different 13-entry sequences and
		// timings; this runs again on resume, so it must only read assets already loaded in the
		// asset manager.
		hkIdleAnimation = ImageUtil.getAnimation(asset, "titleScreen/KT_blink/title_KT000", new int[]{2,2,2,2,2,2,2,2,2,2,2,2,1}, 0.5f);
		hkGreetingAnimation = ImageUtil.getAnimation(asset, "titleScreen/KT_blink/title_KT000", new int[]{2,3,3,4,5,6,7,8,8,9,2,3,2}, 0.11f);		
	}

	private void getAtlas(){
		atlas = asset.get("titleScreen/titleScreenAtlas.txt", TextureAtlas.class);
		// AssetManager.get throws if the atlas for the current locale was not loaded beforehand.
		atlas_lang = asset.get("localization/image/image_"+game.gameManager.currentLocale +".txt", TextureAtlas.class);
	}

	private void getAtlasResources(){
		//atlas
		bg = atlas.createSprite("title_BG", 2);
		melody = atlas.createSprite("melody");
		
		cake = new Image(atlas.findRegion("bg_cake"));
		cup 	= new Image(atlas.findRegion("bg_cup"));
		heart 	= new Image(atlas.findRegion("bg_heart"));
		sugar 	= new Image(atlas.findRegion("bg_sugar"));
		teapot 	= new Image(atlas.findRegion("bg_teapot"));
		
		//localized images
		title = new Image(atlas_lang.findRegion("title_board"));
		bake 	= new DScaleButton(atlas_lang.findRegion("lets_bake"), "bake");
		more_apps 	= new DScaleButton(atlas_lang.findRegion("more_apps"), "more_apps");
		sound 	= new DScaleButton(atlas_lang.findRegion("sound_on"), atlas_lang.findRegion("sound_off"), "sound");
		// The button's on/off image follows the stored sound setting from the start.
		sound.setActivated(game.gameManager.isSoundEnabled);
		
		copyright 	= new Image(atlas.findRegion("copyline_EU"));		
	}
	
	private void setupResources(){
		
		// Banner choice by height: 567 and above uses the tall banner, 526 to 566 the small one,
		// and anything lower the 32-high one. For example, a height of 540 gives the small banner.
		if(HEIGHT >= 567){
			adsBanner = new DScaleButton(ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x88.png", Pixmap.class)), ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x88.png", Pixmap.class)), "adsBanner");			
		}else if(HEIGHT >= 526){
			adsBanner = new DScaleButton(ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner_small.png", Pixmap.class)), ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner_small.png", Pixmap.class)), "adsBanner");			
		}else{
			adsBanner = new DScaleButton(ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x32.png", Pixmap.class)), ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x32.png", Pixmap.class)), "adsBanner");
		}
		adsBanner.setOnActionCompletionListener(this);
		// Pinned to the top edge of the world.
		adsBanner.y = HEIGHT - adsBanner.height;
		
		privacyPolicy = new DScaleButton(ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/policy.png", Pixmap.class)), ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/policy.png", Pixmap.class)), "privacyPolicy");
		privacyPolicy.setOnActionCompletionListener(this);
		privacyPolicy.x = 12.799999f;
		privacyPolicy.y = 268.8f;
		
		customerSupport = new DScaleButton(ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/c_s.png", Pixmap.class)), ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/c_s.png", Pixmap.class)), "customerSupport");
		customerSupport.setOnActionCompletionListener(this);
		customerSupport.y = 206.40001f;

		melody.setPosition(0,0);
		
		title.x = (WIDTH - title.width)/2;
		// Starts centered horizontally at the top of the screen, where the entry action in render
		// picks it up; the centered origin makes its scale pulse grow from the middle.
		title.y = Settings.HEIGHT;
		title.originX = title.width * 0.5f;
		title.originY = title.height * 0.5f;

		cake.x = 9.599999f;
		cake.y = 278.4f;
		cake.originX = cake.width / 2;
		cake.originY = cake.height / 2;
		// Each decoration rocks around its center: it snaps 10 degrees, holds 1 s, snaps back and
		// holds 1 s, repeating every 2 s. The other four decorations use the same pattern.
		cake.action(Forever.$(Sequence.$(RotateBy.$(10, 0), Delay.$(1), RotateBy.$(-10, 0), Delay.$(1))));

		cup.x = 249.59999f;
		cup.y = 278.4f;
		cup.originX = cup.width / 2;
		cup.originY = cup.height / 2;
		cup.action(Forever.$(Sequence.$(RotateBy.$(10, 0), Delay.$(1), RotateBy.$(-10, 0), Delay.$(1))));

		heart.x = 25.599998f;
		heart.y = 225.6f;
		heart.originX = heart.width / 2;
		heart.originY = heart.height / 2;
		heart.action(Forever.$(Sequence.$(RotateBy.$(10, 0), Delay.$(1), RotateBy.$(-10, 0), Delay.$(1))));


		sugar.x = 268.8f;
		sugar.y = 144f;
		sugar.originX = sugar.width / 2;
		sugar.originY = sugar.height / 2;
		sugar.action(Forever.$(Sequence.$(RotateBy.$(10, 0), Delay.$(1), RotateBy.$(-10, 0), Delay.$(1))));

		teapot.x = 9.599999f;
		teapot.y = 129.6f;
		teapot.originX = teapot.width / 2;
		teapot.originY = teapot.height / 2;
		teapot.action(Forever.$(Sequence.$(RotateBy.$(10, 0), Delay.$(1), RotateBy.$(-10, 0), Delay.$(1))));
		
		// Buttons
		bake.setOnActionCompletionListener(this);
		// Places the bake button at 58% of the free width, slightly right of center.
		bake.x = (WIDTH-bake.width)*0.58f;
		bake.y = 28.8f;
		
		more_apps.setOnActionCompletionListener(this);
		more_apps.x = 256f;
		more_apps.y = 9.599999f;
		
		sound.setOnActionCompletionListener(this);
		sound.x = 256f;
		sound.y = 86.4f;
		
		// Lable
		copyright.x = (WIDTH - copyright.width)*0.5f;
		copyright.y = 2f;
	}
	
	/**
	 * All three stages share the world size and viewport rectangle; the order in which actors are
	 * added is their drawing order.
	 */
	private void setupStages(){
		///
		/// prepare stage
		///
		animationStage = new DodoStage(WIDTH, HEIGHT, false, glViewport);
		
		animationStage.addActor(cake);
		animationStage.addActor(cup);
		animationStage.addActor(heart);
		animationStage.addActor(sugar);
		animationStage.addActor(teapot);
		animationStage.addActor(title);
		
		uiStage = new DodoStage(WIDTH, HEIGHT, false, glViewport);		
		uiStage.addActor(copyright);	
		uiStage.addActor(versionLabel);
		
		uiStage.addActor(bake);
		uiStage.addActor(more_apps);
		
		// Below this height the banner exists but is never shown, so it can never be hit.
		if(HEIGHT >= 510){
			uiStage.addActor(adsBanner);
		}
		uiStage.addActor(privacyPolicy);
		uiStage.addActor(customerSupport);
		
		uiStage.addActor(sound);
		
		// Stays empty until a parental gate is added to it.
		alertStage = new DodoStage(WIDTH, HEIGHT, false, glViewport);		
	}
	
	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		activatedActor = null;
		Vector2 point = new Vector2();		
        eventStage.toStageCoordinates(x, y, point);
        Actor actor = eventStage.hit(point.x, point.y);
        
        if(actor != null) {
        	activatedActor = actor;
        	if (actor.name != null && actor.parent.name != null && actor.parent.name.equals("bubbleGroup")) {
        		if (actor.name.equals("dismiss")) {
        			((HKParentalGate) actor.parent.parent).hide();
        			
        			alertStage.clear();
        			eventStage = uiStage;             			
        		}
            	// For example, an actor named parent7 enters 7; "dismiss" matches no name here, so
            	// the loop does nothing after closing the gate.
            	for (int i=0; i<10; i++) {
            		if (actor.name.equals("parent" + String.valueOf(i))) {
            			((HKParentalGate) actor.parent.parent).enterAnswer(i);
            		}
            	}

                return true;
            }
        }
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		Vector2 point = new Vector2();		
        eventStage.toStageCoordinates(x, y, point);
        Actor actor = eventStage.hit(point.x, point.y);
        
        // Only a release on the same button that was pressed plays its animation; the buttons
        // registered this screen through setOnActionCompletionListener, so the follow-up work runs
        // in completed().
        if(actor != null 
        		&& actor.equals(activatedActor)
        		&& actor instanceof DodoButton) {
        	

            	((DodoButton) actor).runAnimation();


            	if(actor.name !=null && actor.name.equals(bake.name) && game.gameManager.isSoundEnabled){
                        asset.get("sound/LetsBake.mp3",Sound.class).play();
            	}
            	// The click sounds while sound is still enabled, so it plays when turning sound
            	// off and not when turning it on, because completed() flips the setting
            	// afterwards.
            	if(actor.name !=null && actor.name.equals(sound.name) && game.gameManager.isSoundEnabled) {
						asset.get("sound/Generic_Button.mp3",Sound.class).play();
            	}
        }
		// Returning false leaves the release unconsumed.
		return false;
	}

	@Override
	public void completed(Action action) {
		game.gameManager.actionResolver.logEvent("Robin: action completed");
		Actor actor = action.getTarget();
		if(actor instanceof DScaleButton){
			if(actor.name.equals(sound.name)){
				DScaleButton soundButton = (DScaleButton) actor;
				if(soundButton.isActivated() == true) {
					soundButton.setActivated(false);
					game.gameManager.isSoundEnabled = false;
					Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
				    prefs.putBoolean("sound_enable", false);
				    prefs.flush();
					
					// Music may never have started if sound was off on entry.
					if(game.gameManager.soundManager.currentMusic != null) {
						game.gameManager.soundManager.currentMusic.stop();
					}
				} else {
					soundButton.setActivated(true);
					game.gameManager.isSoundEnabled = true;
					Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
				    prefs.putBoolean("sound_enable", true);
				    prefs.flush();

					game.gameManager.soundManager.playMusic("sound/HumblePie_title_v1.mp3");
				}

				game.gameManager.actionResolver.logEvent("Pressed [Sound] Button");
			}else if(actor.name.equals(bake.name)){
				//switch to SHOP SCRENN
				game.gameManager.setScreen(new ShopScreen(game, true));
				game.gameManager.actionResolver.logEvent("Pressed [Let's Bake!] Button");
			}else if(actor.name.equals(more_apps.name)){
				// Touches are routed to alertStage before the gate is added, so the buttons below
				// stop reacting. The last constructor argument tells the gate which action to take
				// once it is passed.
				eventStage = alertStage;

				HKParentalGate g = new HKParentalGate(game, "HKParentalGate", "moreApps");
				g.parentalGateListener = this;				
				alertStage.addActor(g);
				
				g.show();

				
			}else if(actor.name.equals(adsBanner.name)){
				System.out.println("ads clicked");	
				eventStage = alertStage;

				HKParentalGate g = new HKParentalGate(game, "HKParentalGate", "showAds");
				g.parentalGateListener = this;				
				alertStage.addActor(g);
				
				g.show();
				
			}else if(actor.name.equals(privacyPolicy.name)){
				System.out.println("ads clicked");	
				eventStage = alertStage;

				HKParentalGate g = new HKParentalGate(game, "HKParentalGate", "privacyPolicy");
				g.parentalGateListener = this;				
				alertStage.addActor(g);
				
				g.show();
				
			}else if(actor.name.equals(customerSupport.name)){
				System.out.println("ads clicked");	
				eventStage = alertStage;

				HKParentalGate g = new HKParentalGate(game, "HKParentalGate", "customerSupport");
				g.parentalGateListener = this;				
				alertStage.addActor(g);
				
				g.show();
				
			}
		}
	}
	
	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		// Drag, key, mouse-move and scroll events are all left unhandled.
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {

		return false;
	}

	@Override
	public boolean keyUp(int keycode) {

		return false;
	}

	@Override
	public boolean keyTyped(char character) {

		return false;
	}


	@Override
	public boolean mouseMoved(int x, int y) {

		return false;
	}


	@Override
	public boolean scrolled(float amountX, float amountY) {

		return false;
	}


	@Override
	public void parentalGateCompleted() {
		
		alertStage.clear();
		eventStage = uiStage;
	}
	
}
