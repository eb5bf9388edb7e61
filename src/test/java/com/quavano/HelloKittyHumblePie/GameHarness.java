package com.quavano.HelloKittyHumblePie;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.quavano.HelloKittyHumblePie.Interface.ActionResolver;
import com.quavano.HelloKittyHumblePie.Interface.DesktopActionResolver;
import com.quavano.HelloKittyHumblePie.Interface.PurchaseListener;
import com.quavano.HelloKittyHumblePie.Screens.TitleScreen;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.mockito.stubbing.Answer;

/**
 * Runs the game as Main does, on libGDX's headless backend with a mocked GL and a 480x640
 * screen; touches go to the current screen's InputProcessor at window coordinates.
 */
public final class GameHarness {
	/**
	 * Static, so setup runs once for all the tests in one JVM.
	 */
	private static boolean started;

	private GameHarness() {
	}

	/**
	 * Synchronized so that two callers cannot both set up the backend.
	 */
	public static synchronized void startHeadless() {
		if (started) return;
		started = true;
		// Preferences go under user.home, which the headless files read once: keep them in target/.
		String home = System.getProperty("user.home");
		System.setProperty("user.home", new File("target").getAbsolutePath());
		// Sets Gdx.app and Gdx.files; the graphics and GL set below replace its own.
		new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
		System.setProperty("user.home", home);

		// Any GL call not stubbed below does nothing and returns 0.
		GL20 gl = mock(GL20.class);
		// Shaders compile and link, with no active attributes or uniforms to list.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Each texture gets a name of its own, which dispose gives back (its handle turns 0).
		AtomicInteger textureNames = new AtomicInteger();
		// Names count up from 1.
		when(gl.glGenTexture()).thenAnswer(invocation -> textureNames.incrementAndGet());
		Answer<Void> status = invocation -> {
			int name = invocation.getArgument(1);
			// Any other query, such as the count of active attributes or uniforms, reads back 0.
			boolean ok = name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS;
			((IntBuffer) invocation.getArgument(2)).put(0, ok ? 1 : 0);
			return null;
		};
		doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(480);
		when(graphics.getHeight()).thenReturn(640);
		// A fixed step, so run's frame count stands for seconds.
		when(graphics.getDeltaTime()).thenReturn(1 / 60f);
		when(graphics.getGL20()).thenReturn(gl);
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = graphics;
	}

	/** Clears the saved preferences (a fresh install), starts the game and renders until the title screen. */
	public static MyGame startGame(ActionResolver resolver) {
		startHeadless();
		// Clears the same preferences file that the game saves to.
		Gdx.app.getPreferences("HelloKittyPieShop").clear();
		Gdx.app.getPreferences("HelloKittyPieShop").flush();
		return restartGame(resolver);
	}

	/** Starts the game again over the saved preferences, as a later run would, up to the title screen. */
	public static MyGame restartGame(ActionResolver resolver) {
		MyGame game = new MyGame(resolver);
		game.create();
		// At most 10000 frames. If the title screen never comes, the game is returned on whatever
		// screen it reached.
		for (int frame = 0; frame < 10000 && !(game.getScreen() instanceof TitleScreen); frame++) {
			game.render();
		}
		return game;
	}

	/** Renders the given seconds of frames at 60 a second. */
	public static void run(MyGame game, float seconds) {
		// Rounds up to whole frames: 2 s is 120 frames, 1.5 s is 90.
		for (int frame = 0; frame < seconds * 60; frame++) {
			game.render();
		}
	}

	/** A press and release at window coordinates (y down), a frame apart. */
	public static void tap(MyGame game, int x, int y) {
		// Screens take input directly, without a Stage in front of them.
		InputProcessor input = (InputProcessor) game.getScreen();
		input.touchDown(x, y, 0, 0);
		game.render();
		input.touchUp(x, y, 0, 0);
		game.render();
	}

	/** A press at (x, y), a drag in steps to (toX, toY) and a release there. */
	public static void drag(MyGame game, int x, int y, int toX, int toY) {
		InputProcessor input = (InputProcessor) game.getScreen();
		input.touchDown(x, y, 0, 0);
		game.render();
		for (int step = 1; step <= 10; step++) {
			// Integer division rounds each step toward the start: 172 to 120 moves to 167 on the
			// first step.
			input.touchDragged(x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0);
			game.render();
		}
		// The release is at the exact target, whatever the steps rounded to.
		input.touchUp(toX, toY, 0, 0);
		game.render();
	}

	/** Reads a private field, such as a screen's stage. */
	public static Object field(Object owner, String name) {
		try {
			// Looks only at the runtime class, not its superclasses.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test instead of being skipped.
			throw new AssertionError(e);
		}
	}

	/** Window centres of the parental gate's digit keys 0-9. */
	private static final int[][] GATE_KEYS = {{240, 480}, {144, 407}, {240, 407}, {336, 407}, {144, 335},
		{240, 335}, {336, 335}, {144, 263}, {240, 263}, {336, 263}};
	private static final List<String> WORDS = Arrays.asList(
		"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine");

	/** The three digits that the gate's label spells out ("Parental Lock", a blank line, then the words). */
	public static int[] gateDigits(String gateText) {
		// "three, one, four" on the third line gives {3, 1, 4}.
		String[] words = gateText.split("\n")[2].split(", ");
		int[] digits = new int[3];
		// A word that is not a digit name gives -1.
		for (int i = 0; i < 3; i++) digits[i] = WORDS.indexOf(words[i]);
		return digits;
	}

	/** Taps the gate's key of that digit. */
	public static void tapGateKey(MyGame game, int digit) {
		tap(game, GATE_KEYS[digit][0], GATE_KEYS[digit][1]);
	}

	/** The desktop's resolver, recording the platform calls that the game makes. */
	public static class RecordingResolver extends DesktopActionResolver {
		public final List<String> calls = new ArrayList<String>();
		public PurchaseListener purchaseListener;

		@Override public void showMoreApps() { calls.add("showMoreApps"); }
		@Override public void privacyPolicy() { calls.add("privacyPolicy"); }
		@Override public void customerSupport() { calls.add("customerSupport"); }
		@Override public void showAds() { calls.add("showAds"); }
		@Override public void showRatingDialog() { calls.add("showRatingDialog"); }
		@Override public void logEvent(String event) { calls.add("logEvent " + event); }
		@Override public void requestPurchased(String productId) { calls.add("requestPurchased " + productId); }
		/**
		 * Records only the currency and always reports success.
		 */
		@Override public boolean setPayPerAction(String currency, String amount) {
			calls.add("setPayPerAction " + currency);
			return true;
		}
		@Override public PurchaseListener getPurchaseListener() { return purchaseListener; }
		@Override public void setPurchaseListener(PurchaseListener listener) { purchaseListener = listener; }
	}
}
