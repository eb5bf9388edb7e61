/*
 * Runs a pie-making screen as a chain of steps held in currentStep: pick a mold from a paged pane,
 * pour a filling whose ingredients become Box2D bodies inside the mold outline, pick a top, bake
 * behind an animated oven door, place toppings, then save or upload a picture. render calls one
 * method per step; each draws uiStage, and render draws alertStage last. touchDown and touchUp
 * hit-test eventStage, which is uiStage or alertStage while a tutorial, alert or gate is open.
 * Button presses finish in completed(Action), where tick runs the stepNTransition methods. pause
 * frees the screen's own textures and resume rebuilds them for the current step.
 */
package com.quavano.HelloKittyHumblePie.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.XmlReader;
import com.quavano.HelloKittyHumblePie.Context.Settings;
import com.quavano.HelloKittyHumblePie.Interface.ActionResolver;
import com.quavano.HelloKittyHumblePie.Interface.FacebookLoginOnCompleteListener;
import com.quavano.HelloKittyHumblePie.Interface.FacebookUploadOnCompleteListener;
import com.quavano.HelloKittyHumblePie.Interface.ParentalGateCompletedListener;
import com.quavano.HelloKittyHumblePie.Interface.TutorialCompletedListener;
import com.quavano.HelloKittyHumblePie.MyGame;
import com.quavano.HelloKittyHumblePie.UI.DScaleButton;
import com.quavano.HelloKittyHumblePie.UI.DodoButton;
import com.quavano.HelloKittyHumblePie.UI.DodoPane;
import com.quavano.HelloKittyHumblePie.UI.DodoStage;
import com.quavano.HelloKittyHumblePie.Utils.ImageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BakeScreen implements Screen, OnActionCompleted, InputProcessor, FacebookUploadOnCompleteListener, TutorialCompletedListener, FacebookLoginOnCompleteListener, ParentalGateCompletedListener{
	/**
	 * Stage width; each page of the step-one and step-three panes is one WIDTH wide, so page n
	 * starts at scrollX = n * WIDTH.
	 */
	static final int WIDTH = Settings.WIDTH;
	/**
	 * Drives the stage size and the ad banner choice, while several parked positions use
	 * Settings.HEIGHT instead.
	 */
	static final int HEIGHT = Settings.HEIGHT_DYNAMIC;
	/**
	 * Number of dough molds and of pages in the step-one pane; the last page starts at (DOUGH_NUM
	 * - 1) * WIDTH, which bounds scrolling and the right arrow.
	 */
	static final int DOUGH_NUM = 9;
	/**
	 * Page count used to clamp step-three snapping; setupStep3ScrollPane and resume build their
	 * tops with a literal 3, so the two must stay equal.
	 */
	static final int TOP_NUM = 3;
	/**
	 * Flow order. The FOUR_ states split baking: pie outside the oven, pie inside with the switch
	 * usable, switch being dragged, timer running, and door reopened with tick leading to FIVE.
	 */
	private enum Step {ONE,TWO_CHOOSING_INGREDIENT,TWO_FILLING,THREE,FOUR_BEFORE_PUT,FOUR_AFTER_PUT,FOUR_WAITING_BUTTON,FOUR_BAKING,FOUR_AFTER_BAKE,FIVE,SIX};
	/**
	 * Read by render, the touch handlers, completed, pause and resume; it starts as ONE and only
	 * advances forward.
	 */
	private Step currentStep;
	
	private Sprite bg;
	/**
	 * Step backgrounds; bg2 to bg6 start at x = WIDTH, off the right edge, and each transition
	 * slides the next one in by -WIDTH.
	 */
	private Image bg1, bg2, bg3, bg4, bg5, bg6;
	/**
	 * One image per mold from the atlas; the chosen one is later reparented into finalDoughGroup
	 * as the pie's base.
	 */
	private Image[] doughMold = new Image[DOUGH_NUM];
	private Image step2outside, step2inside;
	private Image step2maskedJam;
	private DScaleButton undo, clear, home, tick, left_arrow , right_arrow, circleButton, photoBtn;
	private DScaleButton menu;
	/**
	 * Toggled by showOrHideMenuItems and reset to false once step5Transition moves the menu to its
	 * final place.
	 */
	private boolean isShowingMenuItems = false;
	private DScaleButton slideSwitch;
	private Image step4bgTop;
	private DScaleButton adsBanner;

	
	/**
	 * Set to the actor under the finger in touchDown; touchUp runs button feedback and the
	 * step-two and oven taps only when the release lands on this same actor.
	 */
	private Actor activatedActor;
	private TextureAtlas commonAtlas, ingredientsAtlas, doughMoldAtlas, jamAnimationAtlas, potAnimationAtlas;
	private TextureRegion mainBg;
	
	private TextureAtlas languageAtlas;
	
	
	private ActionResolver resolver;
	private StatusBar statusBar;
	
	
	/**
	 * uiStage holds the scene and HUD; jamStage holds ingredient pieces while they play their
	 * scripted drop; alertStage holds tutorials, alerts, the parental gate and the loading image;
	 * eventStage is whichever of uiStage or alertStage receives touches.
	 */
	private DodoStage uiStage, jamStage, alertStage, eventStage;
	private SpriteBatch spriteBatch;
	private Sprite finishCelebrateSprite;
	private Image finishCelebrateImage;
	private Image animationImageBack, animationImageFront;
	private Image wonderful;
	private Image arrow;
	private Image loadingImage;
	private MyGame game;
	private OrthographicCamera cam;
	private Rectangle glViewport;
	private AssetManager asset;
	private Pixmap fillingBasePixmap;
	private HKAlertBox hka;
	//DodoPanes of step3
	private DodoPane step3ScrollPane;
	
	//table of step1
	private Table step1ScrollTable;
	//DodoPanes of step1
	private DodoPane step1ScrollPane;
	//filling base of step2
	private Image fillingBase;
	
	private Animation<TextureRegion> doorOpenAni1, doorOpenAni2, doorCloseAni1, doorCloseAni2;
	/**
	 * Per-frame regions of the four door animations, kept so disposePixmap can free each frame's
	 * own texture and getPixmapAnimation can refill them.
	 */
	private TextureRegion[] doorOpenAni1TR, doorOpenAni2TR, doorCloseAni1TR, doorCloseAni2TR;
	
	//table of step 2
	private Group step2ScrollPane;
	//DodoPanes of step 2
	private Step2CategoryScrollPane step2CategoryScrollPane;
	/**
	 * Group holding the step-two item row and the category tab above it.
	 */
	private Step2ItemScrollPane step2IngredientScrollPane;
	private Group step5ScrollPane;
	
	
	private enum CATEGORY{BASIC,A,B,C};
	/**
	 * SHOWING slides the pot in from the right, HIDING slides it back out, DOWNWARD pours while
	 * the rim is held, UPWARD plays the return after release, IDLE draws the resting frame.
	 */
	private enum PouringState{SHOWING, HIDING, IDLE, DOWNWARD, UPWARD};
	/**
	 * Oven door states advanced by renderStep4: CLOSING_1 then CLOSING_2 then CLOSE_IDLE, and
	 * OPENING_1 then OPENING_2 then OPEN_IDLE.
	 */
	private enum DOOR{OPEN_IDLE,CLOSING_1,CLOSING_2,OPENING_1,OPENING_2,CLOSE_IDLE};
	
	/**
	 * Set by touchDown, touchUp, renderStep2filling and the transitions, and changed by
	 * potJamAnimation.draw when a slide ends.
	 */
	private PouringState pouringState;
	
	/**
	 * The chosen dough's PNG used as a hit mask in step five: a topping is placed only where the
	 * touched pixel of this pixmap is non-zero.
	 */
	private Pixmap step5CoordinationPixmap;
	/**
	 * Filling tint per item, indexed like the nine filling_ items; it colors fillingBase, the
	 * masked jam and the pot's jam sprite, each at alpha 0.5.
	 */
	private Color[] jamColor = {
			new Color(176f/255f, 23f/255f, 31f/255f, 1f),
			new Color(137f/255f, 104f/255f, 205f/255f, 1f),
			new Color(139f/255f, 35f/255f, 35f/255f, 1f),
			new Color(171f/255f, 130f/255f, 1f, 1f),
			new Color(238f/255f, 221f/255f, 130f/255f, 1f),
			new Color(1f, 236f/255f, 139f/255f, 1f),
			new Color(1f, 165f/255f, 79f/255f, 1f),
			new Color(1f, 182f/255f, 193f/255f, 1f),
			new Color(139f/255f, 35f/255f, 35f/255f, 1f),
		};
	/**
	 * First ingredient color per filling item; setupStep2ScrollPane pairs entry i with
	 * jamIngredientShape[i] and jamIngredientScale[i], so all three arrays follow jamColor's order
	 * and length.
	 */
	private Color[] jamIngredientColor = {
			new Color(176f/255f, 23f/255f, 31f/255f, 1f),
			new Color(137f/255f, 104f/255f, 205f/255f, 1f),
			new Color(139f/255f, 35f/255f, 35f/255f, 1f),
			new Color(171f/255f, 130f/255f, 1f, 1f),
			new Color(238f/255f, 221f/255f, 130f/255f, 1f),
			new Color(1f, 236f/255f, 139f/255f, 1f),
			new Color(1f, 165f/255f, 79f/255f, 1f),
			new Color(1f, 182f/255f, 193f/255f, 1f),//pink
			new Color(139f/255f, 35f/255f, 35f/255f, 1f),//dark red, no jam ingredient
		};
	/**
	 * Stored through setJamIngredientParameter as a radius but applied as the piece's scaleX and
	 * scaleY, so 0.5 draws it at half size and its body radius halves too.
	 */
	private float[] jamIngredientScale = {1, 0.5f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
	private enum SHAPE {CIRCLE, SQUARE, TRIANGLE, NONE};
	/**
	 * NONE makes renderStep2filling spawn nothing for that pick; item 4 has only NONE, so that
	 * filling pours without pieces.
	 */
	private SHAPE[] jamIngredientShape = {SHAPE.SQUARE, SHAPE.CIRCLE, SHAPE.SQUARE, SHAPE.CIRCLE, SHAPE.NONE, SHAPE.TRIANGLE, SHAPE.TRIANGLE, SHAPE.SQUARE, SHAPE.SQUARE};
	
	/**
	 * Built by step2Transition at the mold's position; it gathers the mold, masked jam, ingredient
	 * images, top, baked dough and toppings so later steps move and scale the whole pie as one
	 * actor.
	 */
	private Group finalDoughGroup;
	/**
	 * Item tapped in step two; null until a choice is made, which keeps the pot's jam sprite
	 * hidden and blocks starting the filling.
	 */
	private Step2IngredientItem step2selectedItem = null;
	
	
	private Step2IngredientCategory step2selectedCategory = null;
	/**
	 * Current filling scale. Filling starts it at 0.1 and each pouring frame adds 0.003 up to 1.1,
	 * so a full spread takes about 334 frames, roughly 5.6 s at 60 frames per second after the 1.2
	 * s lead-in of each press.
	 */
	private float fillingBaseScale;
	private float fillingBaseScaleLimit = 1.1f;
	private float fillingBaseScaleIncrement = 0.003f;
	private Step5ItemScrollPane step5ItemScrollPane;
	private Step5CategoryScrollPane step5CategoryScrollPane;
	/**
	 * Shared animation clock: pour timing and pot frames in step two, pot frames in step three and
	 * door frames in step four; each state change resets it to 0.
	 */
	private float stateTime;


	/**
	 * Pixels per Box2D meter; for example the filling center (159, 216) becomes (4.97, 6.75) m,
	 * and body positions are multiplied back by 32 to place images.
	 */
	private final float PTM_RATIO = 32.0f;
	/**
	 * Static body carrying the jam loop; renderStep2filling replaces its fixture each time the
	 * filling grows.
	 */
	private Body chainBody1;
	private World world;
	/**
	 * Filling center in stage pixels, the center of the jam loop.
	 */
	private float jamPhysicalPosX = 159, jamPhysicalPosY= 216;//filling center position
	/**
	 * The jam loop fixture now on chainBody1; kept so the next growth frame can destroy it before
	 * adding a larger one.
	 */
	private Fixture currentFixture;
	private Box2DDebugRenderer debugRenderer;
	/**
	 * Index of the last 0.2 s slot that spawned a piece; touchDown resets it to 0 so each press
	 * starts counting fresh.
	 */
	private int lastPhysicalIndex = 0;
	/**
	 * Dynamic ingredient bodies, each carrying its Image as user data; step2Transition empties it
	 * and destroys the bodies.
	 */
	private ArrayList<Body> jamIngredientBodyList = new ArrayList<Body>();
	private DOOR condition = DOOR.OPEN_IDLE;
	/**
	 * Set on release or arrow press; renderStep1 then scrolls 10 px per frame toward
	 * step1ScrollPanePreferredPosition and clears it on arrival.
	 */
	private boolean step1need2move;
	private boolean step3need2move;
	/**
	 * -1 until baking starts, then 0, 1 or 2 from the switch position; pause and resume use it to
	 * know which dough and top textures exist.
	 */
	private int fireLevel = -1;
	
	/**
	 * Makes the CLOSE_IDLE arrow setup in renderStep4 run once instead of every frame.
	 */
	private boolean isShowingSwitchArrow = false;
	private ArrayList<Step5MainCategory> step5MainCategoryList = new ArrayList<Step5MainCategory>();
	private Step5MainCategory selectedStep5MainCategory = null;
	private Step5SubCategory selectedStep5SubCategory = null;

	/**
	 * Placed toppings in placement order; undo removes the last, clear removes all, and an empty
	 * list triggers the no-topping alert before step six.
	 */
	private ArrayList<Image> toppingList = new ArrayList<Image>();
	private potJamAnimation potJamAnimation;
	private ParticleEffect starEffect;
	/**
	 * These flags are set by touches and consumed in renderStep6 after the frame is drawn, so the
	 * capture holds that frame.
	 */
	private boolean needToTakeScreenShot = false;
	private boolean needToSendEmail = false;
	private boolean needToUploadFacebook = false;
	private String fbCaption = "My Pie!";
	
	/**
	 * tickTimer and transitionTimer grow by delta each frame; tick only acts when both are at
	 * least 1 s, and a step change resets them. facebookUploadTimer counts toward a 60 s upload
	 * timeout.
	 */
	private float tickTimer = 0f, transitionTimer = 0f, facebookUploadTimer = 0f;
	
	/**
	 * Cleared while the mold pulse plays at the start of filling so tick cannot leave step two
	 * before the filling scene is built.
	 */
	private boolean isTickResponsive = true;
	/**
	 * Scroll position taken at touchDown on the step-three pane; touchUp compares it with the
	 * current scroll to choose the page to snap to.
	 */
	private float step3ScrollPaneBeginTouchX;
	private boolean isHittingStep3ScrollPane;
	/**
	 * Target scroll, always a multiple of WIDTH between 0 and (TOP_NUM - 1) * WIDTH.
	 */
	private float step3ScrollPanePreferredPosition;
	private boolean isHittingStep1ScrollPane;
	private float step1ScrollPaneBeginTouchX;
	/**
	 * Target scroll for step one, a multiple of WIDTH between 0 and (DOUGH_NUM - 1) * WIDTH.
	 */
	private float step1ScrollPanePreferredPosition;
	private Table step3ScrollTable;
	/**
	 * Both indices come from scrollX / WIDTH truncated; a pane at 2 * WIDTH gives 2, and one
	 * caught at 2.5 * WIDTH also gives 2.
	 */
	private int chosenDoughTop;
	private int chosenDoughMold;
	private TextureAtlas ovenAtlas;
	/**
	 * Set when the celebration image reaches its place; renderStep6 then draws
	 * finishCelebrateSprite over the stage.
	 */
	private boolean isFinishCelebrateSpriteRunning = false;
	
	private String[] tutorial1Phrase;
	private String[] tutorial2Phrase;
	private String[] tutorial3Phrase;
	private String[] tutorial4Phrase;
	private String[] tutorial5Phrase;
	private String[] tutorial6Phrase;
	
	private HKTutorBox tut;
	/**
	 * True from facebookAfterLogin until a success or cancel callback or the 60 s timeout in
	 * renderStep6.
	 */
	private boolean isUploadingFacebook;
	/**
	 * Order matters here: getPixmap supplies fillingBasePixmap, getAtlas the atlases, and
	 * getAtlasResources the molds that setupStep1ScrollPane adds. readIngredientData must fill
	 * step5MainCategoryList before setupStep5ScrollPane reads its first entry, and setupStages
	 * needs bg1, the panes, banner, buttons and statusBar already made.
	 */
	public BakeScreen(MyGame game) {
		

		this.game = game;
		resolver = game.gameManager.actionResolver;
		// Registers this screen so login and upload results arrive at facebookAfterLogin,
		// facebookPhotoSuccessfullyUploaded and facebookPhotoCancelUpload.
		resolver.setFbAfterLoginListener(this);
		resolver.setFbAfterUploadListener(this);
		mainBg = ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/bg.png"));
		bg = new Sprite(mainBg);
		game.gameManager.renewSavedState();
		spriteBatch = new SpriteBatch();
		cam = new OrthographicCamera(WIDTH, HEIGHT);
		// Centers the camera so stage coordinates run from 0 to WIDTH and 0 to HEIGHT.
		cam.position.set(WIDTH / 2, HEIGHT / 2, 0);

		// The letterboxed area used by render and handed to every DodoStage and DodoPane.
		glViewport = game.gameManager.calculateGLViewport(WIDTH, HEIGHT);
		
		asset = game.gameManager.assetManager;
		getPixmap();
		getAtlas();
		getAtlasResources();
		getStatusBar();
		readIngredientData();
		setupStep1ScrollPane();
		setupStep2ScrollPane();
		setupStep3ScrollPane();
		setupStep5ScrollPane();
		setupStages();
		// Input starts on uiStage; the first-run tutorial below may redirect it to alertStage.
		eventStage = uiStage;
		potJamAnimation = new potJamAnimation();
		starEffect = new ParticleEffect();
		starEffect.load(Gdx.files.internal("common/star.p"), Gdx.files.internal("common"));
		starEffect.setPosition(WIDTH / 2 , HEIGHT * 0.3f);
		
		tutorial1Phrase = new String[]{game.gameManager.localeChar.get("Now_that_we_have_our_ingredients"), game.gameManager.localeChar.get("choosing_a_shape")};
		tutorial2Phrase = new String[]{game.gameManager.localeChar.get("add_the_filling"), game.gameManager.localeChar.get("delicious_fillings")};
		tutorial3Phrase = new String[]{game.gameManager.localeChar.get("cover_it"), game.gameManager.localeChar.get("cover_your_pie")};
		tutorial4Phrase = new String[]{game.gameManager.localeChar.get("bake_it"), game.gameManager.localeChar.get("Just_wait")};
		tutorial5Phrase = new String[]{game.gameManager.localeChar.get("add_toppings_and_decorate"), game.gameManager.localeChar.get("mix_and_match")};
		tutorial6Phrase = new String[]{game.gameManager.localeChar.get("great_pie")};

		currentStep = Step.ONE;
		
		// finishedOnce is saved in step5Transition; until then each step opens a tutorial box on
		// alertStage and takes input there until tutorialCompleted gives it back.
		if (!game.gameManager.getBoolean("finishedOnce")) {
			eventStage = alertStage;
			tut = new HKTutorBox(game, "tutorial", tutorial1Phrase);
			tut.tutorialListener = this;
			alertStage.addActor(tut);
			tut.show();
		}
		// The screen receives raw input itself; each touch handler ends by forwarding the event to
		// eventStage.
		Gdx.input.setInputProcessor(this);
		game.gameManager.actionResolver.logEvent("Start Making Pie");
		game.gameManager.currentGameState = 2;
	}
	
	
	@Override
	public void dispose() {}
	
	/**
	 * Called when tick leaves step one, after step1Transition has set chosenDoughMold, since the
	 * outline below depends on it.
	 */
	private void createPhysicalWorld() {
		debugRenderer = new Box2DDebugRenderer();
		// The gravity matches the default renderStep2filling sets each frame off Android; false
		// keeps bodies from sleeping.
		world = new World(new Vector2(0, -0.1f), false);
		
		ChainShape chain = new ChainShape();
		// Vertices are in screen pixels and are divided by PTM_RATIO to get meters. They outline
		// each of the nine mold images. An index outside 0–8 matches no case, so createLoop is
		// never called and the chain has no vertices when the fixture is made.
		switch(chosenDoughMold) {
		case 0:
			chain.createLoop(new Vector2[] {
					new Vector2(63/PTM_RATIO, 215/PTM_RATIO),
					new Vector2(72/PTM_RATIO, 256/PTM_RATIO),
					new Vector2(90/PTM_RATIO, 282/PTM_RATIO),
					new Vector2(122/PTM_RATIO, 305/PTM_RATIO),
					new Vector2(160/PTM_RATIO, 312/PTM_RATIO),
					new Vector2(198/PTM_RATIO, 305/PTM_RATIO),
					new Vector2(230/PTM_RATIO, 282/PTM_RATIO),
					new Vector2(248/PTM_RATIO, 256/PTM_RATIO),
					new Vector2(257/PTM_RATIO, 215/PTM_RATIO),
					new Vector2(248/PTM_RATIO, 176/PTM_RATIO),
					new Vector2(230/PTM_RATIO, 148/PTM_RATIO),
					new Vector2(202/PTM_RATIO, 128/PTM_RATIO),
					new Vector2(160/PTM_RATIO, 118/PTM_RATIO),
					new Vector2(122/PTM_RATIO, 126/PTM_RATIO),
					new Vector2(90/PTM_RATIO, 148/PTM_RATIO),
					new Vector2(72/PTM_RATIO, 176/PTM_RATIO),
					});
			break;
		case 1:
			chain.createLoop(
					new Vector2[] {
						new Vector2(71/PTM_RATIO, 170/PTM_RATIO),
						new Vector2(86/PTM_RATIO, 220/PTM_RATIO),
						new Vector2(122/PTM_RATIO, 280/PTM_RATIO),

						new Vector2(140/PTM_RATIO, 300/PTM_RATIO),
						new Vector2(160/PTM_RATIO, 313/PTM_RATIO),
						new Vector2(180/PTM_RATIO, 300/PTM_RATIO),

						new Vector2(198/PTM_RATIO, 280/PTM_RATIO),
						new Vector2(235/PTM_RATIO, 220/PTM_RATIO),
						new Vector2(248/PTM_RATIO, 170/PTM_RATIO),

						new Vector2(220/PTM_RATIO, 133/PTM_RATIO),//right bottom
						new Vector2(160/PTM_RATIO, 116/PTM_RATIO),//bottom mid
						new Vector2(100/PTM_RATIO, 133/PTM_RATIO),//left bottom
						});
			break;
		case 2:
			chain.createLoop(new Vector2[] {
						new Vector2(59/PTM_RATIO, 161/PTM_RATIO),
						
						new Vector2(141/PTM_RATIO, 303/PTM_RATIO),
						new Vector2(163/PTM_RATIO, 307/PTM_RATIO),
						new Vector2(187/PTM_RATIO, 302/PTM_RATIO),
						new Vector2(264/PTM_RATIO, 160/PTM_RATIO),

						new Vector2(239/PTM_RATIO, 120/PTM_RATIO),
						new Vector2(82/PTM_RATIO, 120/PTM_RATIO),
						new Vector2(59/PTM_RATIO, 160/PTM_RATIO),
					});
			break;
		case 3:
			chain.createLoop(new Vector2[] {
					new Vector2(71/PTM_RATIO, 214/PTM_RATIO),
					new Vector2(67/PTM_RATIO, 249/PTM_RATIO),
					new Vector2(89/PTM_RATIO, 265/PTM_RATIO),
					new Vector2(103/PTM_RATIO, 295/PTM_RATIO),
					new Vector2(133/PTM_RATIO, 298/PTM_RATIO),

					new Vector2(160/PTM_RATIO, 314/PTM_RATIO),
					new Vector2(189/PTM_RATIO, 295/PTM_RATIO),
					new Vector2(221/PTM_RATIO, 293/PTM_RATIO),

					new Vector2(234/PTM_RATIO, 263/PTM_RATIO),

					new Vector2(255/PTM_RATIO, 244/PTM_RATIO),
					new Vector2(248/PTM_RATIO, 211/PTM_RATIO),

					new Vector2(254/PTM_RATIO, 181/PTM_RATIO),
					new Vector2(231/PTM_RATIO, 160/PTM_RATIO),
					new Vector2(217/PTM_RATIO, 132/PTM_RATIO),
					new Vector2(185/PTM_RATIO, 129/PTM_RATIO),
					new Vector2(159/PTM_RATIO, 113/PTM_RATIO),
					new Vector2(131/PTM_RATIO, 130/PTM_RATIO),
					new Vector2(98/PTM_RATIO, 135/PTM_RATIO),
					new Vector2(88/PTM_RATIO, 162/PTM_RATIO),
					new Vector2(65/PTM_RATIO, 182/PTM_RATIO),
					});
			break;
		case 4:
			chain.createLoop(new Vector2[] {
					new Vector2(74/PTM_RATIO, 134/PTM_RATIO),
					new Vector2(73/PTM_RATIO, 285/PTM_RATIO),
					new Vector2(88/PTM_RATIO, 301/PTM_RATIO),
					new Vector2(232/PTM_RATIO, 301/PTM_RATIO),
					new Vector2(249/PTM_RATIO, 286/PTM_RATIO),
					new Vector2(249/PTM_RATIO, 137/PTM_RATIO),
					new Vector2(232/PTM_RATIO, 123/PTM_RATIO),
					new Vector2(87/PTM_RATIO, 123/PTM_RATIO),
					});
			break;
		case 5:
			chain.createLoop(new Vector2[] {
					new Vector2(102/PTM_RATIO, 188/PTM_RATIO),
					new Vector2(51/PTM_RATIO, 234/PTM_RATIO),
					new Vector2(49/PTM_RATIO, 241/PTM_RATIO),
					new Vector2(54/PTM_RATIO, 249/PTM_RATIO),
					new Vector2(126/PTM_RATIO, 255/PTM_RATIO),
					new Vector2(153/PTM_RATIO, 312/PTM_RATIO),
					new Vector2(162/PTM_RATIO, 317/PTM_RATIO),
					new Vector2(172/PTM_RATIO, 312/PTM_RATIO),
					new Vector2(197/PTM_RATIO, 254/PTM_RATIO),
					new Vector2(266/PTM_RATIO, 244/PTM_RATIO),
					new Vector2(272/PTM_RATIO, 237/PTM_RATIO),
					new Vector2(269/PTM_RATIO, 228/PTM_RATIO),
					new Vector2(217/PTM_RATIO, 186/PTM_RATIO),
					new Vector2(231/PTM_RATIO, 120/PTM_RATIO),
					new Vector2(226/PTM_RATIO, 113/PTM_RATIO),
					new Vector2(218/PTM_RATIO, 110/PTM_RATIO),
					new Vector2(157/PTM_RATIO, 144/PTM_RATIO),
					new Vector2(99/PTM_RATIO, 111/PTM_RATIO),
					new Vector2(90/PTM_RATIO, 113/PTM_RATIO),
					new Vector2(85/PTM_RATIO, 120/PTM_RATIO),
					});
			break;
		case 6:
			chain.createLoop(new Vector2[] {
					new Vector2(161/PTM_RATIO, 123/PTM_RATIO),
					new Vector2(80/PTM_RATIO, 179/PTM_RATIO),
					new Vector2(59/PTM_RATIO, 212/PTM_RATIO),
					new Vector2(53/PTM_RATIO, 255/PTM_RATIO),
					new Vector2(70/PTM_RATIO, 281/PTM_RATIO),
					new Vector2(96/PTM_RATIO, 294/PTM_RATIO),
					new Vector2(132/PTM_RATIO, 284/PTM_RATIO),
					new Vector2(160/PTM_RATIO, 253/PTM_RATIO),
					new Vector2(188/PTM_RATIO, 283/PTM_RATIO),
					new Vector2(214/PTM_RATIO, 295/PTM_RATIO),
					
					new Vector2(132/PTM_RATIO, 284/PTM_RATIO),
					new Vector2(160/PTM_RATIO, 253/PTM_RATIO),
					new Vector2(188/PTM_RATIO, 283/PTM_RATIO),
					new Vector2(214/PTM_RATIO, 295/PTM_RATIO),
					new Vector2(245/PTM_RATIO, 288/PTM_RATIO),
					new Vector2(268/PTM_RATIO, 259/PTM_RATIO),
					new Vector2(269/PTM_RATIO, 231/PTM_RATIO),
					new Vector2(255/PTM_RATIO, 196/PTM_RATIO),
					new Vector2(236/PTM_RATIO, 173/PTM_RATIO),
					});
			break;
		case 7:
			chain.createLoop(new Vector2[] {
					new Vector2(71/PTM_RATIO, 232/PTM_RATIO),
					new Vector2(67/PTM_RATIO, 262/PTM_RATIO),
					new Vector2(75/PTM_RATIO, 286/PTM_RATIO),
					new Vector2(118/PTM_RATIO, 276/PTM_RATIO),
					new Vector2(161/PTM_RATIO, 279/PTM_RATIO),
					new Vector2(181/PTM_RATIO, 297/PTM_RATIO),
					new Vector2(203/PTM_RATIO, 283/PTM_RATIO),
					new Vector2(241/PTM_RATIO, 292/PTM_RATIO),
					new Vector2(253/PTM_RATIO, 259/PTM_RATIO),
					
					new Vector2(261/PTM_RATIO, 249/PTM_RATIO),
					new Vector2(254/PTM_RATIO, 223/PTM_RATIO),
					new Vector2(262/PTM_RATIO, 181/PTM_RATIO),
					new Vector2(246/PTM_RATIO, 142/PTM_RATIO),
					new Vector2(204/PTM_RATIO, 122/PTM_RATIO),
					new Vector2(137/PTM_RATIO, 121/PTM_RATIO),
					new Vector2(91/PTM_RATIO, 134/PTM_RATIO),
					new Vector2(72/PTM_RATIO, 153/PTM_RATIO),
					
					new Vector2(60/PTM_RATIO, 180/PTM_RATIO),
					new Vector2(59/PTM_RATIO, 197/PTM_RATIO),
					new Vector2(69/PTM_RATIO, 231/PTM_RATIO),
					});
			break;
		case 8:
			chain.createLoop(new Vector2[] {
					new Vector2(70/PTM_RATIO, 213/PTM_RATIO),
					new Vector2(64/PTM_RATIO, 273/PTM_RATIO),
					new Vector2(68/PTM_RATIO, 279/PTM_RATIO),
					new Vector2(105/PTM_RATIO, 248/PTM_RATIO),
					new Vector2(138/PTM_RATIO, 303/PTM_RATIO),
					new Vector2(163/PTM_RATIO, 259/PTM_RATIO),
					new Vector2(197/PTM_RATIO, 305/PTM_RATIO),
					new Vector2(217/PTM_RATIO, 257/PTM_RATIO),
					new Vector2(254/PTM_RATIO, 279/PTM_RATIO),
					
					new Vector2(247/PTM_RATIO, 211/PTM_RATIO),
					new Vector2(252/PTM_RATIO, 170/PTM_RATIO),
					new Vector2(231/PTM_RATIO, 126/PTM_RATIO),
					new Vector2(221/PTM_RATIO, 120/PTM_RATIO),
					new Vector2(174/PTM_RATIO, 110/PTM_RATIO),
					new Vector2(121/PTM_RATIO, 110/PTM_RATIO),
					new Vector2(91/PTM_RATIO, 121/PTM_RATIO),
					new Vector2(71/PTM_RATIO, 144/PTM_RATIO),
					
					new Vector2(65/PTM_RATIO, 165/PTM_RATIO),
					});
			break;
		}
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.StaticBody;
		// Static mold outline; density 0 is enough for a static body, and the shape can be
		// disposed once the fixture exists.
		world.createBody(bd).createFixture(chain, 0.0f);
		chain.dispose();

		
		// one-unit loop around the filling center; it grows while the jam is poured
		int points = 8;
		Vector2[] v = new Vector2[points];
		float radius, centerX, centerY, angle, x, y;
		// All eight points start one unit from the center (Box2D refuses a loop of coinciding points), so at first the jam loop blocks nothing.
		// renderStep2filling replaces this fixture with a larger radius each time the filling
		// grows.
		radius = 1;
		centerX = jamPhysicalPosX;
		centerY = jamPhysicalPosY;
		for (int i = 0; i < points; i++)
		{
		    angle = (float) ((2.0 * Math.PI * i / points));
		    x = (float) (radius * Math.cos(angle) + centerX);
		    y = (float) (radius * Math.sin(angle) + centerY);
		    v[i] = new Vector2(x/PTM_RATIO, y/PTM_RATIO);
		    
		}
		ChainShape chain1 = new ChainShape();
		chain1.createLoop(v);
		BodyDef bd1 = new BodyDef();
		bd1.type = BodyDef.BodyType.StaticBody;
		// Kept so renderStep2filling can swap the jam loop fixture without creating a new body.
		chainBody1 = world.createBody(bd1);
		currentFixture = chainBody1.createFixture(chain1, 0.0f);
		chain1.dispose();
	
		
	}
	

	/**
	 * Reads step5MainCategoryList, so it runs after readIngredientData; the first main category is
	 * selected and its items fill the row.
	 */
	private void setupStep5ScrollPane() {
		this.step5CategoryScrollPane = new Step5CategoryScrollPane("Step5CategoryScrollPane");
		this.step5ItemScrollPane = new Step5ItemScrollPane("Step5ItemScrollPane");
		step5ItemScrollPane.setItems(step5MainCategoryList.get(0));
		step5ItemScrollPane.y = 240;
		
		step5ScrollPane = new Group();
		step5ScrollPane.width = WIDTH;
		step5ScrollPane.height = 115.2f;
		step5ScrollPane.x = 0;
		// Parked above the visible area; step4Transition adds it to uiStage and moves it down by
		// 160.
		step5ScrollPane.y = Settings.HEIGHT;
		
		step5ItemScrollPane.x = 0;
		step5ItemScrollPane.y = 0;
		step5CategoryScrollPane.x = 0;
		// The tab strip sits above the item row at 0.56 of the row height, 96 * 0.56 = 53.76.
		step5CategoryScrollPane.y = step5ItemScrollPane.height*.56f;
		
		step5ScrollPane.addActor(step5ItemScrollPane);
		step5ScrollPane.addActor(step5CategoryScrollPane);
	}

	/**
	 * Runs when step two ends; tops are loaded from per-mold PNG files into textures owned here,
	 * and each is named doughTop_i so step3Transition and finalDoughGroup lookups find it.
	 */
	private void setupStep3ScrollPane() {
		// The tops built before, for another mold, give their textures back first.
		if (step3ScrollTable != null)
			for (Actor a : step3ScrollTable.getActors()) ((Image) a).getRegion().getTexture().dispose();
		step3ScrollTable = new Table();
		step3ScrollTable.row().width(WIDTH).center();
		for (int i = 0; i < 3; i++) {
			Image image = new Image(ImageUtil.pixmapToTexture(ImageUtil.pngToPixmap("bakeScreen/dough00"+chosenDoughMold+"top"+i+".png")), Scaling.none, 1, "doughTop_"+i);
			step3ScrollTable.add(image);
		}
		step3ScrollTable.getTableLayout().debug();
		step3ScrollPane = new DodoPane(step3ScrollTable, "step3ScrollPane", glViewport);
		step3ScrollPane.width = WIDTH;
		step3ScrollPane.height = 264;
		step3ScrollPane.x = 0;
		// Lower edge of the pane, 86.4 - 3.84 = 82.56.
		step3ScrollPane.y = 86.4f - 3.84f;
		// Only horizontal scrolling, and no fling, so renderStep3 alone decides where the pane
		// settles.
		step3ScrollPane.setScrollingDisabled(false, true);
		step3ScrollPane.setFlingTime(0);
	}
	/**
	 * One page per mold in index order, which is why page index and mold index match in
	 * step1Transition.
	 */
	private void setupStep1ScrollPane() {
		step1ScrollTable = new Table();
		step1ScrollTable.row().width(WIDTH).center();
		for (int i = 0; i < DOUGH_NUM; i++) {
			step1ScrollTable.add(doughMold[i]);
		}
		step1ScrollTable.getTableLayout().debug();
		step1ScrollPane = new DodoPane(step1ScrollTable, "step1ScrollPane", glViewport);
		step1ScrollPane.width = WIDTH;
		step1ScrollPane.height = 264;
		step1ScrollPane.x = 0;
		// Lower edge of the pane, 82.56 - 3.36 = 79.2.
		step1ScrollPane.y = 82.56f - 3.36f;
		step1ScrollPane.setScrollingDisabled(false, true);
		step1ScrollPane.setFlingTime(0);
	}

	/**
	 * Builds nine filling items from the filling_ regions, each with one ingredient from the
	 * parallel arrays, all under a single category tab.
	 */
	private void setupStep2ScrollPane() {
		Step2IngredientCategory ingredientCategory = new Step2IngredientCategory("fillingCat_pot");
		
		Step2IngredientItem[] item = new Step2IngredientItem[9];
		for (int i = 0; i < item.length; i++) {
			item[i] = new Step2IngredientItem("filling_",i);
			item[i].setIngredientCategory(ingredientCategory);
			item[i].setJamColor(jamColor[i]);
			item[i].setJamIngredientParameter(jamIngredientColor[i], jamIngredientShape[i], jamIngredientScale[i]);
		}

 		// Gives item 2 a second ingredient, so its pour picks at random between the two.
 		item[2].setJamIngredientParameter(new Color(250/255f, 250/255f,  210/255f,1), SHAPE.SQUARE, 0.5f);
		ingredientCategory.setIngredientItem(item);
		
		this.step2IngredientScrollPane = new Step2ItemScrollPane("step2IngredientScrollPane",item);
		this.step2CategoryScrollPane = new Step2CategoryScrollPane("step2CategoryScrollPane",new Step2IngredientCategory[] {ingredientCategory});
		this.step2ScrollPane = new Group();
		step2ScrollPane.width = WIDTH;
		step2ScrollPane.height = 115.2f;
		step2ScrollPane.x = 0;
		// Parked above; step1Transition moves it down 145, filling start moves it up 345, and the
		// no-filling path moves it up 145 before removal.
		step2ScrollPane.y = Settings.HEIGHT;
		
		step2IngredientScrollPane.x = 0;
		step2IngredientScrollPane.y = 0;
		step2CategoryScrollPane.x = 0;
		// Tab strip at 0.512 of the group height, 115.2 * 0.512 ≈ 59.
		step2CategoryScrollPane.y = step2ScrollPane.height*.512f;
		
		step2ScrollPane.addActor(step2IngredientScrollPane);
		step2ScrollPane.addActor(step2CategoryScrollPane);
	}
	/**
	 * These must already be loaded in the shared AssetManager; get does not load them.
	 */
	private void getAtlas(){
		commonAtlas = asset.get("common/commonAtlas.txt", TextureAtlas.class);
		ingredientsAtlas = asset.get("common/ingredientsAtlas.txt", TextureAtlas.class);
		doughMoldAtlas = asset.get("common/doughMoldAtlas.txt", TextureAtlas.class);
		potAnimationAtlas = asset.get("bakeScreen/potAnimation.txt", TextureAtlas.class);
		jamAnimationAtlas = asset.get("bakeScreen/jamAnimation.txt", TextureAtlas.class);
		ovenAtlas = asset.get("bakeScreen/ovenScreenAtlas.txt",TextureAtlas.class);
		// Atlas of localized images for the current locale, used for the closing banner text.
		languageAtlas = asset.get("localization/image/image_"+game.gameManager.currentLocale+".txt", TextureAtlas.class);
	}
	
	
	/**
	 * Creates the buttons and images of all steps up front; most stay off the stage until a
	 * transition adds them.
	 */
	private void getAtlasResources() {
		//adsBanner
		if(HEIGHT >=567) {
			adsBanner = new DScaleButton(ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x88.png", Pixmap.class)), ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x88.png", Pixmap.class)), "adsBanner");
		}else if(HEIGHT >= 526) {
			adsBanner = new DScaleButton(ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner_small.png", Pixmap.class)), ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner_small.png", Pixmap.class)), "adsBanner");
		}else{
			adsBanner = new DScaleButton(ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x32.png", Pixmap.class)), ImageUtil.pixmapToTextureRegion(asset.get("titleScreen/adsBanner320x32.png", Pixmap.class)), "adsBanner");
		}
		adsBanner.setOnActionCompletionListener(this);
		// Pinned to the top edge whatever image height was chosen.
		adsBanner.y = HEIGHT - adsBanner.height;
		
		for (int i = 0; i < DOUGH_NUM; i++) {
			doughMold[i] = new Image(doughMoldAtlas.findRegion("dough00"+i+"mold"), Scaling.none, 1, "doughMode_"+i);
		}
		// menu, home, undo and clear all start at (16, 81.6), stacked under menu;
		// showOrHideMenuItems fans them out.
		menu = new DScaleButton(commonAtlas.findRegion("menu_btn"), "menu");
		menu.x = 16;
		menu.y = 81.6f;
		menu.setOnActionCompletionListener(this);
		home = new DScaleButton(commonAtlas.findRegion("home_btn"), "home");
		home.x = 16;
		home.y = 81.6f;
		home.originX = home.width*.5f;
		home.originY = home.height*.5f;
		home.setOnActionCompletionListener(this);
		undo = new DScaleButton(commonAtlas.findRegion("undo_btn"), "undo");
		undo.x = 16;
		undo.y = 81.6f;
		undo.originX = undo.width*.5f;
		undo.originY = undo.height*.5f;
		undo.setOnActionCompletionListener(this);
		clear = new DScaleButton(commonAtlas.findRegion("clear_btn"), "clear");
		clear.x = 16;
		clear.y = 81.6f;
		clear.originX = clear.width*.5f;
		clear.originY = clear.height*.5f;
		clear.setOnActionCompletionListener(this);
		tick = new DScaleButton(commonAtlas.findRegion("ok_btn"), "tick");
		tick.x = 249.6f;
		tick.y = 81.6f;
		tick.originX = tick.width*.5f;
		tick.originY = tick.height*.5f;
		tick.setOnActionCompletionListener(this);
		photoBtn = new DScaleButton(commonAtlas.findRegion("photo_btn"), "photoBtn");
		photoBtn.originX = photoBtn.width*.5f;
		photoBtn.originY = photoBtn.height*.5f;
		photoBtn.setOnActionCompletionListener(this);
		
		left_arrow = new DScaleButton(commonAtlas.findRegion("select_L"), "left_arrow");
		left_arrow.x = 0;
		left_arrow.y = 187.2f;
		left_arrow.setOnActionCompletionListener(this);
		right_arrow = new DScaleButton(commonAtlas.findRegion("select_R"), "right_arrow");
		right_arrow.x = 286.4f;
		right_arrow.y = 187.2f;
		right_arrow.setOnActionCompletionListener(this);
		
		// The filling image, scaled from 0 as jam is poured; its origin is centered so it grows
		// evenly around the center.
		fillingBase = new Image(ImageUtil.pixmapToTexture(fillingBasePixmap));
		fillingBase.originX = fillingBase.width*.5f;
		fillingBase.originY = fillingBase.height*.5f;
		// 0.49 of the spare width puts it just left of center.
		fillingBase.x = (WIDTH - fillingBase.width)*.49f; 
		fillingBase.y = 86.4f;

		// Oven cover, kept off to the right until step3Transition slides it in.
		step4bgTop = new Image(ovenAtlas.findRegion("OVEN_COVER_BG"));
		step4bgTop.x = WIDTH;
		step4bgTop.y = Settings.HEIGHT - step4bgTop.height;
		arrow = new Image(ovenAtlas.findRegion("tutorial_arrow"));
		arrow.originX = arrow.width*.5f;
		arrow.originY = arrow.height*.5f;
		arrow.scaleX = 0.5f;
		arrow.scaleY = 0.5f;
		// Halved and rotated 270 degrees; it later bobs 20 px up and down to point at the oven,
		// the switch or the button.
		arrow.rotation = 270;
		slideSwitch = new DScaleButton(ovenAtlas.findRegion("OVEN_COVER_SW"), "slideSwitch");
		// Two images: one idle, one shown while setActivated(true) during baking.
		circleButton = new DScaleButton(ovenAtlas.findRegion("OVEN_COVER_BTN_NO"), ovenAtlas.findRegion("OVEN_COVER_BTN"), "circleButton");
		
		finishCelebrateImage = new Image(commonAtlas.findRegion("result_character"));
		// Starts below the bottom edge; step5Transition raises it when the status bar leaves.
		finishCelebrateImage.y = 0 - finishCelebrateImage.height;
		
		finishCelebrateSprite = new Sprite(commonAtlas.findRegion("result_character"));
		finishCelebrateSprite.setY(-20);
		
		wonderful = new Image(languageAtlas.findRegion("wonderful"));
	}

	/**
	 * bg1 goes in first so it draws behind; later actors draw over it.
	 */
	private void setupStages() {
		uiStage = new DodoStage(WIDTH, HEIGHT, false, glViewport);
		uiStage.addActor(this.bg1);
		uiStage.addActor(step1ScrollPane);
		// The banner is shown only when HEIGHT is at least 510.
		if(HEIGHT>=510) uiStage.addActor(adsBanner);
		
			
		invalidateHudLayer();
		
		jamStage = new DodoStage(WIDTH, HEIGHT, false, glViewport);
		alertStage =  new DodoStage(WIDTH, HEIGHT, false, glViewport);
	}
	/**
	 * Removing and re-adding puts these actors at the end of uiStage's child list, so they draw on
	 * top of anything added since and are hit first.
	 */
	private void invalidateHudLayer() {
		uiStage.removeActor(tick);
		uiStage.removeActor(home);
		uiStage.removeActor(menu);
		uiStage.removeActor(left_arrow);
		uiStage.removeActor(right_arrow);
		uiStage.removeActor(statusBar);
		uiStage.addActor(tick);
		uiStage.addActor(home);
		uiStage.addActor(menu);
		uiStage.addActor(left_arrow);
		uiStage.addActor(right_arrow);
		uiStage.addActor(statusBar);
	}
	
	/**
	 * Same restacking without the page arrows, which are off the stage after step one and must
	 * stay off.
	 */
	private void invalidateHudLayerWithoutArrow() {
		uiStage.removeActor(tick);
		uiStage.removeActor(home);
		uiStage.removeActor(menu);
		uiStage.removeActor(statusBar);
		uiStage.addActor(tick);
		uiStage.addActor(home);
		uiStage.addActor(menu);
		uiStage.addActor(statusBar);
	}
	
	private void getStatusBar() {
		statusBar = new StatusBar();
		statusBar.x = 0;
		// Pushed 10 px below the bottom edge.
		statusBar.y = -10;
	}
	/**
	 * Progress strip with five step icons spaced 0.174 of its width and a star moved beneath the
	 * current one.
	 */
	public class StatusBar extends Group{
		private Image star;
		public StatusBar() {
			Image bg = new Image(commonAtlas.findRegion("step_bg"));
			addActor(bg);
			width = bg.width;
			height = bg.height;
			float offset = width * .174f;
			for (int i = 0; i < 5; i++) {
				Image step = new Image(commonAtlas.findRegion("step_",i));
				step.x = width * .065f + i * offset;
				step.y = height * .15f;
				addActor(step);
			}
			star = new Image(commonAtlas.findRegion("step_star"));
			setStep(0);
			addActor(star);
		}
		/**
		 * The star uses 0.175 spacing from 0.18 of the width; step 2 puts it at 0.18 + 0.35 = 0.53
		 * of the width.
		 */
		public void setStep(int step) {
			float offset = width * .175f;
			star.x = width * .18f+ step * offset;
			star.y = height * .08f;
		}
	}
	/**
	 * Fans the collapsed buttons out from under menu or folds them back, with a 0.2 s move either
	 * way, depending on isShowingMenuItems.
	 */
	private void showOrHideMenuItems() {
		switch(currentStep) {
			case ONE:
			case TWO_CHOOSING_INGREDIENT:
			case TWO_FILLING:
			case THREE:
			case FOUR_BEFORE_PUT:
			case FOUR_AFTER_PUT:
			case FOUR_WAITING_BUTTON:
			case FOUR_BAKING:
			case FOUR_AFTER_BAKE:
				if (!isShowingMenuItems) {
					// Before step five only home is tucked under menu; it slides right to x =
					// 70.4.
					home.action(MoveTo.$(16*4.4f, 81.6f, 0.2f));
					isShowingMenuItems = true;
				} else {
					home.action(MoveTo.$(16, 81.6f, 0.2f));
					isShowingMenuItems = false;
				}
				break;
			// Step five also stacks clear and undo above menu, 52.8 apart.
			case FIVE:
				if (!isShowingMenuItems) {
					home.action(MoveTo.$(16*4.4f, 81.6f, 0.2f));
					clear.action(MoveTo.$(16, 134.4f, 0.2f));
					undo.action(MoveTo.$(16, 187.2f, 0.2f));
					isShowingMenuItems = true;
				} else {
					home.action(MoveTo.$(16, 81.6f, 0.2f));
					clear.action(MoveTo.$(16, 81.6f, 0.2f));
					undo.action(MoveTo.$(16, 81.6f, 0.2f));
					isShowingMenuItems = false;
				}
				break;
			// After step5Transition menu sits at y = 316.8, so home moves right and photoBtn drops
			// 52.8 below.
			case SIX:
				if (!isShowingMenuItems) {
					home.action(MoveTo.$(16*4.4f, 316.8f, 0.2f));
					photoBtn.action(MoveTo.$(16, 316.8f-52.8f, 0.2f));
					isShowingMenuItems = true;
				} else {
					home.action(MoveTo.$(16, 316.8f, 0.2f));
					photoBtn.action(MoveTo.$(16, 316.8f, 0.2f));
					isShowingMenuItems = false;
				}
			default:
				break;
		}
	}

	/**
	 * Draws the full-window background, then the current step, then alertStage so tutorials and
	 * alerts cover everything.
	 */
	@Override
	public void render(float delta) {
		final GL20 gl = Gdx.gl20;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		spriteBatch.setProjectionMatrix(cam.combined);
		cam.update();
		
		// The background uses the whole window so it fills the letterbox bars; stages then draw
		// inside glViewport.
		gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		spriteBatch.begin();
		bg.draw(spriteBatch);
		spriteBatch.end();

		gl.glViewport((int)glViewport.x,(int)glViewport.y,(int)glViewport.width,(int)glViewport.height);

		switch(currentStep) {
			case ONE:
				renderStep1(delta);
				break;
			case TWO_CHOOSING_INGREDIENT:
				renderStep2ChoosingIngredient(delta);
				break;
			case TWO_FILLING:
				renderStep2filling(delta);
				break;
			case THREE:
				renderStep3(delta);
				break;
			case FOUR_BEFORE_PUT:
			case FOUR_AFTER_PUT:
			case FOUR_WAITING_BUTTON:
			case FOUR_BAKING:
			case FOUR_AFTER_BAKE:
				renderStep4(delta);
				break;
			case FIVE:
				renderStep5(delta);
				break;
			case SIX:
				renderStep6(delta);
				break;
			default:
				break;
		}
		// Drawn after every step's content, so overlays sit above it and its actors can be hit
		// first whenever eventStage is alertStage.
		alertStage.setCamera(cam);
		alertStage.act(delta);
		alertStage.draw();
		
		// Both timers count real time since their last reset; tick handling reads them.
		tickTimer = tickTimer + delta;
		transitionTimer = transitionTimer + delta;

		
		Gdx.input.justTouched();
		// Another part of the game can request a jump to the shop by setting shouldJump; it is
		// cleared first so the request fires once.
		if (game.gameManager.shouldJump) {
			game.gameManager.shouldJump = false;
			game.gameManager.setScreen(new ShopScreen(game, true));
		}
	}

	/**
	 * Draws the finished pie with stars and celebration, performs any pending capture, and watches
	 * the upload timeout.
	 */
	private void renderStep6(float delta) {
		// Hides the menu buttons before drawing so the captured frame contains only the pie and
		// scene.
		if(needToTakeScreenShot||needToSendEmail||needToUploadFacebook) {
			menu.visible = false;
			home.visible = false;
			photoBtn.visible = false;
		}
		uiStage.setCamera(cam);
		uiStage.act(delta);
		uiStage.draw();
		spriteBatch.begin();
		starEffect.draw(spriteBatch, delta);
		if (isFinishCelebrateSpriteRunning) finishCelebrateSprite.draw(spriteBatch);
		spriteBatch.end();
		
		// The capture runs after uiStage and the stars are drawn but before render draws
		// alertStage, so the loading image added with the request is not in the picture.
		if(needToTakeScreenShot||needToSendEmail||needToUploadFacebook) {
			String filename = "MyPie";
			// Camera-roll saves get a time-based file name; other captures use MyPie.
			if(needToTakeScreenShot) filename = ImageUtil.getTimeString();
			
			// Android captures at the resolution the resolver reports, other platforms at the
			// window size.
			if(!needToUploadFacebook){
				if(Gdx.app.getType() == Application.ApplicationType.Android) {
					ImageUtil.saveScreenShot("HelloKittyPieShop", filename,game.gameManager.actionResolver.getResolution());
					if (needToTakeScreenShot) {
						resolver.showToast(game.gameManager.localeChar.get("saving_to") + " sdcard/HelloKittyPieShop/" + filename + ".png ...");
					}
				}
				else {
					ImageUtil.saveScreenShot("HelloKittyPieShop", filename,new Vector2(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()));
				}
			} else {
				// The upload sends the screen as bytes together with the caption typed in the
				// caption alert.
				byte[] data = ImageUtil.getScreenShotByteArray(game.gameManager.actionResolver.getResolution());
				resolver.showToast(game.gameManager.localeChar.get("uploading_to_facebook"));
				game.gameManager.actionResolver.uploadPhotoFacebook(fbCaption, data, this);
			}
			menu.visible = true;
			home.visible = true;
			photoBtn.visible = true;
			
			// The saved alert replaces the loading image; its positive button is handled in
			// touchDown.
			if (needToTakeScreenShot) {
				eventStage = alertStage;
				
				hka = new HKAlertBox(game, "afterTakingScreenShotAlert");
				hka.setPositiveOnly();
				hka.setText(game.gameManager.localeChar.get("saved"));
				 
				alertStage.addActor(hka);
				hka.show(null);
				game.gameManager.actionResolver.setPayPerAction("FirstCamerRollSaved", "FirstCamerRollSaved");
			}
			// All flags are cleared so each request captures exactly one frame.
			needToTakeScreenShot = false;
			needToSendEmail = false;
			needToUploadFacebook = false;
		}
		// facebookAfterLogin starts this count; after 60 s with no callback the alert is closed
		// and a timeout toast shown.
		if(isUploadingFacebook) {
			p("doisgood " + facebookUploadTimer);
			facebookUploadTimer = facebookUploadTimer + delta;
			if(facebookUploadTimer >= 60) {
				if(hka != null) {
					hka.hide(new OnActionCompleted() {
						@Override
						public void completed(Action action) {
							eventStage = uiStage;
							alertStage.clear();
							hka = null;
						}
					});
				}
				resolver.showToast(game.gameManager.localeChar.get("upload_timeout"));
				isUploadingFacebook = false;
			}
		}
	}
	
	/**
	 * Draws the toppings step; placement itself happens in touchUp.
	 */
	private void renderStep5(float delta) {
		uiStage.setCamera(cam);
		uiStage.act(delta);
		uiStage.draw();
		spriteBatch.begin();
		spriteBatch.end();
		
		// Re-adding the banner every frame keeps it last in uiStage's child order, above anything
		// added since.
		if(HEIGHT>=510) {
			uiStage.removeActor(adsBanner);
			uiStage.addActor(adsBanner);
		}
	}

	/**
	 * Plays the oven door state machine by swapping frames into two images: animationImageBack
	 * sits below the pie and animationImageFront above it, so a frame in front hides the pie.
	 */
	private void renderStep4(float delta) {
		stateTime += delta;
		switch(condition){
		// Door at rest and open: first frame of the closing animation on the back image, nothing
		// in front.
		case OPEN_IDLE:
			stateTime = 0;
			animationImageFront.setRegion(null);
			TextureRegion tr = doorCloseAni1.getKeyFrame(stateTime, false);
			animationImageBack.setRegion(tr);
			animationImageBack.width = animationImageBack.getPrefWidth();
			animationImageBack.height = animationImageBack.getPrefHeight();
			break;
		// First closing half plays on the back image; when it ends the clock resets and CLOSING_2
		// starts.
		case CLOSING_1:
			stateTime += delta;
			animationImageFront.setRegion(null);
			if (!doorCloseAni1.isAnimationFinished(stateTime)) {
				tr = doorCloseAni1.getKeyFrame(stateTime, false);
				animationImageBack.setRegion(tr);
				animationImageBack.width = animationImageBack.getPrefWidth();
				animationImageBack.height = animationImageBack.getPrefHeight();
			} else {
				stateTime = 0;
				condition = DOOR.CLOSING_2;
			}
			break;
		// Second closing half plays in front and covers the pie; it ends in CLOSE_IDLE.
		case CLOSING_2:
			stateTime += delta;
			animationImageBack.setRegion(null);
			if (!doorCloseAni2.isAnimationFinished(stateTime)) {
				tr = doorCloseAni2.getKeyFrame(stateTime, false);
				animationImageFront.setRegion(tr);
				animationImageFront.width = animationImageFront.getPrefWidth();
				animationImageFront.height = animationImageFront.getPrefHeight();
			} else {
				stateTime = 0;
				condition = DOOR.CLOSE_IDLE;
			}
			break;
		// Set by the baking delay's completion; the first opening half plays in front.
		case OPENING_1:
			stateTime += delta;
			animationImageBack.setRegion(null);
			if (!doorOpenAni1.isAnimationFinished(stateTime)) {
				tr = doorOpenAni1.getKeyFrame(stateTime, false);
				animationImageFront.setRegion(tr);
				animationImageFront.width = animationImageFront.getPrefWidth();
				animationImageFront.height = animationImageFront.getPrefHeight();
			} else {
				stateTime = 0;
				condition = DOOR.OPENING_2;
			}
			break;
		// Second opening half plays behind the pie; when it ends the door is idle open.
		case OPENING_2:
			stateTime += delta;
			animationImageFront.setRegion(null);
			if (!doorOpenAni2.isAnimationFinished(stateTime)) {
				tr = doorOpenAni2.getKeyFrame(stateTime, false);
				animationImageBack.setRegion(tr);
				animationImageBack.width = animationImageBack.getPrefWidth();
				animationImageBack.height = animationImageBack.getPrefHeight();
			} else {
				
				stateTime = 0;
				condition = DOOR.OPEN_IDLE;
				// Lowers the pie 120 px out of the oven, undoing the raise from touchUp, and
				// slides tick back in from the right where step3Transition moved it.
				finalDoughGroup.action(MoveBy.$(0, -120, .5f));
				tick.action(MoveBy.$(-WIDTH*.625f,0,1f));
				
			}
			break;
		// Door at rest and closed: first opening frame in front.
		case CLOSE_IDLE:
			stateTime = 0;
			animationImageBack.setRegion(null);
			tr = doorOpenAni1.getKeyFrame(stateTime, false);
			animationImageFront.setRegion(tr);
			animationImageFront.width = animationImageFront.getPrefWidth();
			animationImageFront.height = animationImageFront.getPrefHeight();
			break;
		} if(condition == DOOR.CLOSE_IDLE && !isShowingSwitchArrow) {
			uiStage.removeActor(arrow);
			arrow.clearActions();
			arrow.x = WIDTH*.12f;
			arrow.y = 254.4f;
			arrow.action(Forever.$(Sequence.$(MoveBy.$(0, 20, .5f), MoveBy.$(0, -20, .5f))));
			if(currentStep!= Step.FOUR_BAKING) {
				arrow.visible = true;
			}
			uiStage.addActor(arrow);
			isShowingSwitchArrow = true;
		}
		uiStage.setCamera(cam);
		uiStage.act(delta);
		uiStage.draw();
		spriteBatch.begin();
		
		spriteBatch.end();
	}

	/**
	 * Snaps the top pane toward its preferred page, then draws the stage and the pot sliding away.
	 */
	private void renderStep3(float delta) {
		// Moves 10 px per frame and clamps at the target; from 335 toward 320 it goes to 325, then
		// clamps to 320 and stops.
		if(step3need2move){
			if(step3ScrollPane.getScrollX()>=step3ScrollPanePreferredPosition){
				float nextScrollX =step3ScrollPane.getScrollX() - 10;
				if(nextScrollX<=step3ScrollPanePreferredPosition) {
					nextScrollX = step3ScrollPanePreferredPosition;
					step3need2move = false;
				}
				step3ScrollPane.setScrollX(nextScrollX);
			}
			if(step3ScrollPane.getScrollX()<=step3ScrollPanePreferredPosition){
				float nextScrollX =step3ScrollPane.getScrollX() + 10;
				if(nextScrollX>=step3ScrollPanePreferredPosition) {
					nextScrollX = step3ScrollPanePreferredPosition;
					step3need2move = false;
				}
				step3ScrollPane.setScrollX(nextScrollX);
			}
		
		}
		uiStage.setCamera(cam);
		uiStage.act(delta);
		uiStage.draw();
		
		// Keeps the pot's frame clock running while HIDING slides it out.
		stateTime += delta;
		spriteBatch.begin();
		potJamAnimation.draw(spriteBatch, stateTime);
		spriteBatch.end();
	}

	/**
	 * Steps the physics, grows the filling while the rim is held, spawns falling pieces, and maps
	 * bodies back onto their images.
	 */
	private void renderStep2filling(float delta) {
		float wind = 0, gravity = -0.1f;
		
		// On Android tilting the device steers the pieces: azimuth becomes sideways force and
		// pitch vertical force, both scaled by -0.1.
		if(Gdx.app.getType() == Application.ApplicationType.Android) {
			wind = -.1f * resolver.getAzimuth();
			gravity = -.1f * resolver.getPitch();
		}
		world.setGravity(new Vector2(wind,gravity));
		
		// A long frame is capped at 1/20 s so pieces do not jump through the outlines; 8 and 3 are
		// the velocity and position iterations.
		float timeStep = Math.min(delta, 1 / 20f);
		world.step(timeStep, 8, 3);
		// Reaching the limit ends pouring as if the finger were lifted, and the pot turns back up.
		if (fillingBaseScale >= fillingBaseScaleLimit && pouringState == PouringState.DOWNWARD) {
			stateTime = 0;
			pouringState = PouringState.UPWARD;
		}
		else if (fillingBaseScale < fillingBaseScaleLimit && pouringState == PouringState.DOWNWARD) {
			// Nothing grows for the first 1.2 s of each press, which covers the pot's 0.8 s
			// turn-down.
			if (stateTime >= 1.2f) {
				fillingBaseScale = fillingBaseScale + fillingBaseScaleIncrement;			
				fillingBase.scaleX = fillingBaseScale;
				fillingBase.scaleY = fillingBaseScale;
				// Radius in pixels of the visible filling; a 200 px base at scale 0.5 gives 50 px,
				// about 1.56 m.
				float scaledRadius = (fillingBase.width * fillingBase.scaleX * .5f);
		
				{
					// The old jam loop must be destroyed first, or pieces would collide with both
					// loops.
					chainBody1.destroyFixture(currentFixture);
					int points = 8;
					Vector2[] v = new Vector2[points];
					float radius, centerX, centerY, angle, x, y;
					radius = scaledRadius;
					centerX = jamPhysicalPosX;
					centerY = jamPhysicalPosY;
					for (int i = 0; i < points; i++)
					{
					    angle = (float) ((2.0 * Math.PI * i / points));
					    x = (float) (radius * Math.cos(angle) + centerX);
					    y = (float) (radius * Math.sin(angle) + centerY);
					    v[i] = new Vector2(x/PTM_RATIO, y/PTM_RATIO);
					}
					ChainShape chain1 = new ChainShape();
					chain1.createLoop(v);
					currentFixture = chainBody1.createFixture(chain1, 0.0f);
					chain1.dispose();
				}
				// Slot number of the current 0.2 s interval; stateTime 1.25 gives slot 6, so at
				// most one piece spawns per slot.
				int index = (int) (stateTime/.2f);
				if (lastPhysicalIndex != index) {
					// Picks one of the chosen item's ingredients at random; item 2 has two, the
					// others one.
					final int ingredientIndex = MathUtils.random(0, step2selectedItem.getJamIngredientCount() -1);
					
					Image image = null;
					switch (step2selectedItem.getIngredientShape(ingredientIndex)) {
					case CIRCLE:
						image = new Image(commonAtlas.findRegion("jam_circle"), Scaling.none, 1, "jam_circle");
						break;
					case SQUARE:
						image = new Image(commonAtlas.findRegion("jam_square"), Scaling.none, 1, "jam_square");
						break;
					case TRIANGLE:
						image = new Image(commonAtlas.findRegion("jam_triangle"), Scaling.none, 1, "jam_triangle");
						break;
					case NONE:
						image = null;
						break;
					}
					// lastPhysicalIndex only advances when a piece was made; for NONE the next
					// frame picks again.
					if (image != null) {
						jamStage.addActor(image);
						final Image jamImage = image;
						image.color.set(step2selectedItem.getIngredientColor(ingredientIndex));
						// Every piece starts at the same spot near the pot's spout.
						image.x = 163.2f;
						image.y = 312;
						image.originX = image.width*.5f;
						image.originY = image.height*.5f;
						image.scaleX = step2selectedItem.getIngredientRadius(ingredientIndex);
						image.scaleY = step2selectedItem.getIngredientRadius(ingredientIndex);
						// The piece is hidden at once, then fades in over 0.75 s while stepping
						// down in three short moves and a final 100 px fall, so it looks poured
						// before physics takes over.
						jamImage.action(FadeOut.$(0).setCompletionListener(new OnActionCompleted() {
							@Override
							public void completed(Action action) {
								if(jamImage != null) {
									jamImage.action(FadeIn.$(.75f));
									jamImage.action(MoveBy.$(-10,-3,.25f).setCompletionListener(new OnActionCompleted() {
										@Override
										public void completed(Action action) {
											if(jamImage != null) {
												jamImage.action(MoveBy.$(-3,-7,.2f).setCompletionListener(new OnActionCompleted() {
													@Override
													public void completed(Action action) {
														if(jamImage != null) {
															jamImage.action(MoveBy.$(-1,-8,.15f).setCompletionListener(new OnActionCompleted() {
																@Override
																public void completed(Action action) {
																	if(jamImage != null) {
																		jamImage.action(MoveBy.$(0, -100, .5f).setCompletionListener(new OnActionCompleted() {
																			@Override
																			public void completed(Action action) {
																				// Only when the scripted fall ends does the piece
																				// get a body, so physics starts from where the
																				// animation left it.
																				CircleShape circleShape = new CircleShape();
																				// Collision radius is 0.85 of half the scaled width,
																				// slightly smaller than the art so pieces overlap a
																				// little.
																				circleShape.setRadius(((jamImage.width*jamImage.scaleX)/PTM_RATIO/2f)*.85f);
																				FixtureDef fixturedef = new FixtureDef();
																				fixturedef.shape = circleShape;
																				// Density, friction and restitution each fall in
																				// [0.5, 1), so pieces settle differently.
																				fixturedef.density = (float)Math.random()*.5f + .5f;
																				fixturedef.friction = (float)Math.random()*.5f + .5f;
																				fixturedef.restitution = (float)Math.random()*.5f + .5f;
																				BodyDef bodydef = new BodyDef();
																				bodydef.type = BodyDef.BodyType.DynamicBody;
																				// Body center is the image center plus up to 0.5 px
																				// of jitter, converted to meters.
																				bodydef.position.set(((jamImage.x+jamImage.x+jamImage.width)/2f+(float)Math.random()*.5f)/PTM_RATIO, ((jamImage.y+jamImage.y+jamImage.height)/2f+(float)Math.random()*.5f)/PTM_RATIO);
																				Body body = world.createBody(bodydef);
																				body.createFixture(fixturedef);
																				body.setUserData(jamImage);
																				circleShape.dispose();
																				
																				// Moved from jamStage to uiStage so it draws with
																				// the pie, then the HUD is restacked above it.
																				uiStage.addActor(jamImage);
																				jamStage.removeActor(jamImage);
																				jamIngredientBodyList.add(body);
																				invalidateHudLayerWithoutArrow();
																			}
																		}));
																	}
																}
															}));
														}
													}
												}));
											}
										}
									}));
								}
							}
						}));
						lastPhysicalIndex = index;
					}
				}
			}
		}
		// Copies each body's pose onto its image: center in meters back to lower-left in pixels,
		// and radians to degrees. A body at (5, 7) m with a 20 px image lands at (150, 214).
		for (Body b: jamIngredientBodyList) {
			float angle = (float) (b.getAngle()* (180/Math.PI));
			Image image = (Image)b.getUserData();
			Vector2 v = b.getPosition();
			image.x = (v.x - image.width/PTM_RATIO/2f)*PTM_RATIO;
			image.y = (v.y - image.height/PTM_RATIO/2f)*PTM_RATIO;
			image.rotation = angle;
		}
		uiStage.setCamera(cam);
		uiStage.act(delta);
		uiStage.draw();
		
		// Advanced after the spawn check, so a press's first frame sees stateTime 0.
		stateTime += delta;
		spriteBatch.begin();
		potJamAnimation.draw(spriteBatch, stateTime);
		spriteBatch.end();
		// jamStage is drawn after the pot so falling pieces appear over it.
		jamStage.setCamera(cam);
		jamStage.act(delta);
		jamStage.draw();
	}

	/**
	 * Draws step two before filling; item and mold taps are handled in touchUp.
	 */
	private void renderStep2ChoosingIngredient(float delta) {
		uiStage.setCamera(cam);
		uiStage.act(delta);
		uiStage.draw();
		if(HEIGHT>=510) {
			uiStage.removeActor(adsBanner);
			uiStage.addActor(adsBanner);
		}
	}

	/**
	 * Snaps the mold pane toward its preferred page, 10 px per frame, and shows each arrow only
	 * when there is a page on that side.
	 */
	private void renderStep1(float delta) {
		if(step1need2move){
			if(step1ScrollPane.getScrollX()>=step1ScrollPanePreferredPosition){
				float nextScrollX =step1ScrollPane.getScrollX() - 10;
				if(nextScrollX<=step1ScrollPanePreferredPosition) {
					nextScrollX = step1ScrollPanePreferredPosition;
					step1need2move = false;
				}
				step1ScrollPane.setScrollX(nextScrollX);
			}
			if(step1ScrollPane.getScrollX()<=step1ScrollPanePreferredPosition){
				float nextScrollX =step1ScrollPane.getScrollX() + 10;
				if(nextScrollX>=step1ScrollPanePreferredPosition) {
					nextScrollX = step1ScrollPanePreferredPosition;
					step1need2move = false;
				}
				step1ScrollPane.setScrollX(nextScrollX);
			}
			
		}
		left_arrow.visible = !(step1ScrollPane.getScrollX() <= 0);
		// The last page starts at (DOUGH_NUM - 1) * WIDTH, so the right arrow hides from there on.
		right_arrow.visible = !(step1ScrollPane.getScrollX() >= DOUGH_NUM * WIDTH - WIDTH);
		
		uiStage.setCamera(cam);
		uiStage.act(delta);
		uiStage.draw();
	}
	
	/**
	 * Builds the loading overlay, the six step backgrounds and the filling pixmap, then the door
	 * animations.
	 */
	private void getPixmap(){
		loadingImage = new Image(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/loading_screen_default.png")));
		// The loading overlay keeps its color but drops to 0.9 alpha, leaving the scene faintly
		// visible.
		loadingImage.color.set(loadingImage.color.r,loadingImage.color.g,loadingImage.color.b,0.9f);
		loadingImage.originX = loadingImage.width*.5f;
		loadingImage.originY = loadingImage.height*.5f;
		
		bg1 = new Image(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step1.png", Pixmap.class)),Scaling.none, 1, "bg1");
		bg2 = new Image(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step2.png", Pixmap.class)),Scaling.none, 1, "bg2");
		// Backgrounds after the first start off to the right, ready to slide in.
		bg2.x = WIDTH;
		bg3 = new Image(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step3.png", Pixmap.class)),Scaling.none, 1, "bg3");
		bg3.x = WIDTH;
		bg4 = new Image(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step4.png", Pixmap.class)),Scaling.none, 1, "bg4");
		bg4.x = WIDTH;
		
		bg5 = new Image(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step5.png", Pixmap.class)),Scaling.none, 1, "bg5");
		bg5.x = WIDTH;
		bg6 = new Image(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step6.png", Pixmap.class)),Scaling.none, 1, "bg6");
		bg6.x = WIDTH;
		fillingBasePixmap = asset.get("bakeScreen/fillingBase.png", Pixmap.class);
		getPixmapAnimation();
		if(currentStep == Step.FIVE)getStep5CoordinationPixmap();

	}
	/**
	 * Builds the door animations from numbered PNG frames, each in its own texture, at 0.1 s per
	 * frame; the first closing half reuses three opening frames in reverse.
	 */
	private void getPixmapAnimation(){
		int[] frameNumbers = {1,2,3,4};
		doorOpenAni1TR = new TextureRegion[frameNumbers.length];
		for (int i = 0; i < doorOpenAni1TR.length; i++) {
			doorOpenAni1TR[i] = ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/door00"+frameNumbers[i]+".png", Pixmap.class));
		}
		doorOpenAni1 = new Animation(.1f,doorOpenAni1TR);
		
		frameNumbers = new int[]{5,6,7,8};
		doorOpenAni2TR = new TextureRegion[frameNumbers.length];
		for (int i = 0; i < doorOpenAni2TR.length; i++) {
			doorOpenAni2TR[i] = ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/door00"+frameNumbers[i]+".png", Pixmap.class));
		}
		doorOpenAni2= new Animation(.1f,doorOpenAni2TR);
		
		frameNumbers = new int[]{8,7,6};
		doorCloseAni1TR = new TextureRegion[frameNumbers.length];
		for (int i = 0; i < doorCloseAni1TR.length; i++) {
			doorCloseAni1TR[i] = ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/door00"+frameNumbers[i]+".png", Pixmap.class));
		}
		doorCloseAni1 = new Animation(.1f,doorCloseAni1TR);
		
		
		frameNumbers = new int[]{9,10,11,12,13,14,15,16,17};
		doorCloseAni2TR = new TextureRegion[frameNumbers.length];
		for (int i = 0; i < doorCloseAni2TR.length; i++) {
			doorCloseAni2TR[i] = ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/door00"+frameNumbers[i]+".png", Pixmap.class));
		}
		doorCloseAni2= new Animation(.1f,doorCloseAni2TR);
		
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
	/**
	 * Hit-tests eventStage, then reacts by actor name: tutorials, gate answers, alert buttons,
	 * pane grabs, starting the pour and the oven controls. The event is always forwarded to
	 * eventStage at the end.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		activatedActor = null;
		isHittingStep1ScrollPane = false;
		isHittingStep3ScrollPane = false;

		Vector2 point = new Vector2();
		eventStage.toStageCoordinates(x, y, point);
		Actor actor = eventStage.hit(point.x, point.y);
		if (actor != null) {
			activatedActor = actor;
			// A tutorial box may be hit directly or through a child or grandchild, so up to two
			// parent levels are checked.
			if(actor.name != null && actor.name.equals("tutorial")) {
				((HKTutorBox)actor).next();
			} else if(actor.parent != null && actor.parent.name != null && actor.parent.name.equals("tutorial")) {
				((HKTutorBox)actor.parent).next();
			} else if(actor.parent.parent != null && actor.parent.parent.name != null && actor.parent.parent.name.equals("tutorial")) {
				((HKTutorBox)actor.parent.parent).next();
			} else if (actor.name != null && actor.parent.name != null && actor.parent.name.equals("bubbleGroup")) {
				// Parental gate buttons sit in bubbleGroup; dismiss closes the gate, and buttons
				// parent0 to parent9 enter that digit.
				if(actor.name.equals("dismiss")) {
					((HKParentalGate)actor.parent.parent).hide();
					alertStage.clear();
					eventStage = uiStage;
				}
				for(int i = 0 ; i < 10; i ++){
					 if(actor.name.equals("parent" + String.valueOf(i))){
						 ((HKParentalGate)actor.parent.parent).enterAnswer(i);
					 }
				}
			}
			// Alert buttons are named after their alert plus _positive or _negative; closing an
			// alert clears alertStage, sets hka to null and returns input to uiStage in the hide
			// callback.
			if(actor.name != null && actor.name.equals("facebookPhotoSuccessfullyUploaded_positive")) {
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
					}
				});
			}
			// Touching the caption field opens the platform text dialog; a caption over 29
			// characters is cut to its first 28.
			if(actor.name != null && (actor.name.equals("facebookCaption_textbox") || actor.name.equals("facebookCaption_inputLabel") )) {
				Gdx.input.getTextInput(new Input.TextInputListener() {
					@Override
					public void input(String text) {
						if(text.length()>29) {
							text = text.substring(0, 28);
						}
						fbCaption = text;
						hka.setInputText(text);
					}
					@Override
					public void canceled() {}
				}, "Your Pie Name!", fbCaption, "");
			}
			// Only sets the flag; renderStep6 performs the upload on the next frame while the
			// loading image covers the screen.
			if(actor.name != null && actor.name.equals("facebookCaption_positive")) {
				needToUploadFacebook = true;
				alertStage.addActor(loadingImage);
				game.gameManager.actionResolver.logEvent("Upload To Facebook");
			}
			if(actor.name != null && actor.name.equals("facebookCaption_negative")) {
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
						game.gameManager.actionResolver.logEvent("Cancelled Upload To Facebook");
					}
				});
			}
			// Opens the shop as a temporary screen; when the alert closes this screen takes input
			// back, reloads saved state and rebuilds the item row so the dim tint matches prefs.
			if(actor.name != null && actor.name.equals("needToPurchase_positive")) {
				game.gameManager.setTempScreen(new ShopScreen(game, false));
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						Gdx.input.setInputProcessor(BakeScreen.this);
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
						
						game.gameManager.renewSavedState();
						step5ItemScrollPane.setItems(selectedStep5MainCategory);
					}
				});
			}
			if(actor.name != null && actor.name.equals("needToPurchase_negative")) {
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
					}
				});
			}
			if(actor.name != null && actor.name.equals("afterTakingScreenShotAlert_positive")) {
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
					}
				});
			}
			// Going on without a filling: scale 0 makes the masked jam empty, the item row leaves
			// upward, and the flow jumps to step three.
			if(actor.name != null && actor.name.equals("noChooseJamAlert_positive")) {
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
						// The tops pane must exist before step2Transition, whose completion adds
						// it to the stage.
						setupStep3ScrollPane();
						fillingBase.scaleX = 0f;
						fillingBase.scaleY = 0f;
						// step2maskedJam must exist before step2Transition reads its size.
						step2maskedJam = new Image(ImageUtil.pixmapToTextureRegion(maskFillingJamAndIngredient()),Scaling.none, 1, "step2maskedJam");
						step2ScrollPane.action(Sequence.$(Delay.$(.2f),MoveBy.$(0, 145, .5f)).setCompletionListener(new OnActionCompleted() {
							@Override
							public void completed(Action action) {
								uiStage.removeActor(step2ScrollPane);
							}
						}));
						step2Transition();
						tickTimer = 0;
						
						currentStep = Step.THREE;
					}
				});
			}
			if(actor.name != null && actor.name.equals("noChooseJamAlert_negative")) {
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
					}
				});
			}
			// Going on with nothing poured; same order as the tick path, mask first and tops pane
			// before the transition.
			if(actor.name != null && actor.name.equals("noJamAlert_positive")) {
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
						//setup dough
						step2maskedJam = new Image(ImageUtil.pixmapToTextureRegion(maskFillingJamAndIngredient()),Scaling.none, 1, "step2maskedJam");
						setupStep3ScrollPane();
						step2Transition();
						tickTimer = 0;
						
						currentStep = Step.THREE;
					}
				});
			}
			if(actor.name != null && actor.name.equals("noJamAlert_negative")) {
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
					}
				});
			}
			// Finishing without toppings; the hit mask is freed here because step six does not use
			// it.
			if(actor.name != null && actor.name.equals("noToppingAlert_positive")) {
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
						tickTimer = 0;
						step5CoordinationPixmap.dispose();
						step5CoordinationPixmap = null;
						step5Transition();
					}
				});
			}
			if(actor.name != null && actor.name.equals("noToppingAlert_negative")) {
				((HKAlertBox)actor.parent).hide(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						eventStage = uiStage;
						alertStage.clear();
						hka = null;
					}
				});
			}
			
			// A grab on a mold image means its grandparent is the pane; the scroll position is
			// saved for touchUp's snap decision.
			if (currentStep==Step.ONE && actor.parent != null && actor.parent.parent != null && actor.parent.parent.name != null && actor.parent.parent.name.equals(step1ScrollPane.name)) {
				isHittingStep1ScrollPane = true;
				step1ScrollPaneBeginTouchX = step1ScrollPane.getScrollX();
			}
			// Touching the dough rim starts or resumes pouring, unless the pot is still sliding in
			// or the filling is full.
			if(currentStep == Step.TWO_FILLING&&actor.name != null &&  actor.name.equals("step2fillingdough")&&pouringState!=PouringState.SHOWING&&fillingBaseScale<fillingBaseScaleLimit){
					stateTime = 0;
					lastPhysicalIndex = 0;
					pouringState = PouringState.DOWNWARD;
					if(game.gameManager.isSoundEnabled) asset.get("sound/Holding_Pie.mp3", Sound.class).play();
			}
			if (currentStep==Step.THREE && actor.parent != null && actor.parent.parent != null && actor.parent.parent.name != null && actor.parent.parent.name.equals(step3ScrollPane.name)) {
				isHittingStep3ScrollPane = true;
				step3ScrollPaneBeginTouchX = step3ScrollPane.getScrollX();
				}
			
			// Grabbing the switch enters FOUR_WAITING_BUTTON so touchDragged moves it.
			if (currentStep == Step.FOUR_AFTER_PUT&& actor.equals(slideSwitch)) {
				currentStep = Step.FOUR_WAITING_BUTTON;
			}
			
			// The press only starts baking when the switch rests exactly on one of its three
			// stops.
			if (currentStep == Step.FOUR_AFTER_PUT&& actor.equals(circleButton)) {
				if(game.gameManager.isSoundEnabled) asset.get("sound/Generic_Button.mp3", Sound.class).play();
				final DodoButton ovenButton = (DodoButton) actor;
				final float delayTime;
				
				if(ovenButton.equals(circleButton)){
					// Stops map to bake times: 7.25 gives 4 s, 48.9 gives 2.5 s, 90.5 gives 1 s;
					// anything else gives 0 and ignores the press.
					if(slideSwitch.x == 7.25f) delayTime = 4;
					else if(slideSwitch.x == 48.9f) delayTime = 2.5f;
					else if(slideSwitch.x == 90.5f) delayTime = 1;
					else delayTime = 0;
					
					if(delayTime != 0){
						arrow.visible = false;
						ovenButton.setActivated(true);
						currentStep = Step.FOUR_BAKING;
						TextureRegion doughTR = null;
						TextureRegion topTR = null;
						// The left stop bakes at level 2 and tints dough and top brown; the middle
						// stop bakes at level 1 with the same baked images untinted.
						if(slideSwitch.x == 7.25f) {
							fireLevel = 2;
							doughTR = new TextureRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/dough00"+ chosenDoughMold + "bake.png")));
							topTR = new TextureRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/dough00"+ chosenDoughMold + "bakedtop"+chosenDoughTop+".png")));
						} else if(slideSwitch.x == 48.9f) {
							fireLevel = 1;
							doughTR = new TextureRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/dough00"+ chosenDoughMold + "bake.png")));
							topTR = new TextureRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/dough00"+ chosenDoughMold + "bakedtop"+chosenDoughTop+".png")));
						} else {
							// The right stop keeps level 0: plain dough and the unbaked top.
							fireLevel = 0;
							doughTR = new TextureRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/dough00"+ chosenDoughMold +".png")));
							
						}
						Image dough = new Image(doughTR, Scaling.none, 1, "dough");
						if (slideSwitch.x == 7.25f) dough.color.set(205f/255f,133f/255f,63f/255f,1);
						dough.originX = dough.width*.5f;
						dough.originY = dough.height*.5f;
						// The old top texture is freed before the baked one replaces it on the
						// same Image.
						if (topTR != null){
							Image top = ((Image)finalDoughGroup.findActor("doughTop_" + chosenDoughTop));
							top.getRegion().getTexture().dispose();
							top.setRegion(topTR);
							if (slideSwitch.x == 7.25f) top.color.set(205f/255f,133f/255f,63f/255f,1);
						}
						
						// Per-mold offset of the dough image inside finalDoughGroup; molds 4, 6, 7
						// and 8 sit lower.
						switch(chosenDoughMold) {
						case 0:
							dough.x = 32;
							dough.y = 5.2f;
							break;
						case 1:
							dough.x = 32;
							dough.y = 5.2f;
							break;
						case 2:
							dough.x = 32;
							dough.y = 5.2f;
							break;
						case 3:
							dough.x = 32;
							dough.y = 5.2f;
							break;
						case 4:
							dough.x = 32;
							dough.y = 1;
							break;
						case 5:
							dough.x = 32;
							dough.y = 5.2f;
							break;
						case 6:
							dough.x = 32;
							dough.y = 1;
							break;
						case 7:
							dough.x = 32;
							dough.y = 1;
							break;
						case 8:
							dough.x = 32;
							dough.y = 1;
							break;
						}
						
						// Inserted right after the mold so the dough draws above it and below the
						// jam, pieces and top.
						finalDoughGroup.addActorAfter(doughMold[chosenDoughMold], dough);
						
						// The cooking sound loops until the bake delay ends.
						if(game.gameManager.isSoundEnabled) {
							asset.get("sound/Oven_cooking.mp3", Sound.class).loop();
						}
						 // The oven button's Delay action is the bake timer; when it ends the
						 // button resets, the step becomes FOUR_AFTER_BAKE and the door starts
						 // opening.
						 ovenButton.action(Delay.$(delayTime).setCompletionListener(new OnActionCompleted() {
							@Override
							public void completed(Action action) {
								asset.get("sound/Oven_cooking.mp3", Sound.class).stop();
								if(game.gameManager.isSoundEnabled) asset.get("sound/Oven_done.mp3", Sound.class).play();
								ovenButton.setActivated(false);
								currentStep = Step.FOUR_AFTER_BAKE;
								condition = DOOR.OPENING_1;
							}
						}));
					}
				}
			}
		}
		return eventStage.touchDown(x, y, pointer, button);
	}
	/**
	 * While the switch is held it follows the finger, centered under it and clamped to [7.25,
	 * 90.5].
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (currentStep == Step.FOUR_WAITING_BUTTON) {
			Vector2 point = new Vector2();
			eventStage.toStageCoordinates(x, y, point);
			float switchX = point.x - slideSwitch.width*0.5f;
			if(switchX < 7.25f)  switchX = 7.25f;
			else if(switchX > 90.5) switchX = 90.5f;
			slideSwitch.x = switchX;
		}
		return eventStage.touchDragged(x, y, pointer);
	}
	/**
	 * Handles releases: stops pouring, runs button feedback, item and mold taps, the oven tap,
	 * switch snapping, topping placement, the photo button and page snapping, then forwards to
	 * eventStage.
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		Vector2 point = new Vector2();
		eventStage.toStageCoordinates(x, y, point);
		Actor actor = eventStage.hit(point.x, point.y);	
		
		// Any release ends a pour, even off the rim, and the pot turns back up.
		if (currentStep == Step.TWO_FILLING&&pouringState == PouringState.DOWNWARD) {
			stateTime = 0;
			pouringState = PouringState.UPWARD;
			asset.get("sound/Holding_Pie.mp3", Sound.class).stop();
		}
		
		if (actor != null && actor.equals(activatedActor)) {
			// Press feedback runs for every DodoButton except the oven button and the switch
			// before it is usable; the switch plays no click.
			if (actor instanceof DodoButton&&!actor.equals(circleButton)&&(!(currentStep == Step.FOUR_BEFORE_PUT && actor.equals(slideSwitch)))) {
				((DodoButton) actor).runAnimation();
				if(game.gameManager.isSoundEnabled && !actor.equals(slideSwitch)) asset.get("sound/Generic_Button.mp3", Sound.class).play();
			}
			
			if (this.currentStep==Step.TWO_CHOOSING_INGREDIENT) {
				// Item images sit inside a Step2IngredientItem, so the parent is the item; its
				// category clears the others first.
				if (actor.parent != null && actor.parent instanceof  Step2IngredientItem) {
					Step2IngredientItem item = (Step2IngredientItem) actor.parent;
					item.ingredientCategory.resetSelectedItem();
					item.setSelected(true);
					step2selectedItem = item;
				} 
				// Tapping the mold after choosing an item starts filling; tick is locked until the
				// pulse ends and the scene is built.
				if (actor.equals(doughMold[chosenDoughMold]) && step2selectedItem != null) {
					isTickResponsive = false;
					currentStep = Step.TWO_FILLING;
					setStep2OutsideInsideDough();
					doughMold[chosenDoughMold].action(Sequence.$(ScaleTo.$(1.05f, 1.05f,0.2f),ScaleTo.$(1f,1f,0.2f)).setCompletionListener(new OnActionCompleted() {
						@Override
						public void completed(Action action) {
							// bg2 is rebuilt with a see-through hole shaped like the mold, and the
							// layers go inside mold, filling, holed background, outer rim, so the
							// filling shows only through the hole.
							uiStage.removeActor(bg2);
							TextureRegion tr = new TextureRegion(ImageUtil.pixmapToTextureRegion(remakeFillingJamBG()));
							tr.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
							bg2 = new Image(tr,Scaling.none, 1, "bg2");
							
							uiStage.addActor(step2inside);
							
							fillingBase.color.set(step2selectedItem.jamColor.r,step2selectedItem.jamColor.g,step2selectedItem.jamColor.b,.5f);
							fillingBase.scaleX = 0;
							fillingBase.scaleY = 0;
							uiStage.addActor(fillingBase);
							uiStage.addActor(bg2);
							uiStage.addActor(step2outside);
							uiStage.removeActor(step2ScrollPane);
							uiStage.addActor(step2ScrollPane);
							invalidateHudLayer();
							uiStage.removeActor(left_arrow);
							uiStage.removeActor(right_arrow);
							uiStage.removeActor(doughMold[chosenDoughMold]);
							step2ChoosingIngredientTransition();
							game.gameManager.actionResolver.logEvent("Selected Jam - ID: " + step2selectedItem.index);
							// 0.1 is the starting scale; tick treats 0.1 or less as nothing
							// poured.
							fillingBaseScale = 0.1f;
							isTickResponsive = true;
						}
					}));
				}
			}
			// After the transition has run 1 s, a tap inside the oven area puts the pie in; alerts
			// block it.
			if (this.currentStep == Step.FOUR_BEFORE_PUT&&transitionTimer>1) {
				Vector2 out = new Vector2();
				uiStage.toStageCoordinates(x, y, out);
			
				//touch the oven
				if (eventStage!= alertStage&&tickTimer >= 1 &&
						out.x > WIDTH*.25f && out.x < WIDTH * .75f
					 && out.y > 96 && out.y < 275) {
					
					tickTimer = 0;
					
					if(game.gameManager.isSoundEnabled) asset.get("sound/Slide_change_items.mp3", Sound.class).play();
					// The pie rises 120 px into the oven, and only then does the door start
					// closing.
					finalDoughGroup.action(MoveBy.$(0, 120,.5f).setCompletionListener(new OnActionCompleted() {
						@Override
						public void completed(Action action) {
							condition = DOOR.CLOSING_1;
							stateTime = 0;
						}
					}));
					
					
					currentStep = Step.FOUR_AFTER_PUT;
				}
			}
		}
		// Any release while dragging snaps the switch to the nearest stop; from x = 60 the
		// distances are 52.75, 11.1 and 30.5, so it goes to 48.9.
		if(currentStep == Step.FOUR_WAITING_BUTTON) {
			float switchX = slideSwitch.x;
			float[] points = {7.25f, 48.9f, 90.5f};
			float minValue =  Math.abs(switchX - points[0]);
			float min=points[0];
			for (float p:points) {
				if (Math.abs(switchX - p) < minValue) {
					minValue = Math.abs(switchX - p);
					min = p;
				}
			}
			slideSwitch.action(MoveBy.$(min - switchX, 0, .5f));
			// Off the right stop, the arrow moves over to point at the oven button.
			if(min != 90.5f){
				arrow.clearActions();
				arrow.x = WIDTH*.7f;
				arrow.y = 264;
				arrow.action(Forever.$(Sequence.$(MoveBy.$(0, 20, .5f), MoveBy.$(0, -20, .5f))));
			}
			currentStep = Step.FOUR_AFTER_PUT;
			if(game.gameManager.isSoundEnabled) asset.get("sound/Slide_change_items.mp3", Sound.class).play();
		}
		if (this.currentStep == Step.FIVE) {
			if (actor != null  &&actor.name != null && actor.parent != null &&actor.parent.name != null) {
				// Taps are ignored while the row is being panned so a drag does not select.
				if (actor.parent.name.equals("Step5SubCategory")&&!step5ItemScrollPane.pane.isPanning()) {
					Step5SubCategory s = ((Step5SubCategory)actor.parent);
					// Tapping the selected subcategory again cycles to its next variant; a new one
					// clears the rest of its main category.
					if (s.equals(selectedStep5SubCategory)) {
						s.next();
					} else {
						s.mainCategory.resetSelection();
					}
					s.setSelected(true);
					selectedStep5SubCategory = s;
					String name = s.imageList.get(s.currentImageIndex).name;
					p(game.gameManager.prefs.get().size());
					s.getImage();
					// An image name missing from prefs opens the purchase alert, unless another
					// alert is already open.
					if (!game.gameManager.prefs.contains(name)&&hka == null) {
						eventStage = alertStage;
						hka = new HKAlertBox(game, "needToPurchase");
						hka.setText(game.gameManager.localeChar.get("oops"));
						alertStage.addActor(hka);
						hka.show(null);
						game.gameManager.actionResolver.logEvent("Click locked decoration");
					}
					
				}
				// Selecting a new main category redraws the tabs and replaces the item row.
				if (actor.parent.name.equals("Step5MainCategory")  &&!step5CategoryScrollPane.pane.isPanning()) {
					Step5MainCategory m = ((Step5MainCategory)actor.parent);
					selectedStep5MainCategory = m;
					if (!m.isSelected) {
						for (Step5MainCategory s:step5MainCategoryList) {s.setSelected(false);}
						m.setSelected(true);
						step5CategoryScrollPane.refreshPane();
						step5ItemScrollPane.setItems(m);
					}
				}
			} 
			Vector2 out = new Vector2();
			uiStage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), out);
			
			// Converts the touch into the dough image's pixel grid, whose rows run top-down; a
			// touch at (160, 250) reads pixel (128, 89).
			int px = (int)(out.x-32);
			int py = (int)(426-(out.y+86.8f));
			int pixel = step5CoordinationPixmap.getPixel(px, py);
			// Only touches over a non-transparent dough pixel with a subcategory chosen make a
			// topping.
			if (pixel != 0 && selectedStep5SubCategory != null) {
				Image image = new Image(ingredientsAtlas.findRegion(selectedStep5SubCategory.imageList.get(selectedStep5SubCategory.currentImageIndex).name));
				image.originX = image.width*.5f;
				image.originY = image.height*.5f;
				image.rotation = MathUtils.random(0,359);
				// Positions are made relative to finalDoughGroup, the topping's new parent, and
				// centered on the touch.
				image.x = out.x - image.width*.5f - finalDoughGroup.x ;
				image.y = out.y - image.height*.5f - finalDoughGroup.y;
				// Only names present in prefs are placed; others are built but dropped.
				if (game.gameManager.prefs.contains(selectedStep5SubCategory.imageList.get(selectedStep5SubCategory.currentImageIndex).name)) {
					toppingList.add(image);
					finalDoughGroup.addActor(image);
					if(game.gameManager.isSoundEnabled) asset.get("sound/Placing_ingredients.mp3", Sound.class).play();
				}
			}
			
		}
		// Only sets the flag; renderStep6 performs the capture on the next frame.
		if (currentStep == Step.SIX && actor!= null&& actor.name != null  && actor.name.equals(photoBtn.name)) {
			needToTakeScreenShot = true;
			eventStage = alertStage;
			alertStage.addActor(loadingImage);
			game.gameManager.actionResolver.logEvent("Save To Camera Roll");

		}
		
		
		
		// A drag of 5 px or more left or right moves one page unless already at that end; smaller
		// moves snap back. From 320 to 300 the difference is -20, so the target drops one page.
		if (isHittingStep1ScrollPane) {
		float difference = step1ScrollPane.getScrollX() - step1ScrollPaneBeginTouchX;
			if( difference <= -5.0f){
		
				if(step1ScrollPanePreferredPosition !=0) step1ScrollPanePreferredPosition = step1ScrollPanePreferredPosition - WIDTH;
				
				step1need2move = true;
			}else if(difference >= 5.0f){
			
				if(step1ScrollPanePreferredPosition !=DOUGH_NUM * WIDTH - WIDTH) step1ScrollPanePreferredPosition = step1ScrollPanePreferredPosition + WIDTH;
				
				step1need2move = true;
			}else{
				step1need2move = true;
			}
			if(game.gameManager.isSoundEnabled)asset.get("sound/Slide_change_items.mp3", Sound.class).play();
		
		}
		// Same snapping for the tops pane, bounded by TOP_NUM pages.
		if (isHittingStep3ScrollPane) {
			float difference = step3ScrollPane.getScrollX() - step3ScrollPaneBeginTouchX;
			if( difference <= -5.0f){
		
				if(step3ScrollPanePreferredPosition !=0) step3ScrollPanePreferredPosition = step3ScrollPanePreferredPosition - WIDTH;
				step3need2move = true;
			}else if(difference >= 5.0f){
		
				if(step3ScrollPanePreferredPosition !=TOP_NUM * WIDTH - WIDTH) step3ScrollPanePreferredPosition = step3ScrollPanePreferredPosition + WIDTH;
				step3need2move = true;
			}else{
				step3need2move = true;
			}
			if(game.gameManager.isSoundEnabled)asset.get("sound/Slide_change_items.mp3", Sound.class).play();
		
		}
		return eventStage.touchUp(x, y, pointer, button);
	}
	
	/**
	 * Runs when a DScaleButton's press action ends; buttons are told apart by identity or by name.
	 */
	@Override
	public void completed(Action action) {
		Actor actor = action.getTarget();
		if (actor instanceof DScaleButton) {
			// The arrows move the mold pane one page and clamp to the first and last pages.
			if (actor.equals(left_arrow)) {
				step1ScrollPanePreferredPosition = step1ScrollPanePreferredPosition - WIDTH;
				if (step1ScrollPanePreferredPosition <= 0) step1ScrollPanePreferredPosition = 0;
				step1need2move = true;
			}
			// The banner first opens a parental gate on alertStage; parentalGateCompleted returns
			// input.
			if (actor.name.equals(adsBanner.name)) {
				System.out.println("ads clicked");
				eventStage = alertStage;
				HKParentalGate g = new HKParentalGate(game, "HKParentalGate", "showAds");
				g.parentalGateListener = this;
				alertStage.addActor(g);
				g.show();
			}
			if (actor.equals(right_arrow)) {
				step1ScrollPanePreferredPosition = step1ScrollPanePreferredPosition + WIDTH;
				if (step1ScrollPanePreferredPosition >= DOUGH_NUM * WIDTH - WIDTH) step1ScrollPanePreferredPosition = DOUGH_NUM * WIDTH - WIDTH;
				step1need2move = true;
			}
			if (actor.name.equals(menu.name)) {
				showOrHideMenuItems();
			} else if (actor.name.equals(home.name)) {
				// Frees this screen's textures before switching to the title screen.
				disposePixmap();
				game.gameManager.setScreen(new TitleScreen(game));
			} else if (actor.name.equals(tick.name) && tickTimer >= 1 && transitionTimer >= 1) {
				if (isTickResponsive) {
					switch(currentStep) {
					case ONE:
						step1Transition();
						transitionTimer = 0;
						currentStep = Step.TWO_CHOOSING_INGREDIENT;
						// Runs after step1Transition because the outline depends on the mold it
						// picks.
						createPhysicalWorld();
						game.gameManager.actionResolver.logEvent("Start Putting Jam");
						if (!game.gameManager.getBoolean("finishedOnce")) {
							eventStage = alertStage;
							tut = new HKTutorBox(game, "tutorial", tutorial2Phrase);
							tut.tutorialListener = this;
							alertStage.addActor(tut);
							tut.show();
						}
						break;
					case TWO_CHOOSING_INGREDIENT:
						if (hka == null) {
							eventStage = alertStage;
							hka = new HKAlertBox(game, "noChooseJamAlert");
							hka.setText(game.gameManager.localeChar.get("without_filling"));
							alertStage.addActor(hka);
							hka.show(null);
						}
						break;
					case TWO_FILLING:
						if (hka == null) {
							// A press without growth leaves the scale at its 0.1 start, which
							// counts as nothing poured.
							if (fillingBaseScale <= 0.1f) {
								eventStage = alertStage;
								hka = new HKAlertBox(game, "noJamAlert");
								hka.setText(game.gameManager.localeChar.get("without_filling"));
								alertStage.addActor(hka);
								hka.show(null);
								break;
							}
							// The masked jam is built before the tops pane and the transition, as
							// on the alert paths.
							step2maskedJam = new Image(ImageUtil.pixmapToTextureRegion(maskFillingJamAndIngredient()),Scaling.none, 1, "step2maskedJam");
							setupStep3ScrollPane();
							step2Transition();
							transitionTimer = 0;
							currentStep = Step.THREE;
							game.gameManager.actionResolver.logEvent("Start Choosing Top");
							if (!game.gameManager.getBoolean("finishedOnce")) {
								eventStage = alertStage;
								tut = new HKTutorBox(game, "tutorial", tutorial3Phrase);
								tut.tutorialListener = this;
								alertStage.addActor(tut);
								tut.show();
							}
						}
						break;
					case THREE:
						step3Transition();
						transitionTimer = 0;
						currentStep = Step.FOUR_BEFORE_PUT;
						game.gameManager.actionResolver.logEvent("Start Baking");
						if (!game.gameManager.getBoolean("finishedOnce")) {
							eventStage = alertStage;
							tut = new HKTutorBox(game, "tutorial", tutorial4Phrase);
							tut.tutorialListener = this;
							alertStage.addActor(tut);
							tut.show();
						}
						break;
					case FOUR_AFTER_BAKE:
						step4Transition();
						transitionTimer = 0;
						currentStep = Step.FIVE;
						game.gameManager.actionResolver.logEvent("Start Putting Decoration");
						getStep5CoordinationPixmap();
						if (!game.gameManager.getBoolean("finishedOnce")) {
							eventStage = alertStage;
							tut = new HKTutorBox(game, "tutorial", tutorial5Phrase);
							tut.tutorialListener = this;
							alertStage.addActor(tut);
							tut.show();
						}
						break;
					case FIVE:
						if (hka == null) {
							// At least one topping is required, otherwise the no-topping alert
							// asks first.
							if (toppingList.size() == 0) {
								eventStage = alertStage;
								hka = new HKAlertBox(game, "noToppingAlert");
								hka.setText(game.gameManager.localeChar.get("without_decoration"));
								alertStage.addActor(hka);
								hka.show(null);
								break;
							}
							// The hit mask is only needed in step five, so it is freed before
							// leaving.
							step5CoordinationPixmap.dispose();
							step5CoordinationPixmap = null;
							step5Transition();
							transitionTimer = 0;
							game.gameManager.actionResolver.logEvent("Finished Decoration - Count: " + toppingList.size());
							if (!game.gameManager.getBoolean("finishedOnce")) {
								eventStage = alertStage;
								tut = new HKTutorBox(game, "tutorial", tutorial6Phrase);
								tut.tutorialListener = this;
								alertStage.addActor(tut);
								tut.show();
							}
						}
						break;
					default:
						break;
					}
					// Any tick that reached the switch resets the debounce, even one that only
					// opened an alert.
					tickTimer = 0;
				}
			} else if (actor.name.equals(clear.name)) {
				// Walks backwards so removals do not shift entries not yet visited.
				for (int i = toppingList.size() - 1; i >= 0; i--) {
					Image image = toppingList.get(i);
					finalDoughGroup.removeActor(image);
					toppingList.remove(image);
				}
			} else if (actor.name.equals(undo.name) && toppingList.size() > 0) {
				Image image = toppingList.get(toppingList.size() - 1);
				finalDoughGroup.removeActor(image);
				toppingList.remove(image);
			}
		}
	}
	
	/**
	 * A selectable filling icon that also stores the jam tint and the parallel lists of its
	 * ingredients' colors, shapes and scales.
	 */
	public class Step2IngredientItem extends Group{
		Color jamColor;
		ArrayList<Color> colorList = new ArrayList<Color>();
		ArrayList<SHAPE> shapeList = new ArrayList<SHAPE>();
		ArrayList<Float> radiusList	= new ArrayList<Float>();
		Step2IngredientCategory ingredientCategory;
		Image itemImage;
		Image selectedBG;
		boolean isSelected;
		int index;
		
		public Step2IngredientItem(String region,int index) {
			// The group name is region plus index, such as filling_3.
			super(region + index);
			this.index = index;
			itemImage = new Image(commonAtlas.findRegion(region,index), Scaling.none, 1, region + index);
			
			selectedBG = new Image(commonAtlas.findRegion("menuicon_selected"));
			width = selectedBG.width;
			height = selectedBG.height;
			itemImage.x = (width - itemImage.width)*.5f;
			itemImage.y = (height - itemImage.height)*.5f; 
			setSelected(false);
		}
		public void setJamColor(Color color) {jamColor = color;}
		public Color getJamColor() {return jamColor;}
		public  Color getIngredientColor (int index) {return colorList.get(index);}
		public  SHAPE getIngredientShape(int index) {return shapeList.get(index);}
		public  float getIngredientRadius(int index) {return radiusList.get(index);}
		/**
		 * Appends one ingredient; colorList, shapeList and radiusList grow together, so one index
		 * reads all three.
		 */
		public void setJamIngredientParameter(Color color, SHAPE shape, float radius) 
		{colorList.add(color); shapeList.add(shape); radiusList.add(new Float(radius));}
		public int getJamIngredientCount() {return colorList.size();}
		public void setIngredientCategory(Step2IngredientCategory ingredientCategory) {this.ingredientCategory = ingredientCategory;}
		/**
		 * Rebuilds the children so the highlight, when selected, is added first and drawn under
		 * the icon.
		 */
		public void setSelected(boolean selected) {
			clear();
			if (selected) {
				addActor(selectedBG);
				addActor(itemImage); 
			} else {
				addActor(itemImage); 
			}
			isSelected = selected;
		}
	}
	
	/**
	 * Tab that lists a set of filling items and can clear their selection; it starts selected.
	 */
	public class Step2IngredientCategory extends Group{
		Image selectedBG;
		Image categoryImage; 
		Step2IngredientItem[] items;
		boolean isSelected;
		public Step2IngredientCategory(String region) {
			categoryImage = new Image(commonAtlas.findRegion(region), Scaling.none, 1, region);
			selectedBG = new Image(commonAtlas.findRegion("menu_selected"));
			width = selectedBG.width;
			height = selectedBG.height;
			categoryImage.x = (width - categoryImage.width)*.5f;
			categoryImage.y = 0; 
			setSelected(true);
		}

		public void setSelected(boolean selected) {
			clear();
			if (selected) {
				addActor(selectedBG);
				addActor(categoryImage); 
			} else {
				addActor(categoryImage); 
			}
			isSelected = selected;
		}
		
		public void setIngredientItem(Step2IngredientItem[] items) {
			this.items = items;
		}
		/**
		 * Needs setIngredientItem first, or items is null.
		 */
		public void resetSelectedItem() {
			for (Step2IngredientItem item: items) {
				item.setSelected(false);
			}
		}
		public Step2IngredientItem getSelectedItem() {
			for (Step2IngredientItem item: items) {
				if (item.isSelected) {
					return item;
				}
			}
			return null;
		}
	}
	
	
	
	/**
	 * Topping category with an enabled and a disabled image and a list of subcategories;
	 * refreshPane reads isSelected to draw it.
	 */
	public class Step5MainCategory extends Group{
		ArrayList<Step5SubCategory> subList = new ArrayList<Step5SubCategory>();
		boolean isSelected = false;
		Image enableImg;
		Image disableImg;
		public Step5MainCategory(String name, Image enableImg, Image disableImg) {
			super(name);
			this.enableImg = enableImg;
			this.disableImg = disableImg;
			width = disableImg.width;
			height = disableImg.height;
			addActor(disableImg);
		}
		/**
		 * Only stores the flag; refreshPane must run for the tab to change.
		 */
		public void setSelected(boolean b) {
			isSelected = b;
			
		}
		public void resetSelection() {
			for (Step5SubCategory category: subList) {
				category.setSelected(false);
			}
			
		}
		/**
		 * Swaps the shown image and returns the group so a freshly built tab can host it.
		 */
		public Group getEncapsulationImage(Image image) {
			clear();
			addActor(image);
			return this;
		}
	}
	/**
	 * One topping button that cycles through variant images; currentImageIndex names the image to
	 * place.
	 */
	public class Step5SubCategory extends Group{
		ArrayList<Image> imageList = new ArrayList<Image>();
		String category;
		Image currentImage;
		int currentImageIndex = 0;
		Step5MainCategory mainCategory;
		Image selectedImage = new Image(commonAtlas.findRegion("menuicon_selected"));
		public Step5SubCategory(String name) {
			super(name);
			selectedImage.visible = false;
		}
		/**
		 * The first image fixes the button size, which centers all variants.
		 */
		public void addImage(Image image) {
			if (imageList.size() == 0) {
				width = image.width;
				height = image.height;
			}
			imageList.add(image);
		}
		/**
		 * Wraps around; with three variants the index goes 0, 1, 2, 0.
		 */
		public void next() {
			currentImageIndex = currentImageIndex + 1;
			
			if (currentImageIndex >= imageList.size()) {
				currentImageIndex = 0;
			}
		}
		/**
		 * Rebuilds the button with the highlight frame first, under the current variant, both
		 * centered.
		 */
		public Group getImage() {
			clear(); 
			
			currentImage = imageList.get(currentImageIndex);
			currentImage.x = (width - currentImage.width)*.5f; 
			currentImage.y = (height - currentImage.height)*.5f; 
			
			selectedImage.x = (width - selectedImage.width)*.5f; 
			selectedImage.y = (height - selectedImage.height)*.5f; 
			addActor(selectedImage);
			addActor(currentImage);
			
			return this;
		}
		public void setSelected(boolean selected) {
			selectedImage.visible = selected;
		}
	}
	
	/**
	 * Loaded from the chosen dough's PNG each time step five starts; the caller frees it.
	 */
	private void getStep5CoordinationPixmap() {
		step5CoordinationPixmap = ImageUtil.pngToPixmap("bakeScreen/dough00"+chosenDoughMold+".png");
	}
	/**
	 * Ends step five: the pie pops and rises 50 px, bg6 slides in with the banner text growing
	 * from 0, the panes and status bar leave, and the celebration, stars, sound and saved counters
	 * follow in a chain of completions.
	 */
	private void step5Transition() {
		finalDoughGroup.action(Sequence.$(ScaleTo.$(1.1f, 1.1f,0.2f),Parallel.$(ScaleTo.$(1f, 1f,0.2f),MoveBy.$(0,50,.2f))));
		uiStage.getRoot().addActorAfter(bg5, bg6);
		// Inserted just above bg6 so the celebration image draws over the background.
		uiStage.getRoot().addActorAfter(bg6, finishCelebrateImage);
		bg5.action(Sequence.$(MoveBy.$(-WIDTH,0,.5f),Delay.$(1)).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				uiStage.removeActor(bg5);
			}
		}));
		bg6.action(MoveBy.$(-WIDTH,0,.5f).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				wonderful.x = (WIDTH - wonderful.width)*.5f;
				wonderful.y = 360;
				wonderful.originX = wonderful.width*.5f;
				wonderful.originY = wonderful.height*.5f;
				wonderful.scaleX = 0;
				wonderful.scaleY = 0;
				uiStage.getRoot().addActorAfter(bg6,wonderful);
				wonderful.action(ScaleTo.$(1f, 1f, 1f));
			}
		}));
		
		step5ScrollPane.action(MoveTo.$(0,Settings.HEIGHT,1).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				uiStage.removeActor(step5ScrollPane);
			}
		}));
		statusBar.action(MoveTo.$(0, 0 - statusBar.height,.5f).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				finishCelebrateImage.action(MoveTo.$(0, -20, .2f).setCompletionListener(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						isFinishCelebrateSpriteRunning = true;
						starEffect.start();
						if(game.gameManager.isSoundEnabled) asset.get("sound/Done.mp3", Sound.class).play();
						uiStage.removeActor(finishCelebrateImage);
						game.gameManager.actionResolver.setPayPerAction("FirstPizzaMade","FirstPizzaMade");
						
						// Marks the tutorial done and counts finished pies; the rating dialog
						// appears on the 3rd, 6th and 9th pie unless finishedRating is set.
						game.gameManager.saveBoolean("finishedOnce", true);
						int playTimes = game.gameManager.getInt("playTimes");
						playTimes = playTimes + 1;
						if ((playTimes == 3 ||playTimes == 6 ||playTimes == 9  )&&!game.gameManager.getBoolean("finishedRating")) {
							game.gameManager.actionResolver.showRatingDialog();
						}
						game.gameManager.saveInt("playTimes", playTimes);
					}
				}));
				uiStage.removeActor(statusBar);
			}
		}));
		
		// Home, clear and undo slide off to the left and clear and undo leave the stage.
		uiStage.removeActor(tick);
		home.action(MoveBy.$(-(home.x + home.width),0,.3f));
		clear.action(MoveBy.$(-(clear.x + clear.width) ,0,.3f).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				uiStage.removeActor(clear);
			}
		}));
		undo.action(MoveBy.$(-(undo.x + undo.width) ,0,.3f).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				uiStage.removeActor(undo);
			}
		}));
		// Menu slides off, jumps to the top left and slides back in at (16, 316.8); photoBtn and
		// home then sit under it there.
		menu.action(Sequence.$(MoveBy.$(-(menu.x + menu.width),0,.3f),MoveTo.$(0 - menu.width,316.8f,0f),MoveTo.$(16,316.8f,.3f)).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				photoBtn.x = home.x = 16;
				photoBtn.y = home.y = 316.8f;
				uiStage.getRoot().addActorBefore(menu, photoBtn);
				isShowingMenuItems = false;
			}
		}));
		// Set at once, so render switches to renderStep6 while these animations are still running.
		currentStep = Step.SIX;
	}
	
	/**
	 * Ends baking: the oven parts slide out, the mold image leaves the pie because the dough image
	 * replaces it, and the topping row drops in when bg5 arrives.
	 */
	private void step4Transition() {
		// The cover is placed just under the pie so it slides away behind it.
		uiStage.getRoot().addActorBefore(finalDoughGroup, step4bgTop);
		finalDoughGroup.removeActor(doughMold[chosenDoughMold]);
		animationImageFront.action(MoveBy.$(-WIDTH,0,.5f));
		animationImageBack.action(MoveBy.$(-WIDTH,0,.5f));
		slideSwitch.action(MoveBy.$(-WIDTH,0,.5f));
		circleButton.action(MoveBy.$(-WIDTH,0,.5f));
		step4bgTop.action(MoveBy.$(-WIDTH,0,.5f));
		finalDoughGroup.action(Sequence.$(ScaleTo.$(1.1f, 1.1f,0.2f),Parallel.$(ScaleTo.$(1f, 1f,0.2f),MoveBy.$(0,30,.2f))));
		uiStage.getRoot().addActorAfter(bg4, bg5);
		bg4.action(Sequence.$(MoveBy.$(-WIDTH,0,.5f),Delay.$(1)).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				uiStage.removeActor(bg4);
			}
		}));
		bg5.action(MoveBy.$(-WIDTH,0,.5f).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				uiStage.removeActor(animationImageBack);
				uiStage.removeActor(animationImageFront);
				uiStage.removeActor(step4bgTop);
				uiStage.removeActor(slideSwitch);
				uiStage.removeActor(circleButton);	
				statusBar.setStep(4);
				
				uiStage.addActor(step5ScrollPane);
				// Brings the row from Settings.HEIGHT down 160 px onto the screen.
				step5ScrollPane.action(Sequence.$(Delay.$(.0f),MoveBy.$(0, -160, .5f)));
				
			}
		}));
		// undo and clear go under menu so they stay hidden until showOrHideMenuItems fans them
		// out.
		uiStage.getRoot().addActorBefore(menu, undo);
		uiStage.getRoot().addActorBefore(menu, clear);
		
	}
	
	/**
	 * Ends step three: keeps the chosen top, frees the others, and builds the oven scene in the
	 * order back door, pie, cover, front door.
	 */
	private void step3Transition() {
		// The pane's page decides the top; 1 * WIDTH gives top 1.
		chosenDoughTop = (int) (step3ScrollPane.getScrollX()/WIDTH);
		List<Actor> actor2dispose = step3ScrollTable.getActors();
		for (int j = 0; j < actor2dispose.size(); j++) {
			if (j != chosenDoughTop){
				Image top = (Image)actor2dispose.get(j);
				top.getRegion().getTexture().dispose();
			}
		}
		
		Image image = (Image) step3ScrollTable.findActor("doughTop_"+chosenDoughTop);
		image.x = 0;
		// The top sits 5.5 px above the group's base.
		image.y = 1.1f*5;
		animationImageBack = new Image();
		animationImageFront = new Image();

		uiStage.removeActor(step3ScrollPane);
		
		finalDoughGroup.addActor(image);
		uiStage.getRoot().addActorAfter(bg3, bg4);
		uiStage.getRoot().addActorAfter(bg4, step4bgTop);
		bg3.action(Sequence.$(MoveBy.$(-WIDTH,0, .5f),Delay.$(1)).setCompletionListener(new OnActionCompleted() {
			public void completed(Action action) {
				uiStage.removeActor(bg3);
			};
		}));
		bg4.action(MoveBy.$(-WIDTH,0, .5f));
		
		// The pie shrinks to 0.8 and drops 30 px to fit the oven.
		finalDoughGroup.action(Sequence.$(ScaleTo.$(1.1f, 1.1f,0.2f),Parallel.$(ScaleTo.$(.8f, .8f,0.2f),MoveBy.$(0,-30,.2f))));
		// Tick leaves to the right; renderStep4 brings it back after the door opens.
		tick.action(MoveBy.$(200,0,1));
		step4bgTop.action(MoveBy.$(-WIDTH,0, .5f).setCompletionListener(new OnActionCompleted() {
			public void completed(Action action) {
				// Door images go one under and one over the pie, and the cover is put back just
				// under the front image.
				uiStage.getRoot().addActorBefore(finalDoughGroup, animationImageBack);
				uiStage.getRoot().addActorAfter(finalDoughGroup, animationImageFront);
				uiStage.removeActor(step4bgTop);
				uiStage.getRoot().addActorBefore(animationImageFront, step4bgTop);
				arrow.x = (WIDTH - arrow.width)*.5f;
				arrow.y = 320 * 0.375f;
				uiStage.addActor(arrow);
				arrow.action(Forever.$(Sequence.$(MoveBy.$(0, 20, .5f), MoveBy.$(0, -20, .5f))));
				
				// The switch starts on its right stop, the 1 s bake.
				slideSwitch.x = 90.5f;
				slideSwitch.y = 320 * 0.93f;
				uiStage.addActor(slideSwitch);
				
				circleButton.x = WIDTH*.73f;
				circleButton.y = 320*0.975f;
				circleButton.setActivated(false);
				uiStage.addActor(circleButton);
			};
		}));
		
		game.gameManager.actionResolver.logEvent("Selected Top - ID: " + chosenDoughTop);
		statusBar.setStep(3);
	}
	
	/**
	 * Ends step two: frees the filling textures, restores a plain bg2, builds finalDoughGroup from
	 * the mold, moves jam and pieces into it, and slides bg3 in.
	 */
	private void step2Transition() {
		uiStage.removeActor(step2outside);
		if(step2outside!=null) step2outside.getRegion().getTexture().dispose();
		uiStage.removeActor(step2inside);
		uiStage.removeActor(fillingBase);
		if(fillingBase!=null) fillingBase.getRegion().getTexture().dispose();
		
		// The holed bg2 is swapped for a plain one at the same depth, then freed.
		Image bg2copy = bg2;
		bg2  = new Image(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step2.png", Pixmap.class)),Scaling.none, 1, "bg2");
		uiStage.getRoot().addActorAfter(bg2copy, bg2);
		uiStage.removeActor(bg2copy);
		if(bg2copy!=null) bg2copy.getRegion().getTexture().dispose();
		
		finalDoughGroup = new Group("finalDoughGroup");
		// The group takes the mold's place and the mold moves to (0, 0) inside it, so it stays
		// where it was.
		finalDoughGroup.x = doughMold[chosenDoughMold].x;
		finalDoughGroup.y = doughMold[chosenDoughMold].y;
		finalDoughGroup.originX = doughMold[chosenDoughMold].width/2;
		finalDoughGroup.originY = doughMold[chosenDoughMold].height/2;
		
		doughMold[chosenDoughMold].x = 0;
		doughMold[chosenDoughMold].y = 0;
		finalDoughGroup.addActor(doughMold[chosenDoughMold]);
		uiStage.getRoot().addActorAfter(bg2, finalDoughGroup);
		

		
		
		//Coordinate
		float centerX = (fillingBase.x + fillingBase.x + fillingBase.width)*.5f;
		float centerY = (fillingBase. y+ fillingBase.y + fillingBase.height)*.5f;

		float x = centerX - step2maskedJam.width*.5f;
		float y = centerY - step2maskedJam.height*.5f;
		if (step2selectedItem != null) {
			step2maskedJam.x = x - finalDoughGroup.x;	
			step2maskedJam.y = y - finalDoughGroup.y;	
				step2maskedJam.color.set(step2selectedItem.jamColor.r ,step2selectedItem.jamColor.g,step2selectedItem.jamColor.b,.5f);	
				finalDoughGroup.addActor(step2maskedJam);
			}
		
		// final ingredient
		for (int i = jamIngredientBodyList.size()- 1; i >= 0; i--) {
			Image image = (Image)jamIngredientBodyList.get(i).getUserData();
			image.x = image.x - finalDoughGroup.x;
			image.y = image.y - finalDoughGroup.y;
			finalDoughGroup.addActor(image);
			world.destroyBody(jamIngredientBodyList.get(i));
			jamIngredientBodyList.remove(i);
		}
		pouringState = PouringState.HIDING;
		uiStage.getRoot().addActorAfter(bg2, bg3);
		bg2.action(Sequence.$(MoveBy.$(-WIDTH,0, .5f),Delay.$(1)).setCompletionListener(new OnActionCompleted() {
			public void completed(Action action) {
				uiStage.removeActor(bg2);
				bg2.getRegion().getTexture().dispose();
			};
		}));
		bg3.action(MoveBy.$(-WIDTH,0, .5f));
		statusBar.setStep(2);
		finalDoughGroup.action(Sequence.$(ScaleTo.$(1.1f, 1.1f,0.2f),ScaleTo.$(1f, 1f,0.2f)).setCompletionListener(new OnActionCompleted() {
			public void completed(Action action) {
				// The tops pane is added only after the pulse so it draws above the pie.
				uiStage.getRoot().addActorAfter(finalDoughGroup,step3ScrollPane);
			};
		}));
	}

	/**
	 * Bakes the current filling into one image: scales the filling to fillingBase's size and keeps
	 * only the pixels that land inside the mold mask.
	 */
	private Pixmap maskFillingJamAndIngredient() {
		Pixmap mask = ImageUtil.pngToPixmap("bakeScreen/dough00"+chosenDoughMold +"mask.png");
		Pixmap maskremake = new Pixmap(mask.getWidth(), mask.getHeight(), Pixmap.Format.RGBA8888);
		// Copies the mask three rows lower; pixmap rows run top-down.
		maskremake.drawPixmap(mask, 0, 0, mask.getWidth(), mask.getHeight() -3, 0, 3, mask.getWidth(), mask.getHeight() -3);
		mask.dispose();
		mask = maskremake;
		Pixmap jam = ImageUtil.pngToPixmap("bakeScreen/fillingBase.png");
		// Filling pixmap at the current scale; a 200 px image at scale 0.6 becomes 120 px.
		Pixmap scaledJam = new Pixmap((int)(jam.getWidth()*fillingBase.scaleX), (int)(jam.getHeight()*fillingBase.scaleY), Pixmap.Format.RGBA8888);
		scaledJam.drawPixmap(jam, 0, 0, jam.getWidth(), jam.getHeight(), 0, 0, scaledJam.getWidth(), scaledJam.getHeight());
		jam.dispose();
		Pixmap maskedJam = new Pixmap(mask.getWidth(), mask.getHeight(), Pixmap.Format.RGBA8888);
		int jamPixel, maskPixel;
		// The same offset is used on both axes; a 256 px mask with a 120 px filling gives 68.
		int offset  =(int) ((mask.getWidth()-scaledJam.getWidth())*.5f);
		p(scaledJam.getWidth());
		p(offset);

		// keep only the jam pixels that fall inside the dough mask
		for (int i = 0; i <= scaledJam.getHeight(); i++) {
			for (int j = 0; j <= scaledJam.getWidth(); j++) {
				jamPixel = scaledJam.getPixel(j, i);
				if (jamPixel != 0) {
					maskPixel = mask.getPixel(offset + j, offset + i);
					// Keeps a filling pixel only where the mask holds the same marker value
					// remakeFillingJamBG uses.
					if (maskPixel == -221642497) {
					maskedJam.setColor(jamPixel);
					maskedJam.drawPixel(j +offset, i + offset);
					}
				}
			}
		}
		scaledJam.dispose();
		mask.dispose();
		return maskedJam;
	}
	
	/**
	 * Returns a copy of the step-two background with a transparent hole shaped like the chosen
	 * mold.
	 */
	private Pixmap remakeFillingJamBG() {
		Pixmap step2Bg = asset.get("bakeScreen/bg_step2.png", Pixmap.class);
		Pixmap copyBg = new Pixmap(step2Bg.getWidth(), step2Bg.getHeight(), Pixmap.Format.RGBA8888);
		copyBg.drawPixmap(step2Bg, 0, 0);

		Pixmap mask = ImageUtil.pngToPixmap("bakeScreen/dough00"+chosenDoughMold +"mask.png");
		for (int i = 0; i < mask.getHeight(); i++) {
			for (int j = 0; j < mask.getWidth(); j++) {
				int pixel = mask.getPixel(j, i);
				if (pixel != 0) {
					// Each visible mask pixel is marked on the copy at offset (31, 141); mask
					// pixel (10, 20) marks (41, 161).
					copyBg.drawPixel(j + 31, i +141, -221642497);
				}
			}	
		}
		
		mask.dispose();
		Pixmap targetPixmap = new Pixmap(step2Bg.getWidth(), step2Bg.getHeight(), Pixmap.Format.RGBA8888);
		int pixel ;
		for (int i = 0; i < copyBg.getHeight(); i++) {
			for (int j = 0; j < copyBg.getWidth(); j++) {
				pixel = copyBg.getPixel(j, i);
				// Marked pixels become fully transparent, so background pixels already holding the
				// marker value would open too.
				if(pixel != -221642497){
					targetPixmap.drawPixel(j, i, pixel);
				} else {
					targetPixmap.drawPixel(j, i, 0);
				}
			}	
		}
		copyBg.dispose();
		
		return targetPixmap;
	}
	
	/**
	 * Builds the outer rim, named step2fillingdough so touchDown can start pouring on it, and the
	 * inner mold, each at per-mold offsets.
	 */
	private void setStep2OutsideInsideDough() {
		step2outside = new Image(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/doughOutside_"+chosenDoughMold+".png")),Scaling.none, 1, "step2fillingdough");
		step2outside.originX = step2outside.width*.5f;
		step2outside.originY = step2outside.height*.5f;

		step2inside = new Image(doughMoldAtlas.findRegion("dough00"+chosenDoughMold+"mold"), Scaling.none, 1, "setStep2OutsideInsideDough");
		step2inside.originX = step2inside.width*.5f;
		step2inside.originY = step2inside.height*.5f;
		
		switch(chosenDoughMold) {
		case 0:
			step2outside.x = 32.16f;
			step2outside.y = 82.56f;
			break;
		case 1:
			step2outside.x = 43.328f;
			step2outside.y = 85.44f;
			break;
		case 2:
			step2outside.x = 30.4f;
			step2outside.y = 82.08f;
			break;
		case 3:
			step2outside.x = 32;
			step2outside.y = 82.56f;
			break;
		case 4:
			step2outside.x = 33.6f;
			step2outside.y = 80.64f;
			break;
		case 5:
			step2outside.x = 31.04f;
			step2outside.y = 82.56f;
			break;
		case 6:
			step2outside.x = 32;
			step2outside.y = 77.28f;
			break;
		case 7:
			step2outside.x = 31.68f;
			step2outside.y = 81.6f;
			break;
		case 8:
			step2outside.x = 32.64f;
			step2outside.y = 81.6f;
			break;
		}
		
		
		step2inside.x = 30.08f;
		step2inside.y = 81.6f;
		step2inside.originX = step2inside.width*.5f;
		step2inside.originY = step2inside.height*.5f;
	}
	/**
	 * The item row leaves upward and the pot starts sliding in.
	 */
	private void step2ChoosingIngredientTransition() {
		step2ScrollPane.action(Sequence.$(Delay.$(.2f),MoveBy.$(0, 345, .5f)));
		pouringState = PouringState.SHOWING;
	}
	/**
	 * Ends step one: bg2 and the item row arrive, the chosen mold goes on stage alone, and the
	 * page arrows leave.
	 */
	private void step1Transition() {
		uiStage.addActor(bg2);
		uiStage.addActor(step2ScrollPane);
	
		bg1.action(Sequence.$(MoveBy.$(-WIDTH,0, .5f),Delay.$(1)).setCompletionListener(new OnActionCompleted() {
			public void completed(Action action) {
				uiStage.removeActor(bg1);
			};
		}));
		bg2.action(MoveBy.$(-WIDTH,0, .5f));
		
		// Page index = scrollX / WIDTH; this value also picks the physics outline, mask and dough
		// images.
		chosenDoughMold = (int) (step1ScrollPane.getScrollX()/WIDTH);
		
		
		Image image = doughMold[chosenDoughMold];
		image.x = 0;
		image.y = 81.6f;
		image.originX = image.width*.5f;
		image.originY = image.height*.5f;
		uiStage.addActor(image);
		
		// HUD is restacked before the arrows are removed, so they do not return.
		invalidateHudLayer();
		uiStage.removeActor(step1ScrollPane);
		uiStage.removeActor(left_arrow);
		uiStage.removeActor(right_arrow);
		
		
		image.action(Sequence.$(ScaleTo.$(1.1f, 1.1f,0.2f),ScaleTo.$(1f, 1f,0.2f)));
		step2ScrollPane.action(Sequence.$(Delay.$(.5f),MoveBy.$(0, -145, .5f)));
		statusBar.setStep(1);
		game.gameManager.actionResolver.logEvent("Selected Dough - ID: " + chosenDoughMold);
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
	public void resize(int width, int height) {}
	@Override
	public void show() {}
	@Override
	public void hide() {}
	/**
	 * Frees textures on pause; resume rebuilds them.
	 */
	@Override
	public void pause() {
		disposePixmap();
		
	}

	/**
	 * Frees only textures this screen made itself; atlas textures belong to the AssetManager.
	 */
	private void disposePixmap() {
		starEffect.dispose();
		loadingImage.getRegion().getTexture().dispose();
		
		bg1.getRegion().getTexture().dispose();
		bg2.getRegion().getTexture().dispose();
		bg3.getRegion().getTexture().dispose();
		bg4.getRegion().getTexture().dispose();
		bg5.getRegion().getTexture().dispose();
		bg6.getRegion().getTexture().dispose();
		// Only in step three are all three top textures still alive.
		if (currentStep==Step.THREE) {
			for (Actor a: step3ScrollTable.getActors())
			((Image) a).getRegion().getTexture().dispose();
		}
		
		if(step2maskedJam!=null) step2maskedJam.getRegion().getTexture().dispose();
		if(finalDoughGroup!=null &&finalDoughGroup.findActor("doughTop_"+chosenDoughTop) != null) {
			Image top =  (Image)finalDoughGroup.findActor("doughTop_"+chosenDoughTop);
			top.getRegion().getTexture().dispose();
		}
		// After baking starts, the dough and baked top have their own textures.
		if(fireLevel!=-1) {
			Image dough =  (Image)finalDoughGroup.findActor("dough");
			Image top =  (Image)finalDoughGroup.findActor("doughTop_"+chosenDoughTop);
			dough.getRegion().getTexture().dispose();
			top.getRegion().getTexture().dispose();
		}
		if (step5CoordinationPixmap != null) step5CoordinationPixmap.dispose();
		for (int i = 0; i < doorOpenAni1TR.length; i++) {
			doorOpenAni1TR[i].getTexture().dispose();
		}
		for (int i = 0; i < doorOpenAni2TR.length; i++) {
			doorOpenAni2TR[i].getTexture().dispose();
		}
		for (int i = 0; i < doorCloseAni1TR.length; i++) {
			doorCloseAni1TR[i].getTexture().dispose();
		}
		for (int i = 0; i < doorCloseAni2TR.length; i++) {
			doorCloseAni2TR[i].getTexture().dispose();
		}
	}

	/**
	 * Rebuilds what disposePixmap freed, choosing images by currentStep and fireLevel.
	 */
	@Override
	public void resume() {
		starEffect = new ParticleEffect();
		starEffect.load(Gdx.files.internal("common/star.p"), Gdx.files.internal("common"));
		starEffect.setPosition(WIDTH / 2 , 144);
		
		loadingImage.setRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/loading_screen_default.png")));
		bg1.setRegion(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step1.png", Pixmap.class)));
		// During filling bg2 must be the holed version again.
		if(currentStep == Step.TWO_FILLING) {
			bg2.setRegion(ImageUtil.pixmapToTextureRegion(remakeFillingJamBG()));
		} else {
			bg2.setRegion(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step2.png", Pixmap.class)));
		}
		bg3.setRegion(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step3.png", Pixmap.class)));
		bg4.setRegion(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step4.png", Pixmap.class)));
		
		bg5.setRegion(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step5.png", Pixmap.class)));
		bg6.setRegion(ImageUtil.pixmapToTextureRegion(asset.get("bakeScreen/bg_step6.png", Pixmap.class)));
		
		 if (currentStep==Step.THREE) {
			 step3ScrollTable.clear();
			 for (int i = 0; i < 3; i++) {
				Image image = new Image(ImageUtil.pixmapToTexture(ImageUtil.pngToPixmap("bakeScreen/dough00"+chosenDoughMold+"top"+i+".png")), Scaling.none, 1, "doughTop_"+i);
				step3ScrollTable.add(image);
			}
		}
		 fillingBasePixmap = asset.get("bakeScreen/fillingBase.png", Pixmap.class);
		 fillingBase.setRegion(ImageUtil.pixmapToTextureRegion(fillingBasePixmap));
		 getPixmapAnimation();
		if (currentStep == Step.FIVE)getStep5CoordinationPixmap();
		if(step2outside!=null) step2outside.setRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/doughOutside_"+chosenDoughMold+".png")));
		if (step2maskedJam!=null) step2maskedJam.setRegion(ImageUtil.pixmapToTextureRegion(maskFillingJamAndIngredient()));

		// After baking at fire level 1 or 2 the baked top is built below instead.
		if (finalDoughGroup!=null &&finalDoughGroup.findActor("doughTop_"+chosenDoughTop) != null && fireLevel < 1) {
			Image top =  ((Image)finalDoughGroup.findActor("doughTop_"+chosenDoughTop));
			top.setRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/dough00"+ chosenDoughMold + "top"+chosenDoughTop+".png")));
		}
		if (fireLevel!=-1) {
			switch(fireLevel) {
			case 0://not fired dough
				Image dough =  ((Image)finalDoughGroup.findActor("dough"));
				dough.setRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/dough00"+ chosenDoughMold +".png")));
				break;
			case 1:
			case 2:
				dough =  ((Image)finalDoughGroup.findActor("dough"));
				dough.setRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/dough00"+ chosenDoughMold + "bake.png")));
				Image top =  ((Image)finalDoughGroup.findActor("doughTop_"+chosenDoughTop));
				top.setRegion(ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("bakeScreen/dough00"+ chosenDoughMold + "bakedtop"+chosenDoughTop+".png")));
				break;
			}
		}
		
	}
	/**
	 * Topping item row with a stretched bar behind a scrolling table of subcategory buttons.
	 */
	public class Step5ItemScrollPane extends Group{
		Table table;
		DodoPane pane;
		public Step5ItemScrollPane(String name) {
			super(name);
			width = WIDTH;
			height = 96;
			Image menu_bar = new Image(commonAtlas.findRegion("menu_bar"));
			menu_bar.originX = menu_bar.width*.5f;
			menu_bar.originY = menu_bar.height*.5f;
			// The bar is scaled 25 times across its center to span the row.
			menu_bar.scaleX = 25;
			menu_bar.x = (width - menu_bar.width)*.5f;
			menu_bar.y = 6;
			addActor(menu_bar);

			table = new Table();
			table.getTableLayout().debug();
			pane = new DodoPane(table, name, glViewport);
			pane.x = 0;
			pane.y = height*.22f;
			pane.width = width;
			pane.height = height*.5f;
			addActor(pane);
		}
		/**
		 * Refills the row with the category's subcategories; names not in prefs get alpha 0.3, the
		 * rest 1.
		 */
		public void setItems(Step5MainCategory main) {
			table.clear();
			table.row().pad(0, 13, 0 ,0);
			for (int i = 0; i < main.subList.size(); i++) {
				Step5SubCategory s = main.subList.get(i);
				if (s.equals(selectedStep5SubCategory)) {
					s.setSelected(true);
				} else {
					s.setSelected(false);
				}
				table.add(s.getImage());
				if (!game.gameManager.prefs.contains(s.imageList.get(s.currentImageIndex).name)) {
					s.getImage().color.set(0,0,0,0.3f);
				} else {
					s.getImage().color.set(0,0,0,1f);
				}
			}
			table.pack();
		}
	}
	/**
	 * Tab strip for topping categories; it selects the first category when built.
	 */
	public class Step5CategoryScrollPane extends Group{
		Table table;
		DodoPane pane;
		public Step5CategoryScrollPane(String name) {
			super(name);
			width = WIDTH;
			height = 144;
			table = new Table().align(9).padLeft(0);
			table.getTableLayout().debug();
			table.row().align(Integer.valueOf(8));
			step5MainCategoryList.get(0).setSelected(true);
			selectedStep5MainCategory = step5MainCategoryList.get(0);
			refreshPane();
			pane = new DodoPane(table, name, glViewport);
			pane.x = 0;
			pane.y = 0;
			pane.width = width;
			pane.height = height*.5f;
			addActor(pane);
		}
		/**
		 * Rebuilds every tab: the first uses menu_tab_R, the last menu_tab_L, the rest
		 * menu_tab_LR; a selected tab adds a highlight and its enabled image 10 px lower.
		 */
		public void refreshPane() {
			table.clear();
			for (int i = 0; i < step5MainCategoryList.size(); i++) {
				Group tab = new Group("Step5CategoryScrollPane");
				Image menu_tab ;
				if(i == 0) {
					menu_tab = new Image(commonAtlas.findRegion("menu_tab_R"), Scaling.none);
				} else if (i == step5MainCategoryList.size() - 1) {
					menu_tab = new Image(commonAtlas.findRegion("menu_tab_L"), Scaling.none);
				} else {
					menu_tab = new Image(commonAtlas.findRegion("menu_tab_LR"), Scaling.none);
				}
				tab.width = menu_tab.width;
				tab.height = menu_tab.height+6;
				menu_tab.y = 6;
				tab.addActor(menu_tab);
				if (step5MainCategoryList.get(i).isSelected) {
					Image menu_selected = new Image(commonAtlas.findRegion("menu_selected"));
					if (i == 0) {
						menu_selected.x = (menu_tab.width - menu_selected.width)*.76f;
					} else if(i == step5MainCategoryList.size() - 1){
						menu_selected.x = (menu_tab.width - menu_selected.width)*.26f;
					} else {
						menu_selected.x = (menu_tab.width - menu_selected.width)*.60f;
					}
					menu_selected.y = -2;
					tab.addActor(menu_selected);
				}
				Image image;
				if (step5MainCategoryList.get(i).isSelected) {
					image = step5MainCategoryList.get(i).enableImg;
					image.x = (menu_tab.width - image.width)*.5f;
					image.y = -10;
				} else {
					image = step5MainCategoryList.get(i).disableImg;
					image.x = (menu_tab.width - image.width)*.5f;
					image.y = 5;
				}
				
				tab.addActor(step5MainCategoryList.get(i).getEncapsulationImage(image));
				table.add(tab);
			}
			table.pack();
		}
	}
	/**
	 * Filling item row: a stretched bar and a scrolling table of the given items.
	 */
	public class Step2ItemScrollPane extends Group{
		public Step2ItemScrollPane(String name ,Step2IngredientItem[] item) {
			super(name);
			width = WIDTH;
			height = 96;
			Image menu_bar = new Image(commonAtlas.findRegion("menu_bar"));
			menu_bar.originX = menu_bar.width*.5f;
			menu_bar.originY = menu_bar.height*.5f;
			menu_bar.scaleX = 25;
			menu_bar.x = (width - menu_bar.width)*.5f;
			menu_bar.y = 0;
			addActor(menu_bar);
			
			Table table = new Table();
			table.getTableLayout().debug();
			table.row().pad(0, 13, 0 ,0);
			
			for (Step2IngredientItem ingredientItem : item) {
				table.add(ingredientItem);
			}
			
			DodoPane pane = new DodoPane(table, name, glViewport);
			pane.x = 0;
			pane.y = height*.15f;
			pane.width = width;
			pane.height = height*.5f;
			addActor(pane);
		}
	}
	/**
	 * Filling category strip; it builds a tab only when there is exactly one category.
	 */
	public class Step2CategoryScrollPane extends Group{
		public Step2CategoryScrollPane(String name, Step2IngredientCategory[] category) {
			super(name);
			width = WIDTH;
			height = 115.2f;
			Image menu_tab_full = new Image(commonAtlas.findRegion("menu_tab_full"), Scaling.none);
			Table table = new Table().align(12).padLeft(10);
			table.getTableLayout().debug();
			table.row().align(Integer.valueOf(8));
			for (int i = 0; i < category.length; i++) {
				if (i==0 && category.length ==1) {
					Group tab = new Group("Test");
					tab.width = menu_tab_full.width;
					tab.height = menu_tab_full.height+6;
					menu_tab_full.y = 8;
					tab.addActor(menu_tab_full);
					category[i].x = (menu_tab_full.width - category[i].width)*.5f;
					category[i].y = 0;
					tab.addActor(category[i]);
					table.add(tab);
				}
			}
			table.pack();
			DodoPane pane = new DodoPane(table, name, glViewport);
			pane.x = 0;
			pane.y = 0;
			pane.width = width;
			pane.height = height*.5f;
			addActor(pane);
		}
	}
	
	/**
	 * Draws the pot and its jam overlay, sliding the pot in or out and choosing frames from
	 * pouringState and the shared clock.
	 */
	public class potJamAnimation {
		private Animation<TextureRegion>  potTurningDown,potStartDropping,potRepeatDropping, potTurningUp;
		private Animation<TextureRegion> jamTurningDown, jamStartDropping, jamRepeatDropping, jamTurningUp;
		private float x = WIDTH;
		private float y = 201.6f;
		private final float SPEED = .1f;
		public potJamAnimation() {
			potTurningDown= ImageUtil.getAnimation(potAnimationAtlas, "potA", new int[]{1,2,3,4,5,6,7,8},SPEED);
			potStartDropping= ImageUtil.getAnimation(potAnimationAtlas, "potA", new int[]{8,8},SPEED);
			potRepeatDropping= ImageUtil.getAnimation(potAnimationAtlas, "potA", new int[]{8,8},SPEED);
			potTurningUp= ImageUtil.getAnimation(potAnimationAtlas, "potA", new int[]{7,5,2,1},SPEED);
			
			jamTurningDown= ImageUtil.getAnimation(jamAnimationAtlas, "jamA", new int[]{1,2,3,4,5,6,7,8},SPEED);
			jamStartDropping= ImageUtil.getAnimation(jamAnimationAtlas, "jamA", new int[]{9,10},SPEED);
			jamRepeatDropping= ImageUtil.getAnimation(jamAnimationAtlas, "jamA", new int[]{11,12},SPEED);
			jamTurningUp= ImageUtil.getAnimation(jamAnimationAtlas, "jamA", new int[]{13,14,15,1},SPEED);
		}
		public void draw(SpriteBatch spriteBatch, float stateTime) {
			TextureRegion potTr = null;
			TextureRegion jamTr = null;
			if	(pouringState==PouringState.SHOWING) {
				// Sliding in moves 5 px per frame to 0.45 of WIDTH, then switches to IDLE.
				if (x <= WIDTH *.45f){
					x = WIDTH *.45f;
					pouringState = PouringState.IDLE;
				} else {
					x = x - 5;
				}
			}
			if	(pouringState==PouringState.HIDING) {
				if (x > WIDTH){
					x = WIDTH;
					pouringState = PouringState.IDLE;
				} else {
					x = x + 5;
				}
			}
			if (pouringState==PouringState.DOWNWARD) {
				// Pouring plays the 0.8 s turn-down, then looping drop frames.
				if (!potTurningDown.isAnimationFinished(stateTime)) {
					potTr = potTurningDown.getKeyFrame(stateTime, false);
					jamTr = jamTurningDown.getKeyFrame(stateTime, false);
				} else {
					if (!potStartDropping.isAnimationFinished(stateTime)) {
						potTr = potStartDropping.getKeyFrame(stateTime, false);
						jamTr = jamStartDropping.getKeyFrame(stateTime, false);
					} else {
						potTr = potRepeatDropping.getKeyFrame(stateTime, true);
						jamTr = jamRepeatDropping.getKeyFrame(stateTime, true);
					}
				}
			} else if (pouringState==PouringState.UPWARD) {
				potTr = potTurningUp.getKeyFrame(stateTime, false);
				jamTr = jamTurningUp.getKeyFrame(stateTime, false);
			} else {
				potTr = potAnimationAtlas.findRegion("potA", 1);
				jamTr = jamAnimationAtlas.findRegion("jamA", 1);
			}
			spriteBatch.draw(potTr, x, y);
			// The jam overlay is drawn tinted at alpha 0.5, and only once a filling is chosen.
			if (step2selectedItem != null ) {
				Sprite s = new Sprite(jamTr);
				s.setColor(step2selectedItem.jamColor);
				s.setPosition(x, y);
				s.draw(spriteBatch,.5f);
			}
		}
	}
	/**
	 * Console print helpers.
	 */
	public void p(String s) {
		System.out.println(s);
	}
	public void p(int s) {
		System.out.println(s);
	}
	public void p(double s) {
		System.out.println(s);
	}
	public void p(float s) {
		System.out.println(s);
	}
	/**
	 * Loads the topping menus from data/ingredient.xml: each main element names an enabled and
	 * disabled image, its sub elements give a category, and each img element's text names an atlas
	 * region. File order sets tab and item order.
	 */
	public void readIngredientData() {
		XmlReader xmlReader =new XmlReader();
		XmlReader.Element root = null;
		FileHandle file = Gdx.files.getFileHandle("data/ingredient.xml", Files.FileType.Internal);
		try {
			// If the file cannot be parsed, root stays null and the next line throws.
			root = xmlReader.parse(file);
		} catch (com.badlogic.gdx.utils.SerializationException e) {
			e.printStackTrace();
		}
		Array<XmlReader.Element> mains = root.getChildrenByNameRecursively("main");
		for (int i = 0; i < mains.size; i++) {
			Step5MainCategory main_category = new Step5MainCategory(
					"Step5MainCategory",
					new Image(ingredientsAtlas.findRegion(mains.get(i).get("enableImg")),Scaling.none, 1,mains.get(i).get("enableImg")),
					new Image(ingredientsAtlas.findRegion(mains.get(i).get("disableImg")),Scaling.none, 1,mains.get(i).get("disableImg")));
			Array<XmlReader.Element> sub = mains.get(i).getChildrenByName("sub");
			for (int j = 0; j< sub.size; j++) {
				Step5SubCategory sub_category = new Step5SubCategory("Step5SubCategory");
				sub_category.mainCategory = main_category;
				sub_category.category = sub.get(j).get("category");
				Array<XmlReader.Element> img = sub.get(j).getChildrenByName("img");
				for (int k = 0; k < img.size; k++) {
					sub_category.addImage(new Image(ingredientsAtlas.findRegion(img.get(k).getText()), Scaling.none, 1, img.get(k).getText()));
				}
				main_category.subList.add(sub_category);
			}
			step5MainCategoryList.add(main_category);
		}
	}

	/**
	 * Shows the success alert only if an alert is still open, and ends the upload wait.
	 */
	@Override
	public void facebookPhotoSuccessfullyUploaded() {
		if(hka != null) {
			eventStage = alertStage;
			alertStage.clear();
			
			hka = new HKAlertBox(game, "facebookPhotoSuccessfullyUploaded");
			hka.setPositiveOnly();
			hka.setText(game.gameManager.localeChar.get("upload_success"));
			
			alertStage.addActor(hka);
			hka.show(null);
			game.gameManager.actionResolver.logEvent("Upload To Facebook Successfully");
			game.gameManager.actionResolver.setPayPerAction("FirstFBUpload","FirstFBUpload");
		}
		
		isUploadingFacebook = false;
	}

	/**
	 * Closes any open alert, shows a failure toast and ends the upload wait.
	 */
	@Override
	public void facebookPhotoCancelUpload() {
		if(hka != null) {
			hka.hide(new OnActionCompleted() {
				@Override
				public void completed(Action action) {
					eventStage = uiStage;
					alertStage.clear();
					hka = null;
				}
			});
		}
		resolver.showToast(game.gameManager.localeChar.get("upload_failed"));
		isUploadingFacebook = false;
	}

	/**
	 * Clears the overlay and returns input to uiStage.
	 */
	@Override
	public void tutorialCompleted() {
		alertStage.clear();
		eventStage = uiStage;
	}
	/**
	 * Starts the 60 s upload timeout counted in renderStep6.
	 */
	@Override
	public void facebookAfterLogin() {
		p("facebookAfterLoginfacebookAfterLoginfacebookAfterLoginfacebookAfterLoginfacebookAfterLogin");
		isUploadingFacebook = true;
		facebookUploadTimer = 0;
	}
	/**
	 * Clears the gate and returns input to uiStage.
	 */
	@Override
	public void parentalGateCompleted() {
		alertStage.clear();
		eventStage = uiStage;
	}
}
