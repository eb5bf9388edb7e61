package com.quavano.HelloKittyHumblePie;

import static com.quavano.HelloKittyHumblePie.GameHarness.drag;
import static com.quavano.HelloKittyHumblePie.GameHarness.run;
import static com.quavano.HelloKittyHumblePie.GameHarness.startGame;
import static com.quavano.HelloKittyHumblePie.GameHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavano.HelloKittyHumblePie.GameHarness.RecordingResolver;
import com.quavano.HelloKittyHumblePie.Screens.BakeScreen;
import com.quavano.HelloKittyHumblePie.Screens.TitleScreen;
import com.quavano.HelloKittyHumblePie.UI.DodoPane;

import java.util.List;

import org.junit.Test;

/**
 * Steps 1 to 3 of the bake screen (mold, filling, top), reached from the title screen as a user
 * does, with touches at window coordinates. The 320x426 stage fills the 480x640 window, so a stage
 * point (x, y) is the window point (1.5x, 639.5 - 1.5y).
 */
public class BakeScreenTest {
	/**
	 * Window coordinates, y down.
	 */
	static final int[] TITLE_BAKE = {264, 560}, SHOP_NEXT = {419, 566}, TUTORIAL = {240, 190};
	static final int[] TICK = {416, 490}, MENU = {60, 481}, HOME_OPENED = {141, 481};
	static final int[] LEFT_ARROW = {24, 323}, RIGHT_ARROW = {454, 323}, PANE = {240, 320};
	/** Step 2: the second jam of the item row, the mold and a spot on the dough clear of pieces. */
	static final int[] JAM_2 = {147, 84}, MOLD = {240, 340}, DOUGH = {150, 420};
	static final int[] ALERT_OK = {162, 432}, ALERT_CANCEL = {320, 432};

	private final RecordingResolver resolver = new RecordingResolver();

	/** Bake on the title screen, the shop's tutorial while it shows, then Next. */
	private MyGame openBakeScreen(boolean finishedOnce) {
		MyGame game = startGame(resolver);
		// Saved before the title screen's first frame, which reads it.
		game.gameManager.saveBoolean("finishedOnce", finishedOnce);
		// The title screen's first frame sets the camera that its touches go through.
		run(game, 1);
		press(game, TITLE_BAKE);
		if (!finishedOnce) {
			run(game, 1);
			press(game, TUTORIAL);
			run(game, 0.4f);
			press(game, TUTORIAL);
		}
		press(game, SHOP_NEXT);
		assertTrue(game.getScreen() instanceof BakeScreen);
		return game;
	}

	/** A tap, then the 0.6 s that a button's press animation or a tutorial's sentence takes. */
	private static void press(MyGame game, int[] point) {
		tap(game, point[0], point[1]);
		run(game, 0.6f);
	}

	/** A left (-1) or right (1) swipe of 90 window pixels on a paging pane, then its snap. */
	private static void swipe(MyGame game, int direction) {
		// 90 window pixels are 60 stage units.
		drag(game, PANE[0], PANE[1], PANE[0] + 90 * direction, PANE[1]);
		run(game, 0.8f);
	}

	/** Once the pane rests on its page, a drag toward the previous one that moves it under 5 units. */
	private static void nudgeBack(MyGame game) {
		run(game, 1);
		drag(game, PANE[0], PANE[1], PANE[0] + 15, PANE[1]);
		run(game, 0.8f);
	}

	private static Object field(MyGame game, String name) {
		return GameHarness.field(game.getScreen(), name);
	}

	private static float moldPage(MyGame game) {
		// Pages are 320 stage units wide, the stage's width: a scroll of 640 is page 2.
		return ((DodoPane) field(game, "step1ScrollPane")).getScrollX() / 320;
	}

	private static Label tutorialLabel(MyGame game) {
		return (Label) ((Stage) field(game, "alertStage")).getRoot().findActor("tutorial_label");
	}

	private boolean logged(String event) {
		return resolver.calls.contains("logEvent " + event);
	}

	@Test
	public void firstPieTutorialTakesTouchesUntilItsLastSentence() {
		MyGame game = openBakeScreen(false);
		run(game, 1);
		assertEquals(game.gameManager.localeChar.get("Now_that_we_have_our_ingredients"), tutorialLabel(game).getText());
		press(game, TICK);
		assertEquals(game.gameManager.localeChar.get("choosing_a_shape"), tutorialLabel(game).getText());
		press(game, TICK);
		assertNull(tutorialLabel(game));
		// The first two ticks only advance the tutorial. The third selects the mold.
		assertFalse(logged("Selected Dough - ID: 0"));

		press(game, TICK);
		assertTrue(logged("Selected Dough - ID: 0"));
		run(game, 1);
		assertEquals(game.gameManager.localeChar.get("add_the_filling"), tutorialLabel(game).getText());
	}

	@Test
	public void moldPagesBySwipeAndArrowsAndTickBuildsItsWorld() {
		MyGame game = openBakeScreen(true);
		press(game, TICK);
		assertFalse("the tick waits one second", logged("Start Putting Jam"));
		swipe(game, -1);
		press(game, RIGHT_ARROW);
		press(game, LEFT_ARROW);
		nudgeBack(game);
		press(game, TICK);
		assertTrue(logged("Selected Dough - ID: 1"));
		assertTrue(logged("Start Putting Jam"));
		// The mold's outline and the jam's loop.
		assertEquals(2, ((World) field(game, "world")).getBodyCount());
	}

	@Test
	public void moldPagingStopsAtTheFirstAndLastPage() {
		MyGame game = openBakeScreen(true);
		swipe(game, 1);
		swipe(game, -1);
		// A right swipe on the first page stays there, so the left swipe reaches page 1.
		assertEquals(1, moldPage(game), 0);
		// Eight more left swipes from page 1 would pass page 8, but paging stops at the last page.
		for (int swipe = 1; swipe <= 8; swipe++) swipe(game, -1);
		assertEquals(8, moldPage(game), 0);
		swipe(game, 1);
		assertEquals(7, moldPage(game), 0);
	}

	@Test
	public void fillingPoursJamToItsLimitAndKeepsPiecesInTheMold() {
		MyGame game = openBakeScreen(true);
		run(game, 1);
		press(game, TICK);
		run(game, 1);
		press(game, JAM_2);
		press(game, MOLD);
		run(game, 1);
		assertTrue(logged("Selected Jam - ID: 1"));

		InputProcessor input = (InputProcessor) game.getScreen();
		// Called directly so the finger stays down across 8 s of frames, which tap cannot do.
		input.touchDown(DOUGH[0], DOUGH[1], 0, 0);
		run(game, 8);
		input.touchUp(DOUGH[0], DOUGH[1], 0, 0);
		run(game, 2);
		assertEquals(1.1f, (Float) field(game, "fillingBaseScale"), 0.0031f);
		@SuppressWarnings("unchecked")
		List<Body> pieces = (List<Body>) field(game, "jamIngredientBodyList");
		assertTrue(pieces.size() > 10);
		for (Body piece : pieces) {
			// Within the round mold's outline, 63..257 by 118..312 pixels.
			float x = piece.getPosition().x * 32, y = piece.getPosition().y * 32;
			assertTrue(x + "," + y, x > 63 && x < 257 && y > 118 && y < 312);
		}

		press(game, TICK);
		assertTrue(logged("Start Choosing Top"));
		Group pie = (Group) ((Stage) field(game, "uiStage")).getRoot().findActor("finalDoughGroup");
		assertNotNull(pie.findActor("step2maskedJam"));
		assertNotNull(pie.findActor("jam_circle"));
	}

	@Test
	public void noFillingAlertCancelStaysAndOkGoesOn() {
		MyGame game = openBakeScreen(true);
		run(game, 1);
		press(game, TICK);
		run(game, 1);
		press(game, TICK);
		run(game, 0.5f);
		// Cancel stays on the filling step, so choosing a jam still works.
		press(game, ALERT_CANCEL);
		// Still choosing: a jam and the mold start the filling; ticking with nothing poured asks again.
		press(game, JAM_2);
		press(game, MOLD);
		run(game, 1);
		assertTrue(logged("Selected Jam - ID: 1"));
		press(game, TICK);
		run(game, 0.5f);
		press(game, ALERT_OK);
		run(game, 1);
		press(game, TICK);
		assertTrue(logged("Start Baking"));
		assertFalse(logged("Start Choosing Top"));
	}

	@Test
	public void topPagesAndTickMovesOnWithIt() {
		MyGame game = openBakeScreen(true);
		run(game, 1);
		press(game, TICK);
		run(game, 1);
		press(game, TICK);
		run(game, 0.5f);
		press(game, ALERT_OK);
		run(game, 1);
		swipe(game, -1);
		swipe(game, -1);
		swipe(game, -1);
		swipe(game, 1);
		nudgeBack(game);
		press(game, TICK);
		assertTrue(logged("Selected Top - ID: 1"));
		assertTrue(logged("Start Baking"));
	}

	@Test
	public void menuShowsAndHidesHomeWhichGoesToTheTitle() {
		MyGame game = openBakeScreen(true);
		// The second MENU closes the menu, so HOME_OPENED then has no effect.
		press(game, MENU);
		press(game, MENU);
		press(game, HOME_OPENED);
		assertTrue(game.getScreen() instanceof BakeScreen);
		press(game, MENU);
		press(game, HOME_OPENED);
		assertTrue(game.getScreen() instanceof TitleScreen);
	}
}
