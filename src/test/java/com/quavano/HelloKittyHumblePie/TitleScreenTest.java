/*
 * Checks the title screen's buttons, greeting animation, parental gate and return-day rewards on a
 * headless game whose audio is Mockito mocks, so plays and stops can be verified per asset. Taps
 * go through GameHarness at the window points kept at the top, each followed by a second of frames
 * so transitions and actions finish. The kitty touch is fed instead through a mocked Gdx.input
 * that the screen polls. Private screen fields are read by reflection. Saved choices are read back
 * from the HelloKittyPieShop preferences, and restartGame starts the game again to show what
 * persists.
 */
package com.quavano.HelloKittyHumblePie;

import static com.quavano.HelloKittyHumblePie.GameHarness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavano.HelloKittyHumblePie.Context.Settings;
import com.quavano.HelloKittyHumblePie.GameHarness.RecordingResolver;
import com.quavano.HelloKittyHumblePie.Screens.HKParentalGate;
import com.quavano.HelloKittyHumblePie.Screens.ShopScreen;
import com.quavano.HelloKittyHumblePie.Screens.TitleScreen;
import com.quavano.HelloKittyHumblePie.UI.DodoStage;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The title screen's jobs in the 480x640 window: the stage is 320 wide, drawn 1.5 times larger, so
 * window x = stage x * 1.5 and window y = 640 - stage y * 1.5.
 */
public class TitleScreenTest {
	/**
	 * Window points. SOUND (430, 482) is stage (286.7, 105.3), and BAKE (264, 560) is stage (176,
	 * 53.3).
	 */
	private static final int[] SOUND = {430, 482}, BAKE = {264, 560}, MORE_APPS = {430, 597};
	/**
	 * CANCEL is the gate's dismiss point. The other two open the privacy and support links.
	 */
	private static final int[] PRIVACY = {72, 223}, SUPPORT = {52, 317}, CANCEL = {425, 525};
	/**
	 * Holds the real audio so it can be put back after the class.
	 */
	private static Audio audio;

	/** Each loaded sound and music is a mock, so the test sees what plays and stops. */
	@BeforeClass
	public static void mockAudio() {
		GameHarness.startHeadless();
		audio = Gdx.audio;
		Audio mockAudio = mock(Audio.class);
		// thenAnswer makes a new mock for each loaded file, so the title music, the click and
		// LetsBake are separate mocks. One shared mock would merge their play counts.
		when(mockAudio.newSound(any())).thenAnswer(invocation -> mock(Sound.class));
		when(mockAudio.newMusic(any())).thenAnswer(invocation -> mock(Music.class));
		Gdx.audio = mockAudio;
	}

	@AfterClass
	public static void restoreAudio() {
		// Gdx is static and shared by every test in the run, so later classes must get the real
		// audio back.
		Gdx.audio = audio;
	}

	@Test
	public void soundButtonSwapsStateMusicAndSavedChoice() throws Exception {
		MyGame game = GameHarness.startGame(new RecordingResolver());
		Music music = game.gameManager.assetManager.get("sound/HumblePie_title_v1.mp3", Music.class);
		Sound click = game.gameManager.assetManager.get("sound/Generic_Button.mp3", Sound.class);
		// The title music starts when the title screen loads.
		verify(music).play();

		tapAndWait(game, SOUND);
		assertSame(region("sound_off", game), ((Image) field(game.getScreen(), "sound")).getRegion());
		verify(music).stop();
		// Turning sound off plays the click once, and verify's default checks exactly one call.
		verify(click).play();
		// Reads the saved value with the opposite default, so only a real false save passes.
		assertFalse(Gdx.app.getPreferences("HelloKittyPieShop").getBoolean("sound_enable", true));

		tapAndWait(game, SOUND);
		assertSame(region("sound_on", game), ((Image) field(game.getScreen(), "sound")).getRegion());
		verify(music, times(2)).play();
		// Turning sound on gives no click.
		verify(click).play();
		// The default is again the opposite of the expected value.
		assertTrue(Gdx.app.getPreferences("HelloKittyPieShop").getBoolean("sound_enable", false));

		// The third tap turns sound off again before the restart.
		tapAndWait(game, SOUND);
		MyGame next = GameHarness.restartGame(new RecordingResolver());
		assertSame(region("sound_off", next), ((Image) field(next.getScreen(), "sound")).getRegion());
		// The restarted game's new music mock must never play while sound is off.
		verify(next.gameManager.assetManager.get("sound/HumblePie_title_v1.mp3", Music.class), never()).play();
	}

	@Test
	public void letsBakeGoesToTheShopWithItsTutorial() throws Exception {
		RecordingResolver resolver = new RecordingResolver();
		MyGame game = GameHarness.startGame(resolver);
		tapAndWait(game, BAKE);
		verify(game.gameManager.assetManager.get("sound/LetsBake.mp3", Sound.class)).play();
		assertTrue(game.getScreen() instanceof ShopScreen);
		// The resolver records the analytics event for this button.
		assertTrue(resolver.calls.contains("logEvent Pressed [Let's Bake!] Button"));
		// A fresh install has no finishedOnce flag, so the shop opens with its tutorial.
		assertNotNull(((DodoStage) field(game.getScreen(), "alertStage")).getRoot().findActor("tutorial"));
	}

	@Test
	public void linksOpenBehindTheParentalGate() throws Exception {
		RecordingResolver resolver = new RecordingResolver();
		MyGame game = GameHarness.startGame(resolver);
		int[][] buttons = {MORE_APPS, PRIVACY, SUPPORT};
		String[] calls = {"showMoreApps", "privacyPolicy", "customerSupport"};
		String[] events = {"More Apps", "privacyPolicy", "customerSupport"};
		for (int i = 0; i < 3; i++) {
			// The gate before closed on its right code and gave the touches back to the menu.
			tapAndWait(game, buttons[i]);
			assertTrue(gateText(game).startsWith("Parental Lock"));
			for (int digit : gateDigits(game)) GameHarness.tapGateKey(game, digit);
			// The link call must come just before its logEvent, as the last two entries in that
			// order.
			List<String> last = resolver.calls.subList(resolver.calls.size() - 2, resolver.calls.size());
			assertEquals(Arrays.asList(calls[i], "logEvent Pressed [" + events[i] + "] Button"), last);
			// An empty alert stage means the gate has gone, so the next loop pass can tap the menu
			// again.
			assertTrue(((DodoStage) field(game.getScreen(), "alertStage")).getRoot().getActors().isEmpty());
		}
	}

	@Test
	public void tappingTheKittyRestartsTheGreeting() throws Exception {
		MyGame game = GameHarness.startGame(new RecordingResolver());
		GameHarness.run(game, 2);
		// Window (60, 600) is stage (40, 26.7), outside the kitty box, so the finished greeting
		// stays off.
		touchPolled(game, 60, 600);
		assertFalse((Boolean) field(game.getScreen(), "needToShowHkAnimation"));
		// Stage (155, 240), inside the box x 76-235, y 165-320.
		touchPolled(game, 232, 280);
		assertTrue((Boolean) field(game.getScreen(), "needToShowHkAnimation"));
		// A stateTime near zero shows the animation restarted from its first frame.
		assertTrue((Float) field(game.getScreen(), "stateTime") < 0.1f);
		GameHarness.run(game, 2);
		// Two seconds later the greeting has played out again.
		assertFalse((Boolean) field(game.getScreen(), "needToShowHkAnimation"));
	}

	@Test
	public void returnDaysRewardOnceEach() {
		RecordingResolver resolver = new RecordingResolver();
		MyGame game = GameHarness.startGame(resolver);
		Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
		// The first start records today as the install day in yyyyMMdd form.
		assertEquals(today, prefs.getInteger("installDay"));
		assertTrue(prefs.contains("packageBasic") && prefs.contains(Settings.product_basic[0]));
		String[] rewards = {"PlayNextDay", "PlayAgainDay3", "PlayAgainDay4"};
		for (int day = 1; day <= 3; day++) {
			String installDay = LocalDate.now().minusDays(day).format(DateTimeFormatter.BASIC_ISO_DATE);
			// Moves the install day back 1, 2 and 3 days and flushes it so the restart reads it.
			prefs.putInteger("installDay", Integer.parseInt(installDay)).flush();
			GameHarness.restartGame(resolver);
			// Each day is started twice, and the count of one shows that a second start does not
			// grant the reward again.
			GameHarness.restartGame(resolver);
			assertEquals(1, Collections.frequency(resolver.calls, "setPayPerAction " + rewards[day - 1]));
		}
		// Three rewards in all means the first-day start granted none.
		assertEquals(3, resolver.calls.stream().filter(call -> call.startsWith("setPayPerAction")).count());
	}

	@Test
	public void wrongDigitKeepsTheGateShutAndTheMenuCovered() throws Exception {
		RecordingResolver resolver = new RecordingResolver();
		MyGame game = GameHarness.startGame(resolver);
		tapAndWait(game, MORE_APPS);
		int[] digits = gateDigits(game);
		// Only the second digit is changed, so the code is wrong in one place.
		digits[1] = (digits[1] + 1) % 10;
		for (int digit : digits) GameHarness.tapGateKey(game, digit);
		// The gate still covers the menu, so this tap must not turn sound off.
		tapAndWait(game, SOUND);
		assertFalse(resolver.calls.contains("showMoreApps"));
		assertTrue(game.gameManager.isSoundEnabled);
		tapAndWait(game, CANCEL);
		assertTrue(((DodoStage) field(game.getScreen(), "alertStage")).getRoot().getActors().isEmpty());
	}

	@Test
	public void aGateHiddenAndShownAgainTakesItsNewCode() throws Exception {
		RecordingResolver resolver = new RecordingResolver();
		MyGame game = GameHarness.startGame(resolver);
		tapAndWait(game, MORE_APPS);
		// Every digit is entered wrong, so the gate stays shut.
		for (int digit : gateDigits(game)) GameHarness.tapGateKey(game, (digit + 1) % 10);
		HKParentalGate gate = (HKParentalGate) ((DodoStage) field(game.getScreen(), "alertStage")).getRoot().findActor("HKParentalGate");
		gate.hide();
		GameHarness.run(game, 1);
		// Showing the gate again gives a new code, read afresh from its label below.
		gate.show();
		GameHarness.run(game, 1);
		for (int digit : gateDigits(game)) GameHarness.tapGateKey(game, digit);
		assertTrue(resolver.calls.contains("showMoreApps"));
	}

	@Test
	public void releaseOffThePressedButtonDoesNothing() throws Exception {
		RecordingResolver resolver = new RecordingResolver();
		MyGame game = GameHarness.startGame(resolver);
		InputProcessor input = (InputProcessor) game.getScreen();
		// Window coordinates go straight to the screen's own InputProcessor, skipping the harness
		// tap.
		input.touchDown(SOUND[0], SOUND[1], 0, 0);
		input.touchUp(BAKE[0], BAKE[1], 0, 0);
		GameHarness.run(game, 0.5f);
		assertTrue(game.getScreen() instanceof TitleScreen);
		assertTrue(game.gameManager.isSoundEnabled);
		// A release away from the pressed button leaves sound on, stays on the title screen and
		// logs no completion.
		assertFalse(resolver.calls.contains("logEvent Robin: action completed"));
	}

	private static void tapAndWait(MyGame game, int[] point) {
		GameHarness.tap(game, point[0], point[1]);
		// One second of frames after each tap lets button actions and screen changes finish.
		GameHarness.run(game, 1);
	}

	/** One frame in which the polled input reports a fresh touch at the window point. */
	private static void touchPolled(MyGame game, int x, int y) {
		Input input = Gdx.input;
		Gdx.input = mock(Input.class);
		// justTouched and getX/getY are what the screen polls in render, so one render sees one
		// fresh touch.
		when(Gdx.input.justTouched()).thenReturn(true);
		when(Gdx.input.getX()).thenReturn(x);
		when(Gdx.input.getY()).thenReturn(y);
		game.render();
		// The harness input is restored at once so later frames and taps use it.
		Gdx.input = input;
	}

	private static TextureAtlas.AtlasRegion region(String name, MyGame game) {
		// The English image atlas supplies the sound_on and sound_off regions compared by
		// identity.
		return game.gameManager.assetManager.get("localization/image/image_en_US.txt", TextureAtlas.class).findRegion(name);
	}

	private static String gateText(MyGame game) throws Exception {
		DodoStage alertStage = (DodoStage) field(game.getScreen(), "alertStage");
		// The gate's question label, whose text spells out the three digits to enter.
		return ((Label) alertStage.getRoot().findActor("HKParentalGate_label")).getText().toString();
	}

	/** The three digits that the gate spells out. */
	private static int[] gateDigits(MyGame game) throws Exception {
		return GameHarness.gateDigits(gateText(game));
	}
}
