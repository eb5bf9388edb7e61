/*
 * Holds the game's shared state: the chosen locale, the asset queue, the screen history and the
 * persistent "HelloKittyPieShop" preferences. The constructor picks the locale first, and
 * loadAsset and loadLocaleChar both build file paths from it. Screen changes go through setScreen,
 * which passes the screen to the game and keeps the screen it replaces so that it can be disposed
 * later. Purchases and first-run setup are stored as preference keys whose empty-string value only
 * marks that the key is present.
 */
package com.quavano.HelloKittyHumblePie;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Logger;
import com.quavano.HelloKittyHumblePie.Context.Settings;
import com.quavano.HelloKittyHumblePie.Interface.ActionResolver;
import com.quavano.HelloKittyHumblePie.Screens.TitleScreen;

import java.util.HashMap;

public class GameManager {
	public ActionResolver actionResolver;
	public MyGame game;
	public AssetManager assetManager;
	public SoundManager soundManager;

	public Screen currentScreen;
	
	public Preferences prefs;
	
	public boolean isSoundEnabled = true;
	public boolean debugMode = true;

	/**
	 * The screen replaced by the last setScreen call, kept until disposePreviousScreen releases
	 * it.
	 */
	public Screen previousScreen;
	public boolean isTempSwitch;
	/**
	 * The screen saved by setTempScreen and restored by finishedTempScreen.
	 */
	public Screen preservedScreen;
	
	public int currentGameState = 0;
	
	public boolean shouldJump = false;

	
	public String currentLocale = "en_US";
	/**
	 * Stays null until loadLocaleChar fills it from the locale's text file.
	 */
	public HashMap<String, String> localeChar = null;
	
	public GameManager(MyGame _game, ActionResolver _ar) {
		super();
		game = _game;
		actionResolver = _ar;
		assetManager = new AssetManager();
		soundManager = new SoundManager(game);
		
		// Replaces the field's initial true, so every new instance starts with debugging off.
		debugMode = false;
		
		//check language set
		String languageCountry = _ar.getLanguageCountry();
		// Only zh_TW and zh_HK are kept; null or any other value, such as "zh_CN", falls back to
		// en_US.
		if (languageCountry != null && (languageCountry.equals("zh_TW") || languageCountry.equals("zh_HK")))
		{
			currentLocale = languageCountry;
		}
		else
		{
			currentLocale = "en_US";
		}
	}

	/**
	 * Only queues assets on the AssetManager; nothing is loaded until the manager is updated or
	 * finished elsewhere, and get() works only after that.
	 */
	public void loadAsset() {
		assetManager.load("titleScreen/c_s.png", Pixmap.class);
		assetManager.load("titleScreen/policy.png", Pixmap.class);
		assetManager.load("titleScreen/adsBanner320x32.png", Pixmap.class);
		assetManager.load("titleScreen/adsBanner320x88.png", Pixmap.class);
		assetManager.load("titleScreen/adsBanner_small.png", Pixmap.class);
		
		int i;
		for (i =0 ; i < 10; i++)
			assetManager.load("shopScreen/"+i+".png", Pixmap.class);
		
		assetManager.load("shopScreen/parentalgate_block.png", Pixmap.class);
		assetManager.load("shopScreen/parentalgate_input_Frame.png", Pixmap.class);
		assetManager.load("shopScreen/parentalgate_popup.png", Pixmap.class);
		assetManager.load("shopScreen/transBlack.png", Pixmap.class);

		// Uses currentLocale, so the locale must already be set; for example, zh_TW queues
		// "localization/image/image_zh_TW.txt".
		assetManager.load("localization/image/image_" + this.currentLocale + ".txt", TextureAtlas.class);
		
		assetManager.load("common/commonAtlas.txt", TextureAtlas.class);
		
		assetManager.load("common/ingredientsAtlas.txt", TextureAtlas.class);
		assetManager.load("titleScreen/titleScreenAtlas.txt", TextureAtlas.class);
		
		for (i = 1; i <= 9; i++)
			assetManager.load("titleScreen/KT_blink/title_KT000"+i+".png", Pixmap.class);

		assetManager.load("shopScreen/shopScreenAtlas.txt", TextureAtlas.class);
		
		// bakeScreen
		for (i =1 ; i <= 6; i++)
			assetManager.load("bakeScreen/bg_step"+i+".png", Pixmap.class);
		
		assetManager.load("common/doughAtlas.txt", TextureAtlas.class);
		assetManager.load("common/doughMoldAtlas.txt", TextureAtlas.class);
		assetManager.load("bakeScreen/jamAnimation.txt", TextureAtlas.class);
		assetManager.load("bakeScreen/potAnimation.txt", TextureAtlas.class);
		assetManager.load("bakeScreen/fillingBase.png", Pixmap.class);
		assetManager.load("bakeScreen/ovenScreenAtlas.txt", TextureAtlas.class);
		// The counter is appended without padding, so i = 5 gives "door005" and i = 12 gives
		// "door0012".
		for (i =1 ; i <= 17; i++)
			assetManager.load("bakeScreen/door00"+i+".png", Pixmap.class);
		
		//########fnt
		assetManager.load("font/Arial13.fnt", BitmapFont.class);
		assetManager.load("font/MarkerFelt15.fnt", BitmapFont.class);
		assetManager.load("font/Arial15.fnt", BitmapFont.class);
		assetManager.load("font/Arial5.fnt", BitmapFont.class);
		
		//#########other
		assetManager.load("sound/HumblePie_title_v1.mp3", Music.class);
		assetManager.load("sound/HumblePie_gameplay_v1.mp3", Music.class);
		
		assetManager.load("sound/Done.mp3", Sound.class);
		assetManager.load("sound/Generic_Button.mp3", Sound.class);
		assetManager.load("sound/Holding_Pie.mp3", Sound.class);
		assetManager.load("sound/LetsBake.mp3", Sound.class);
		assetManager.load("sound/Oven_cooking.mp3", Sound.class);
		assetManager.load("sound/Oven_done.mp3", Sound.class);
		assetManager.load("sound/Pie_done.mp3", Sound.class);
		assetManager.load("sound/Placing_ingredients.mp3", Sound.class);
		assetManager.load("sound/purchase.mp3", Sound.class);
		assetManager.load("sound/Slide_change_items.mp3", Sound.class);

	}
	
	public boolean isTitleScreen() {
		if (currentScreen != null && currentScreen instanceof TitleScreen)
			return true;
		else
			return false;
	}
	//just maintain previous screen
	public void setScreen(Screen screen) {
		// The game switches first; the old currentScreen is then moved to previousScreen rather
		// than disposed.
		game.setScreen(screen);
		previousScreen = currentScreen;
		currentScreen = screen;
		isTempSwitch = false;
	}

	/**
	 * Releases the screen kept by setScreen and clears the reference, so a second call does
	 * nothing.
	 */
	public void disposePreviousScreen() {
		if (previousScreen != null) {
			previousScreen.dispose();
			previousScreen  = null;
			System.gc();
		}
	}

	public Screen getPreviousScreen() {
		return previousScreen;
	}
	
	public Screen getCurrentScreen() {
		return currentScreen;
	}
	
	/**
	 * The current screen must be saved before setScreen overwrites currentScreen.
	 */
	public void setTempScreen(Screen screen) {
		preservedScreen = currentScreen;
		setScreen(screen); //this will automatically set previousScreen
		isTempSwitch = true;
	}

	public void disposeScreen(Screen screen) {
		screen.dispose();
	}
	
	/**
	 * Goes back to the saved screen and disposes the temporary one that was current.
	 */
	public void finishedTempScreen() {
		game.setScreen(preservedScreen);
		if (currentScreen != null) currentScreen.dispose();
		currentScreen = preservedScreen;
		isTempSwitch = false;
	}
	
	/**
	 * Loads the store and caches it in this.prefs; the basic products are written only when
	 * "hasExperience" is missing, which marks a first run.
	 */
	public void renewSavedState() {
		Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
		
		// new user. first time install
		if (!prefs.contains("hasExperience"))
		{
			// unlock the basic ingredients
			savePurchasedIngredient(prefs, Settings.product_basic);
			prefs.putString("packageBasic", "");
			// put hasExperience
			prefs.putBoolean("hasExperience", true);
			prefs.flush();
		}
		
		this.prefs = prefs;
	}
	
	/**
	 * Each product key is stored with an empty value, and the key being present is what counts as
	 * owned.
	 */
	private void savePurchasedIngredient(Preferences prefs, String[] productKeys){
		int length = productKeys.length;
		for (int i = 0; i < length; ++ i)
			prefs.putString(productKeys[i], "");
		prefs.flush();
	}
	
	
	/**
	 * This also removes "hasExperience", so the next renewSavedState treats the install as new and
	 * unlocks the basic products again.
	 */
	public void clearPurchasedIngredient() {
		Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
		prefs.clear();
		prefs.flush();
	}
	
	/**
	 * Each known package stores its product keys and its own package key; packageNoAds also
	 * removes the ads, and any other id changes nothing.
	 */
	public void unlockIngredients(String productId) {
		Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
		
		if (productId.equals("packageA"))
		{
			savePurchasedIngredient(prefs, Settings.product_A);
			saveString("packageA");
		}
		else if (productId.equals("packageB"))
		{
			savePurchasedIngredient(prefs, Settings.product_B);
			saveString("packageB");
		}
		else if (productId.equals("packageC"))
		{
			savePurchasedIngredient(prefs, Settings.product_C);
			saveString("packageC");
		}
		else if (productId.equals("packageNoAds"))
		{
			// remove the mobpub
			game.gameManager.actionResolver.removeMobpub();
			saveString("packageNoAds");
		}
	}
	
	public void saveString(String k) {
		Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
		prefs.putString(k, "");
		prefs.flush();
	}
	
	public void saveBoolean(String k, boolean bool) {
		Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
		prefs.putBoolean(k, bool);
		prefs.flush();
	}
	
	/**
	 * A missing key reads as false.
	 */
	public boolean getBoolean(String k) {
		Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
		return prefs.getBoolean(k, false);
	}

	public void saveInt(String k, int i) {
		Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
		prefs.putInteger(k, i);
		prefs.flush();
	}
	
	/**
	 * A missing key reads as 0.
	 */
	public int getInt(String k) {
		Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
		return prefs.getInteger(k, 0);
	}
	
	/**
	 * Computes a viewport of the desired aspect ratio that fits the screen, centered.
	 */
	public Rectangle calculateGLViewport(int desiredWidth, int desiredHeight)
	{
		Rectangle newViewport = new Rectangle();
		float newRatio;
		// Scales to fill the screen's longer side. Example: a 480x640 screen with a desired size
		// of 480x800 is portrait, so the ratio is 480/480 = 1 and the size is 480x800.
		if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
			newRatio = Gdx.graphics.getHeight() / (float) desiredHeight;
			newViewport.width = desiredWidth * newRatio;
			newViewport.height = Gdx.graphics.getHeight();
		} else {
			newRatio = Gdx.graphics.getWidth() / (float) desiredWidth;
			newViewport.width = Gdx.graphics.getWidth();
			newViewport.height = desiredHeight * newRatio;
		}
		// If one side is still too big, both sides shrink by the smaller fit ratio: in the
		// example, min(1, 640/800) = 0.8 gives 384x640.
		if (newViewport.width > Gdx.graphics.getWidth() || newViewport.height > Gdx.graphics
				.getHeight()) {
			float ratioX = Gdx.graphics.getWidth() / newViewport.width;
			float ratioY = Gdx.graphics.getHeight() / newViewport.height;
			float ratio = Math.min(ratioX, ratioY);
			newViewport.width = newViewport.width * ratio;
			newViewport.height = newViewport.height * ratio;
		}
		// The screen size is halved with integer division before the float is subtracted, so the
		// example centres at x = 240 - 192 = 48 and y = 0.
		newViewport.x = Gdx.graphics.getWidth() / 2 - newViewport.width / 2;
		newViewport.y = Gdx.graphics.getHeight() / 2 - newViewport.height / 2;

		return newViewport;
	}

	public void loadLocaleChar() {
		// Reads one internal file per locale, for example "localization/en_US.txt".
		FileHandle fileHandle = Gdx.files.getFileHandle("localization/" + this.currentLocale + ".txt", Files.FileType.Internal);
		String fileStr = fileHandle.readString();
		String[] fileContentSplitArr = fileStr.split("\n");
		this.localeChar = new HashMap<String, String>();
		Logger logger = new Logger("Pie", Logger.DEBUG);
		
		for (String line : fileContentSplitArr) {
			// Each line needs a key, an '=' and a non-empty value, because the value is read from
			// index 1.
			String[] splitStrArr = line.split("=");
			// values may themselves contain '=', so rejoin the remaining parts
			if (splitStrArr.length > 2 ) {
				for (int i = 2; i < splitStrArr.length; i ++ ) {
					splitStrArr[1] += "=" + splitStrArr[i]; 
					logger.debug("Locale" + splitStrArr[1] + ":" + splitStrArr[i] );
				}
				
			}
			logger.debug("Locale " + splitStrArr[0]);
			// A line such as "a=b=c" is stored as key "a" with the value "b=c"; when a key
			// repeats, the later line wins.
			this.localeChar.put(splitStrArr[0], splitStrArr[1]);
		}
		
	}
	
}
