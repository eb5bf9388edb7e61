/*
 * Drives the shop end to end through GameHarness. Each test starts a fresh game, reaches the shop
 * by tapping Bake on the title screen, then taps, drags or fires purchase callbacks. Checks then
 * look up actors by name on the screen's stages, which are read by reflection from its private
 * fields. JUnit makes a new test instance per test, so each test gets its own RecordingResolver.
 * The resolver records every platform call as a string and keeps the purchase listener used to
 * deliver results. The finishedOnce flag decides whether the tutorial appears, so it must be saved
 * before the Bake tap.
 */
package com.quavano.HelloKittyHumblePie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavano.HelloKittyHumblePie.Context.Settings;
import com.quavano.HelloKittyHumblePie.GameHarness.RecordingResolver;
import com.quavano.HelloKittyHumblePie.Screens.BakeScreen;
import com.quavano.HelloKittyHumblePie.Screens.ShopScreen;
import com.quavano.HelloKittyHumblePie.UI.DodoPane;

import org.junit.Test;

/**
 * The shop, reached as a user does (Bake on the title screen), touched at window coordinates of the
 * 480x640 window: stage x = window x / 1.5, stage y = (638.5 - window y) / 1.5.
 */
public class ShopScreenTest {
	/**
	 * Assertions search its calls list, and purchase results are pushed through its stored
	 * purchaseListener.
	 */
	private final RecordingResolver resolver = new RecordingResolver();

	/** A fresh install on the title screen; with tutorialDone the first pie is already made. */
	private MyGame toShop(boolean tutorialDone) {
		MyGame game = GameHarness.startGame(resolver);
		// Saved before the Bake tap so the shop opens without its tutorial.
		if (tutorialDone) game.gameManager.saveBoolean("finishedOnce", true);
		GameHarness.run(game, 0.5f); // a screen maps touches through the camera its first frames set
		// Window (263, 558) is stage (175.3, 53.7): the Bake button on the title screen.
		GameHarness.tap(game, 263, 558);
		// A full second lets the screen change finish before the type check.
		GameHarness.run(game, 1);
		assertTrue(game.getScreen() instanceof ShopScreen);
		return game;
	}

	private static Group root(MyGame game, String stageField) {
		// The stage is a private field of the current screen, so it is read by reflection.
		return ((Stage) GameHarness.field(game.getScreen(), stageField)).getRoot();
	}

	private static String text(Group root, String label) {
		return ((Label) root.findActor(label)).getText().toString();
	}

	/** Opens the gate of set A and enters its three words' digits, the first one wrong if asked. */
	private void buyA(MyGame game, boolean firstWrong) throws Exception {
		// Window (378, 344) is stage (252, 196.3), set A's buy button.
		GameHarness.tap(game, 378, 344);
		GameHarness.run(game, 0.5f);
		int[] digits = GameHarness.gateDigits(text(root(game, "alertStage"), "HKParentalGate_label"));
		// Adding one modulo ten always gives a different digit, for example 9 becomes 0.
		if (firstWrong) digits[0] = (digits[0] + 1) % 10;
		for (int digit : digits) GameHarness.tapGateKey(game, digit);
	}

	@Test
	public void tutorialShowsEachSentenceOnTapThenGivesTouchesBack() throws Exception {
		MyGame game = toShop(false);
		Group alerts = root(game, "alertStage");
		assertEquals(game.gameManager.localeChar.get("hi_there"), text(alerts, "tutorial_label"));
		// Any tap advances the tutorial. The second tap lands while the text animates, so after
		// the wait only one sentence has passed.
		GameHarness.tap(game, 240, 300);
		GameHarness.run(game, 0.1f);
		GameHarness.tap(game, 240, 300); // during the animation: ignored
		GameHarness.run(game, 1);
		assertEquals(game.gameManager.localeChar.get("Before_you_get_started"), text(alerts, "tutorial_label"));
		GameHarness.tap(game, 240, 300);
		GameHarness.run(game, 1);
		// The third tap removes the tutorial, and the next tap reaches the buy button behind it.
		assertNull(alerts.findActor("tutorial"));
		GameHarness.tap(game, 378, 344);
		GameHarness.run(game, 0.5f);
		assertNotNull(alerts.findActor("HKParentalGate"));
	}

	@Test
	public void draggingASetScrollsItsIngredientsSideways() throws Exception {
		MyGame game = toShop(true);
		Group setA = (Group) root(game, "uiStage").findActor("setA");
		// A 200-pixel leftward drag in the window is 133.3 stage units, matched to within 1.
		GameHarness.drag(game, 330, 300, 130, 300);
		assertEquals(200 / 1.5f, ((DodoPane) setA.findActor("innerScrollPane")).getScrollX(), 1);
	}

	@Test
	public void buyOpensTheGateAndOnlyTheRightDigitsRequestThePurchase() throws Exception {
		MyGame game = toShop(true);
		buyA(game, true);
		// A wrong digit sends no purchase request.
		assertFalse(resolver.calls.contains("requestPurchased packageA"));
		// Stage (283.3, 74.3); the title screen's cancel sits at almost the same point.
		GameHarness.tap(game, 425, 526); // dismiss
		assertNull(root(game, "alertStage").findActor("HKParentalGate"));
		buyA(game, false);
		assertTrue(resolver.calls.contains("requestPurchased packageA"));
	}

	@Test
	public void purchaseSuccessShowsTheSetAsPurchased() throws Exception {
		MyGame game = toShop(true);
		assertNotNull(root(game, "uiStage").findActor("A"));
		game.gameManager.unlockIngredients("packageA");
		// The ingredients are unlocked first, as the listener's refresh reads the saved state.
		resolver.purchaseListener.purchasedSuccess();
		Group ui = root(game, "uiStage");
		assertNull(ui.findActor("A"));
		TextureAtlas atlas = game.gameManager.assetManager.get("shopScreen/shopScreenAtlas.txt", TextureAtlas.class);
		Group setA = (Group) ui.findActor("setA");
		// The fourth child of set A must be the atlas's purchased_btn region itself, not a copy.
		assertSame(atlas.findRegion("purchased_btn"), ((Image) setA.getActors().get(3)).getRegion());
	}

	@Test
	public void nextGoesToBakeOrBackToTheScreenThatOpenedTheShop() {
		MyGame game = toShop(true);
		// Window (418, 566) is stage (278.7, 48.3), the Next button.
		GameHarness.tap(game, 418, 566);
		GameHarness.run(game, 0.5f);
		assertTrue(game.getScreen() instanceof BakeScreen);
		BakeScreen bake = (BakeScreen) game.getScreen();
		ShopScreen shop = new ShopScreen(game, false);
		// A shop built with false is set over the bake screen. Its Next must return to that same
		// BakeScreen instance rather than build a new one.
		game.gameManager.setTempScreen(shop);
		GameHarness.run(game, 0.1f);
		GameHarness.tap(game, 418, 566);
		GameHarness.run(game, 0.5f);
		assertSame(bake, game.getScreen());
		// The shop it leaves is disposed, with the textures it made itself.
		assertEquals(0, ((TextureRegion) GameHarness.field(shop, "mainBg")).getTexture().getTextureObjectHandle());
	}

	@Test
	public void gameplayMusicTakesOverFromTheTitleMusic() {
		MyGame game = toShop(true);
		assertSame(game.gameManager.assetManager.get("sound/HumblePie_gameplay_v1.mp3", Music.class),
			game.gameManager.soundManager.currentMusic);
	}

	@Test
	public void unknownProductsSaveNothingAndTheBasicSetIsUnlockedOnce() {
		MyGame game = GameHarness.startGame(resolver);
		GameManager manager = game.gameManager;
		manager.renewSavedState();
		Preferences prefs = manager.prefs;
		// A fresh install writes every basic product key.
		for (String product : Settings.product_basic) assertTrue(prefs.contains(product));
		int saved = prefs.get().size();
		manager.unlockIngredients("packageZ");
		// An unknown package leaves the number of saved keys unchanged.
		assertEquals(saved, prefs.get().size());
		prefs.remove(Settings.product_basic[0]);
		manager.renewSavedState();
		// A removed basic key is not written back by a second renewal, so the basic set is granted
		// only once.
		assertFalse(prefs.contains(Settings.product_basic[0]));
	}
}
