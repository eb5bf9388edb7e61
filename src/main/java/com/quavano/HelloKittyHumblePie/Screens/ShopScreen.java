/*
 * Builds and runs the shop screen, where the player views four ingredient sets, starts purchases
 * behind a parental gate and moves on to baking. The constructor loads atlases, then creates
 * sprites and buttons, then builds the nested scroll tables, then the stages; each step reads
 * fields set by the one before. The class is its own input processor and hit-tests touches itself,
 * routing them to whichever stage eventStage points at. Popups (tutorial, parental gate) go on
 * alertStage and take over input until their completion callback points eventStage back at
 * uiStage. Button taps act in completed() once the button's action ends.
 */
package com.quavano.HelloKittyHumblePie.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.badlogic.gdx.utils.Scaling;
import com.quavano.HelloKittyHumblePie.Context.Settings;
import com.quavano.HelloKittyHumblePie.Interface.ParentalGateCompletedListener;
import com.quavano.HelloKittyHumblePie.Interface.PurchaseListener;
import com.quavano.HelloKittyHumblePie.Interface.TutorialCompletedListener;
import com.quavano.HelloKittyHumblePie.MyGame;
import com.quavano.HelloKittyHumblePie.UI.DScaleButton;
import com.quavano.HelloKittyHumblePie.UI.DodoButton;
import com.quavano.HelloKittyHumblePie.UI.DodoPane;
import com.quavano.HelloKittyHumblePie.UI.DodoStage;
import com.quavano.HelloKittyHumblePie.Utils.ImageUtil;

/**
 * Implements the listener interfaces so that popups, purchases and button actions all report back
 * to this one object, which owns the stage switching.
 */
public class ShopScreen implements Screen, OnActionCompleted, InputProcessor, PurchaseListener, TutorialCompletedListener, ParentalGateCompletedListener {

	final static int WIDTH = Settings.WIDTH;
	final static int HEIGHT = Settings.HEIGHT_DYNAMIC;

	private MyGame game;

	private TextureRegion mainBg;
	private Sprite bg1;

	private SpriteBatch spriteBatch;
	private OrthographicCamera cam;
	/**
	 * Letterboxed rectangle that the stages draw into and that the scroll panes receive for their
	 * own calculations.
	 */
	private Rectangle glViewport;

	private TextureAtlas atlas;
	private TextureAtlas atlas_lang;
	private DodoStage uiStage;
	/**
	 * Either uiStage or alertStage; every touch callback hit-tests and forwards to this stage, so
	 * switching it is what makes a popup modal.
	 */
	private DodoStage eventStage;
	private DodoStage alertStage;
	/**
	 * Set in touchDown when the pressed actor sits inside an ingredient row's pane, so
	 * touchDragged scrolls that row by hand.
	 */
	private boolean isHitInnerScrollPane;
	/**
	 * Stage x of the last touch or drag event, used to turn each drag event into an incremental
	 * scroll delta.
	 */
	private float beginTouch_x;
	/**
	 * Actor under the finger at touchDown; touchUp only treats a release over this same actor as a
	 * tap.
	 */
	private Actor activatedActor;

	private AssetManager asset;

	private DodoPane ingredientSetScrollPane;
	private Table ingredientSetScrollTable;

	private IngredientSet basic;
	private IngredientSet setA;
	private IngredientSet setB;
	private IngredientSet setC;

	private DScaleButton remove_ad;
	private DScaleButton next_btn;
	private DScaleButton adsBanner;
	private Sprite bg;
	private Sprite board_bg;
	private Sprite bottom_bg;

	private String[] tutorialPhrase;

	public ShopScreen(MyGame game, boolean showTutorialOnStart) {

		this.game = game;
		mainBg = ImageUtil.pixmapToTextureRegion(ImageUtil
				.pngToPixmap("bakeScreen/bg1.png"));
		bg1 = new Sprite(mainBg);

		game.gameManager.renewSavedState();

		game.gameManager.actionResolver.setPurchaseListener(this);
		spriteBatch = new SpriteBatch();
		cam = new OrthographicCamera(WIDTH, HEIGHT);
		cam.position.set(WIDTH / 2, HEIGHT / 2, 0);

		glViewport = game.gameManager
				.calculateGLViewport(WIDTH, HEIGHT);

		asset = game.gameManager.assetManager;

		tutorialPhrase = new String[] {
				game.gameManager.localeChar.get("hi_there"),
				game.gameManager.localeChar.get("Before_you_get_started")};

		// The order matters: getAtlasResources needs both atlases, setupResources positions
		// sprites and buttons created there, and setupStages adds the buttons and the banner made
		// in setupResources.
		getAtlas();
		getAtlasResources();
		setupResources();

		// The table must exist before setupIngredientScrollPane, which fills it, and before the
		// outer pane wraps it.
		ingredientSetScrollTable = new Table();
		setupIngredientScrollPane();

		ingredientSetScrollPane = new DodoPane(
				ingredientSetScrollTable, glViewport);
		// The outer pane spans x 32 to 288 and y 153.6 to about 355.2 in stage units.
		ingredientSetScrollPane.width = 256;
		ingredientSetScrollPane.height = 201.59999f;
		ingredientSetScrollPane.x = 32;
		ingredientSetScrollPane.y = 153.59999f;

		setupStages();

		// Input starts on the main stage; it only moves to alertStage while a popup is open.
		eventStage = uiStage;

		Gdx.input.setInputProcessor(this);

		if (game.gameManager.isSoundEnabled) {
			// Gameplay music is restarted only when a different track is current, so arriving from
			// another screen that already plays it does not restart it.
			if (!game.gameManager.soundManager.currentMusic
					.equals(asset.get(
							"sound/HumblePie_gameplay_v1.mp3",
							Music.class))) {
				game.gameManager.soundManager
						.playMusic("sound/HumblePie_gameplay_v1.mp3");
			}
		}
		game.gameManager.actionResolver.logEvent("Goto Shop");

		System.out.println(!game.gameManager.getBoolean("finishedOnce"));
		// The tutorial appears only when the caller asks for it and the saved finishedOnce flag is
		// not set; input is redirected before the box is shown.
		if (showTutorialOnStart && 
				!game.gameManager.getBoolean("finishedOnce")) {
			eventStage = alertStage;
			HKTutorBox t = new HKTutorBox(game, "tutorial", tutorialPhrase);
			t.tutorialListener = this;
			alertStage.addActor(t);
			t.show();
		}
		
		game.gameManager.currentGameState = 1;

	}

	/**
	 * Rebuilds all four set rows into the shared outer table; it is called from the constructor
	 * and again after a successful purchase, and the clear makes the second call replace rows
	 * instead of appending.
	 */
	private void setupIngredientScrollPane() {
		if (ingredientSetScrollTable != null)
			ingredientSetScrollTable.clear();

		Image setIcon;
		Image category_border;
		Image[] ingredients = new Image[10];
		Image confirm;

		int i;

		// The basic set always shows the purchased button; sets A to C show an unnamed purchased
		// button when their package key is in preferences, otherwise a buy button named "A", "B"
		// or "C", which is the name touchUp matches to open the parental gate.
		setIcon = new Image(atlas_lang.findRegion("basic_set"));
		category_border = new Image(atlas.findRegion("catagory_border"));
		// Regions are looked up by index starting at 1, so this loads "o" 1 through 10; the other
		// sets load 14, 13 and 14 regions the same way.
		for (i = 0; i <= 9; i++) {
			ingredients[i] = new Image(atlas.findRegion("o", i + 1));
		}
		confirm = new Image(atlas.findRegion("purchased_btn"));
		basic = new IngredientSet(setIcon, category_border, ingredients,
				confirm, "basic");

		setIcon = new Image(atlas_lang.findRegion("setA"));
		category_border = new Image(atlas.findRegion("catagory_border"));
		ingredients = new Image[14];
		for (i = 0; i <= 13; i++) {
			ingredients[i] = new Image(atlas.findRegion("a", i + 1));
		}
		if (game.gameManager.prefs.contains("packageA"))
			confirm = new Image(atlas.findRegion("purchased_btn"));
		else
			confirm = new Image(atlas.findRegion("buy_btn"), Scaling.none,
					1, "A");

		setA = new IngredientSet(setIcon, category_border, ingredients,
				confirm, "setA");

		setIcon = new Image(atlas_lang.findRegion("setB"));
		category_border = new Image(atlas.findRegion("catagory_border"));
		ingredients = new Image[13];
		for (i = 0; i <= 12; i++) {
			ingredients[i] = new Image(atlas.findRegion("b", i + 1));
		}
		if (game.gameManager.prefs.contains("packageB"))
			confirm = new Image(atlas.findRegion("purchased_btn"));
		else
			confirm = new Image(atlas.findRegion("buy_btn"), Scaling.none,
					1, "B");
		setB = new IngredientSet(setIcon, category_border, ingredients,
				confirm, "setB");

		setIcon = new Image(atlas_lang.findRegion("setC"));
		category_border = new Image(atlas.findRegion("catagory_border"));
		ingredients = new Image[14];
		for (i = 0; i <= 13; i++) {
			ingredients[i] = new Image(atlas.findRegion("c", i + 1));
		}
		if (game.gameManager.prefs.contains("packageC"))
			confirm = new Image(atlas.findRegion("purchased_btn"));
		else
			confirm = new Image(atlas.findRegion("buy_btn"), Scaling.none,
					1, "C");
		setC = new IngredientSet(setIcon, category_border, ingredients,
				confirm, "setC");

		// Each set gets its own row, so the outer table stacks the four sets vertically.
		ingredientSetScrollTable.row();
		ingredientSetScrollTable.add(basic);
		ingredientSetScrollTable.row();
		ingredientSetScrollTable.add(setA);
		ingredientSetScrollTable.row();
		ingredientSetScrollTable.add(setB);
		ingredientSetScrollTable.row();
		ingredientSetScrollTable.add(setC);

		ingredientSetScrollTable.pack();
		ingredientSetScrollTable.getTableLayout().debug();

	}

	private void setupStages() {
		uiStage = new DodoStage(WIDTH, HEIGHT, false, glViewport);
		uiStage.addActor(remove_ad);
		uiStage.addActor(next_btn);
		uiStage.addActor(ingredientSetScrollPane);
		// The banner is always created in setupResources but only placed on the stage when the
		// logical height leaves room for it.
		if (HEIGHT >= 510)
			uiStage.addActor(adsBanner);

		alertStage = new DodoStage(WIDTH, HEIGHT, false, glViewport);
	}

	private void setupResources() {

		// Centers the board horizontally: for a board of width w the left edge sits at (WIDTH - w)
		// / 2.
		board_bg.setPosition((WIDTH - board_bg.getWidth()) / 2, 76.799995f);
		bottom_bg.setPosition(0, 0);

		remove_ad.x = 156.8f;
		remove_ad.y = 28.8f;

		next_btn.x = 243.2f;
		next_btn.y = 28.8f;
		
		// Picks one of three banner images by logical height: 567 or more, 526 to 566, or below
		// 526.
		if(HEIGHT>= 567){
			adsBanner = new DScaleButton(
							ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x88.png", Pixmap.class)),
							ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x88.png", Pixmap.class)),
							"adsBanner"); 
		}
		else if(HEIGHT>= 526){
			adsBanner = new DScaleButton(
				ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner_small.png", Pixmap.class)),
				ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner_small.png", Pixmap.class)),
				"adsBanner"); 
		}
		else {
			adsBanner = new DScaleButton(
					ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x32.png", Pixmap.class)),
					ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x32.png", Pixmap.class)),
					"adsBanner"); 
		}
		
		adsBanner.setOnActionCompletionListener(this);
		// Pins the banner's top edge to the top of the screen; a banner of height h sits at y =
		// HEIGHT - h.
		adsBanner.y = HEIGHT - adsBanner.height;

	}

	private void getAtlas() {
		atlas = asset.get("shopScreen/shopScreenAtlas.txt",
				TextureAtlas.class);
		atlas_lang = asset.get("localization/image/image_"
				+ game.gameManager.currentLocale + ".txt", TextureAtlas.class);

	}

	private void getAtlasResources() {
		bg = atlas.createSprite("shop_BG");
		board_bg = atlas_lang.createSprite("shop_bd");
		bottom_bg = atlas.createSprite("DN", 3);

		remove_ad = new DScaleButton(atlas_lang.findRegion("remove_ad"),
				"remove_ad");
		remove_ad.setOnActionCompletionListener(this);
		if (game.gameManager.prefs.contains("packageNoAds")) {
		}
		remove_ad.setActivated(false);

		next_btn = new DScaleButton(atlas_lang.findRegion("next_btn"),
				"next_btn");
		next_btn.setOnActionCompletionListener(this);

	}

	@Override
	public void render(float delta) {

		// The first pass draws bg1 with the viewport covering the whole window, so it fills the
		// area outside the letterboxed region.
		GL20 gl = Gdx.gl20;
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		spriteBatch.begin();
		bg1.draw(spriteBatch);
		spriteBatch.end();

		cam.update();
		spriteBatch.setProjectionMatrix(cam.combined);

		spriteBatch.begin();

		// The background is drawn with blending off, so its pixels overwrite what is beneath
		// regardless of alpha.
		spriteBatch.disableBlending();
		bg.draw(spriteBatch);
		spriteBatch.enableBlending();
		board_bg.draw(spriteBatch);
		bottom_bg.draw(spriteBatch);
		spriteBatch.end();

		// Stages are drawn only inside the letterboxed rectangle.
		gl.glViewport((int) glViewport.x,
				(int) glViewport.y, (int) glViewport.width,
				(int) glViewport.height);

		uiStage.setCamera(cam);
		uiStage.act(delta);
		uiStage.draw();

		// alertStage is drawn after uiStage so popups appear above the shop.
		alertStage.setCamera(cam);
		alertStage.act(delta);
		alertStage.draw();

		Gdx.input.justTouched();

		// The flag is consumed here at the end of a frame and replaced by a switch to the title
		// screen.
		if (game.gameManager.shouldJump) {
			game.gameManager.shouldJump = false;
			game.gameManager.setScreen(new TitleScreen(game));

		}

	}

	@Override
	public void resize(int width, int height) {

		// Only the viewport rectangle is recomputed, from the fixed logical size; the width and
		// height arguments are not used.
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

	}

	@Override
	public void resume() {
		// While this screen is shown as a temporary switch, the resume call is passed to the
		// screen that was preserved.
		if (game.gameManager.isTempSwitch) {
			game.gameManager.preservedScreen.resume();
		}
	}

	@Override
	public void dispose() {
		// Releases the batch, the texture built from bg1.png and the banner's texture.
		spriteBatch.dispose();
		mainBg.getTexture().dispose();
		adsBanner.getRegion().getTexture().dispose();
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
	public boolean touchDown(int x, int y, int pointer, int button) {
		// State from the previous gesture is reset so a new press never scrolls or taps the old
		// actor.
		activatedActor = null;
		isHitInnerScrollPane = false;
		Vector2 point = new Vector2();
		eventStage.toStageCoordinates(x, y, point);
		Actor actor = eventStage.hit(point.x, point.y);
		if (actor != null) {
			activatedActor = actor;
			// An ingredient image's parent is the row's table and its grandparent is the pane
			// named "innerScrollPane" by IngredientSet, so this detects a press on a row.
			if (actor.parent != null
					&& actor.parent.parent != null
					&& actor.parent.parent.name != null
					&& actor.parent.parent.name.equals("innerScrollPane")) {
				isHitInnerScrollPane = true;
				beginTouch_x = point.x;
			}

			// A tutorial box may be hit directly or through a child or grandchild; whichever level
			// carries the name advances the tutorial.
			if (actor.name != null && actor.name.equals("tutorial"))
				((HKTutorBox) actor).next();
			else if (actor.parent != null && actor.parent.name != null
					&& actor.parent.name.equals("tutorial"))
				((HKTutorBox) actor.parent).next();
			else if (actor.parent.parent != null
					&& actor.parent.parent.name != null
					&& actor.parent.parent.name.equals("tutorial"))
				((HKTutorBox) actor.parent.parent).next();

			// dismiss popup and press btn 0-9
			if (actor.name != null && actor.parent.name != null
					&& actor.parent.name.equals("bubbleGroup")) {
				// Dismissing clears the popup and switches eventStage, so the forward at the end
				// of this method goes to uiStage.
				if (actor.name.equals("dismiss")) {
					((HKParentalGate) actor.parent.parent).hide();
					alertStage.clear();
					eventStage = uiStage;
				}
				// Digit buttons are named "parent0" to "parent9"; the matching digit is passed to
				// the gate.
				for (int i = 0; i < 10; i++) {
					if (actor.name.equals("parent" + String.valueOf(i))) {
						((HKParentalGate) actor.parent.parent).enterAnswer(i);
					}
				}

			}
		}
		return eventStage.touchDown(x, y, pointer, button);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		Vector2 point = new Vector2();
		eventStage.toStageCoordinates(x, y, point);
		Actor actor = eventStage.hit(point.x, point.y);
		if (actor != null) {
			// A release counts as a tap only over the actor pressed in touchDown, so sliding off a
			// button cancels it.
			if (actor.equals(activatedActor)) {
				if (actor instanceof DodoButton) {
					((DodoButton) actor).runAnimation();
					if (game.gameManager.isSoundEnabled) {
						asset.get("sound/Generic_Button.mp3",
								Sound.class).play();
					}
				}
				// Buy buttons open a parental gate carrying the package key; eventStage is
				// switched first, so the touchUp forward below reaches alertStage.
				if (actor.name != null && actor.name.equals("A")) {
					eventStage = alertStage;
					HKParentalGate g = new HKParentalGate(game,
							"HKParentalGate", "packageA");
					g.parentalGateListener = this;
					alertStage.addActor(g);
					g.show();
					System.out.println("set a pressed");

				} else if (actor.name != null && actor.name.equals("B")) {
					eventStage = alertStage;
					HKParentalGate g = new HKParentalGate(game,
							"HKParentalGate", "packageB");
					g.parentalGateListener = this;
					alertStage.addActor(g);
					g.show();
					System.out.println("set b pressed");
				} else if (actor.name != null && actor.name.equals("C")) {
					eventStage = alertStage;
					HKParentalGate g = new HKParentalGate(game,
							"HKParentalGate", "packageC");
					g.parentalGateListener = this;
					alertStage.addActor(g);
					g.show();
					System.out.println("set c pressed");
				}
			}
		}

		return eventStage.touchUp(x, y, pointer, button);

	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		Vector2 point = new Vector2();
		eventStage.toStageCoordinates(x, y, point);
		if (isHitInnerScrollPane) {
			// The pressed ingredient's grandparent is the row's pane, as checked in touchDown.
			DodoPane innerPane = (DodoPane) activatedActor.parent.parent;
			// Moving the finger left raises the scroll: starting at x 100 and dragging to 90 gives
			// a difference of 10, so scrollX grows by 10; beginTouch_x is then reset so the next
			// event adds only its own movement.
			float difference_x = beginTouch_x - point.x;
			innerPane.setScrollX(innerPane.getScrollX() + difference_x);
			beginTouch_x = point.x;
		}
		return eventStage.touchDragged(x, y, pointer);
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
	public void completed(Action action) {

		Actor actor = action.getTarget();
		if (actor instanceof DScaleButton) {
			if (((DScaleButton) actor).isActivated()) {

				System.out.println(actor.name);
				if (actor.name.equals(remove_ad.name)) {
					game.gameManager.actionResolver
							.requestPurchased("packageNoAds");

				} else if (actor.name.equals(next_btn.name)) {
					// During a temporary switch, next returns to the preserved screen instead of
					// opening a new bake screen.
					if (game.gameManager.isTempSwitch) {
						game.gameManager.finishedTempScreen();
					} else {
						game.gameManager.setScreen(new BakeScreen(game));

					}
				} else if (actor.name.equals(adsBanner.name)) {
					System.out.println("ads clicked");
					// Banner taps also pass through a parental gate, keyed "showAds".
					eventStage = alertStage;
					HKParentalGate g = new HKParentalGate(game,
							"HKParentalGate", "showAds");
					g.parentalGateListener = this;
					alertStage.addActor(g);
					g.show();

				}
			}
		}
	}

	@Override
	public void purchasedSuccess() {
		// Refreshing saved state before the rebuild lets setupIngredientScrollPane see the new
		// package key and show the purchased button.
		game.gameManager.renewSavedState();
		setupIngredientScrollPane();

	}

	@Override
	public void purchasedFailed() {

	}

	/**
	 * One set's row: icon at the top, border behind a one-row horizontal pane of ingredient
	 * images, and the confirm button at the bottom right.
	 */
	protected class IngredientSet extends Group {

		private Table ingredientScrollTable;
		private DodoPane ingredientScrollPane;

		public IngredientSet(Image setIcon, Image category_border,
				Image[] ingredients, Image confirm, String name) {
			super(name);
			this.width = category_border.width;
			// The group is 90% of the stacked heights of icon, border and confirm, so the parts
			// overlap slightly.
			this.height = (setIcon.height + category_border.height + confirm.height) * 0.9f;

			setIcon.x = 0;
			setIcon.y = (height - setIcon.height) * 0.9f;
			category_border.x = 0;
			category_border.y = (height - category_border.height) * 0.5f;
			// Aligns the confirm button's right edge with the group's right edge, 5% of the height
			// above the bottom.
			confirm.x = width - confirm.width;
			confirm.y = height * 0.05f;

			ingredientScrollTable = new Table();

			ingredientScrollTable.row();
			for (Image ingredient : ingredients) {
				ingredientScrollTable.add(ingredient);
			}

			ingredientScrollTable.pack();
			ingredientScrollTable.getTableLayout().debug();

			// The name "innerScrollPane" is what touchDown looks for to start manual horizontal
			// scrolling.
			ingredientScrollPane = new DodoPane(
					ingredientScrollTable, "innerScrollPane", glViewport);

			// With a 256-wide border the pane is 230.4 wide starting at x 12.8, and its 32-unit
			// height is centered on the border's middle.
			ingredientScrollPane.width = width * 0.9f;
			ingredientScrollPane.height = 32;
			ingredientScrollPane.x = width * 0.05f;
			ingredientScrollPane.y = category_border.y
					+ category_border.height * 0.5f - ingredientScrollPane.height * 0.5f;

			// The border is added first so it is drawn beneath the ingredient pane, icon and
			// button.
			addActor(category_border);
			addActor(ingredientScrollPane);
			addActor(setIcon);
			addActor(confirm);

		}

	}

	@Override
	public void tutorialCompleted() {
		// Removes the tutorial box and returns input to the main stage.
		alertStage.clear();
		eventStage = uiStage;

	}

	@Override
	public void parentalGateCompleted() {
		// Same teardown after the parental gate reports completion.
		alertStage.clear();
		eventStage = uiStage;
	}

}
