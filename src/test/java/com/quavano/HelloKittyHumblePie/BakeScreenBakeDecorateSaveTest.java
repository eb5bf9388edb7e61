package com.quavano.HelloKittyHumblePie;

import static com.quavano.HelloKittyHumblePie.GameHarness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quavano.HelloKittyHumblePie.GameHarness.RecordingResolver;
import com.quavano.HelloKittyHumblePie.Screens.BakeScreen;
import com.quavano.HelloKittyHumblePie.Screens.ShopScreen;
import com.quavano.HelloKittyHumblePie.Screens.TitleScreen;
import com.quavano.HelloKittyHumblePie.Utils.ImageUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * BakeScreen's steps 4 to 6 (oven, toppings, result and photo), reached from a fresh install the
 * way a user does: title, shop, mold, no filling (the alert's OK), top. Touches are at window
 * coordinates of the 480x640 window; the input reports the last touch's place, as the desktop's does.
 */
public class BakeScreenBakeDecorateSaveTest {
	/**
	 * Collects the platform calls the game makes, as text.
	 */
	private final RecordingResolver resolver = new RecordingResolver();
	private Input savedInput;
	/**
	 * Set before each tap, so the mock input reports the place of the last touch.
	 */
	private int pointerX, pointerY;
	private MyGame game;
	private BakeScreen bake;

	@Before
	public void start() {
		GameHarness.startHeadless();
		// Restored in restoreInput, so later tests get the original input.
		savedInput = Gdx.input;
		Gdx.input = new MockInput() {
			@Override public int getX() { return pointerX; }
			@Override public int getY() { return pointerY; }
		};
		// startGame clears the preferences, so each test starts from a fresh install.
		game = GameHarness.startGame(resolver);
	}

	@After
	public void restoreInput() {
		Gdx.input = savedInput;
	}

	@Test
	public void theOvenBakesForTheSwitchStopsTimeAndOpens() {
		reachStep4();
		tap(240, 415); // the oven
		GameHarness.run(game, 2);
		assertEquals("CLOSE_IDLE", field(bake, "condition").toString());
		// Once in the oven the pie sits at y 171.6, that is 120 + 51.6.
		assertEquals(120f, ((Group) field(bake, "finalDoughGroup")).y - 51.6f, 0.01f);

		// Window x 172 to 120 is stage x 114.7 to 80.
		GameHarness.drag(game, 172, 170, 120, 170); // the switch, let go nearer the middle stop
		GameHarness.run(game, 0.6f);
		// Exact, because the switch snaps to the stop's value.
		assertEquals(48.9f, ((Actor) field(bake, "slideSwitch")).x, 0f);
		tap(390, 130); // the round button
		// Still baking after 2.3 s; after-bake by 2.6 s.
		GameHarness.run(game, 2.3f);
		assertEquals("FOUR_BAKING", step());
		GameHarness.run(game, 0.3f);
		assertEquals("FOUR_AFTER_BAKE", step());
		Group pie = (Group) field(bake, "finalDoughGroup");
		assertNotNull(pie.findActor("dough"));
		GameHarness.run(game, 2.5f); // the door opens, the pie comes out and the tick comes back
		assertEquals("OPEN_IDLE", field(bake, "condition").toString());
		tap(416, 490);
		GameHarness.run(game, 1);
		assertEquals("FIVE", step());
		assertTrue(resolver.calls.contains("logEvent Start Putting Decoration"));
	}

	@Test
	public void toppingsComeFromTheDataAndOnlyOwnedOnesGoOnTheDough() {
		reachStep5();
		tap(416, 490); // tick with no topping
		GameHarness.run(game, 1);
		assertEquals("noToppingAlert", ((Actor) field(bake, "hka")).name);
		tap(314, 422); // Cancel
		GameHarness.run(game, 1);
		assertNull(field(bake, "hka"));

		tap(142, 28); // the cookie category
		tap(50, 92); // its first item, cookie_Cracker
		tap(240, 310); // on the dough
		assertEquals("cookie_Cracker", lastToppingRegion());

		tap(48, 28); // the chocolate category
		tap(50, 92); // chocolate_Original, then again for its next variant
		GameHarness.run(game, 0.5f);
		tap(50, 92);
		tap(200, 250);
		assertEquals("chocolate_Original_02i", lastToppingRegion());

		tap(364, 92); // chocolate_Love is not owned: "oops"
		GameHarness.run(game, 1);
		assertEquals("needToPurchase", ((Actor) field(bake, "hka")).name);
		tap(167, 422); // OK opens the shop for a while
		assertTrue(game.getScreen() instanceof ShopScreen);
		// Owning packageA while the shop is open makes chocolate_Love placeable on return.
		game.gameManager.unlockIngredients("packageA");
		GameHarness.run(game, 1);
		tap(418, 566); // Next comes back
		GameHarness.run(game, 1);
		assertSame(bake, game.getScreen());
		assertNull(field(bake, "hka"));
		tap(280, 250);
		assertEquals("chocolate_Love", lastToppingRegion());

		tap(60, 482); // the menu shows undo and clear
		GameHarness.run(game, 0.5f);
		tap(60, 323);
		GameHarness.run(game, 0.5f);
		// Undo takes one of the three toppings placed above.
		assertEquals(2, toppings().size());
		tap(60, 402);
		GameHarness.run(game, 0.5f);
		assertEquals(0, toppings().size());

		tap(240, 310);
		tap(416, 490);
		GameHarness.run(game, 1);
		assertEquals("SIX", step());
		assertTrue(resolver.calls.contains("logEvent Finished Decoration - Count: 1"));
	}

	@Test
	public void theFirstPieIsRecordedAndItsPhotoSaved() {
		reachStep5();
		tap(50, 92);
		tap(240, 310);
		tap(416, 490);
		GameHarness.run(game, 2);
		tutorial(1);
		assertTrue(game.gameManager.getBoolean("finishedOnce"));
		assertEquals(1, game.gameManager.getInt("playTimes"));
		assertTrue(resolver.calls.contains("setPayPerAction FirstPizzaMade"));
		assertFalse(resolver.calls.contains("showRatingDialog")); // only the 3rd, 6th and 9th pie ask

		FileHandle folder = Gdx.files.external("HelloKittyPieShop");
		// Emptied first, so the only PNG listed is this photo.
		folder.deleteDirectory();
		tap(60, 128); // the menu, then the photo button
		GameHarness.run(game, 0.5f);
		tap(60, 208);
		GameHarness.run(game, 1);
		Pixmap photo = new Pixmap(folder.list(".png")[0]);
		assertEquals(480, photo.getWidth()); // the whole window
		assertEquals(640, photo.getHeight());
		photo.dispose();
		assertEquals("afterTakingScreenShotAlert", ((Actor) field(bake, "hka")).name);
		tap(240, 428); // OK
		GameHarness.run(game, 1);
		assertNull(field(bake, "hka"));

		tap(140, 128); // home
		GameHarness.run(game, 0.5f);
		assertTrue(game.getScreen() instanceof TitleScreen);
	}

	@Test
	public void theSwitchSnapsToTheNearestStop() {
		reachStep4();
		tap(240, 415);
		GameHarness.run(game, 2);
		// Window x of each drop and the stage x of the stop it should settle on.
		float[][] dropsAndStops = {{60, 7.25f}, {150, 90.5f}, {120, 48.9f}};
		float from = 172;
		for (float[] dropAndStop : dropsAndStops) {
			GameHarness.drag(game, (int) from, 170, (int) dropAndStop[0], 170);
			GameHarness.run(game, 0.6f);
			Actor slideSwitch = (Actor) field(bake, "slideSwitch");
			assertEquals(dropAndStop[1], slideSwitch.x, 0f);
			// The switch's centre in window x (stage x * 1.5), where the next drag starts.
			from = (slideSwitch.x + slideSwitch.width / 2) * 1.5f;
		}
	}

	@Test
	public void noToppingOffTheDoughAndUndoOfNoneDoesNothing() {
		reachStep5();
		tap(50, 92);
		tap(300, 520); // below the dough
		tap(440, 300); // beside it
		assertEquals(0, toppings().size());
		tap(60, 482);
		GameHarness.run(game, 0.5f);
		tap(60, 323); // undo
		GameHarness.run(game, 0.5f);
		assertEquals(0, toppings().size());
		assertEquals("FIVE", step());
	}

	@Test
	public void theScreenShotIsAPngOfTheGivenSize() {
		// Writes HelloKittyPieShop/size.png at the given size rather than the window's.
		ImageUtil.saveScreenShot("HelloKittyPieShop", "size", new Vector2(64, 48));
		Pixmap png = new Pixmap(Gdx.files.external("HelloKittyPieShop/size.png"));
		assertEquals(64, png.getWidth());
		assertEquals(48, png.getHeight());
		png.dispose();
	}

	/** Title, shop and steps 1 to 3 with as few taps as the code allows, each tutorial read. */
	private void reachStep4() {
		GameHarness.run(game, 2);
		tap(264, 560); // Bake
		GameHarness.run(game, 1);
		tutorial(2);
		tap(418, 566); // Next
		GameHarness.run(game, 1);
		bake = (BakeScreen) game.getScreen();
		tutorial(2);
		tap(416, 490); // tick: the first mold
		GameHarness.run(game, 1.5f);
		tutorial(2);
		tap(416, 490); // tick with no jam chosen, then the alert's OK
		GameHarness.run(game, 1);
		tap(160, 432);
		GameHarness.run(game, 1.5f);
		tap(416, 490); // tick: the first top
		GameHarness.run(game, 1.5f);
		tutorial(2);
		assertEquals("FOUR_BEFORE_PUT", step());
	}

	/** Puts the pie in, bakes it for a second at the switch's starting stop and takes it on to step 5. */
	private void reachStep5() {
		reachStep4();
		tap(240, 415);
		GameHarness.run(game, 2);
		tap(390, 130);
		GameHarness.run(game, 4);
		tap(416, 490);
		GameHarness.run(game, 1.5f);
		tutorial(2);
		assertEquals("FIVE", step());
	}

	/**
	 * Each sentence gets 0.7 s, then a tap; the final wait lets the last one close.
	 */
	private void tutorial(int sentences) {
		for (int i = 0; i < sentences; i++) {
			GameHarness.run(game, 0.7f);
			tap(240, 110);
		}
		GameHarness.run(game, 0.7f);
	}

	/**
	 * The pointer is set first, so getX and getY agree with the tap.
	 */
	private void tap(int x, int y) {
		pointerX = x;
		pointerY = y;
		GameHarness.tap(game, x, y);
	}

	private String step() {
		return field(bake, "currentStep").toString();
	}

	@SuppressWarnings("unchecked")
	private List<Image> toppings() {
		return (List<Image>) field(bake, "toppingList");
	}

	private String lastToppingRegion() {
		List<Image> toppings = toppings();
		// Toppings are drawn from atlas regions, so the region's name identifies the topping.
		return ((TextureAtlas.AtlasRegion) toppings.get(toppings.size() - 1).getRegion()).name;
	}
}
