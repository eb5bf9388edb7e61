package com.quavano.HelloKittyHumblePie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.quavano.HelloKittyHumblePie.Interface.DesktopActionResolver;
import com.quavano.HelloKittyHumblePie.Screens.TitleScreen;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the game as Main does, on libGDX's headless backend with a mocked GL and a 480x640
 * screen.
 */
public class GameStartTest {

	/**
	 * Runs once for the class, before any test builds a MyGame, so every game below finds Gdx set
	 * up.
	 */
	@BeforeClass
	public static void startHeadless() {
		GameHarness.startHeadless();
	}

	@Test
	public void loadingEndsOnTheTitleScreen() {
		MyGame game = GameHarness.startGame(new DesktopActionResolver());
		assertTrue(game.getScreen() instanceof TitleScreen);
		assertTrue(game.gameManager.isTitleScreen());
		// Two seconds of the title screen: its stages act and draw, and its props' actions run.
		GameHarness.run(game, 2);
	}

	@Test
	public void aLoadingScreenPausedAndResumedDrawsItsReloadedSplash() {
		MyGame game = new MyGame(new DesktopActionResolver());
		game.create();
		game.pause();
		game.resume();
		// Read after resume: bg has to use the texture splashTR holds now, so a resume that
		// reloads only the region and not the sprite fails here.
		Texture splash = ((TextureRegion) GameHarness.field(game.getScreen(), "splashTR")).getTexture();
		assertSame(splash, ((Sprite) GameHarness.field(game.getScreen(), "bg")).getTexture());
	}

	@Test
	public void localeValuesKeepTheirEqualsSigns() {
		GameManager manager = new MyGame(new DesktopActionResolver()).gameManager;
		manager.currentLocale = "test_EQ";
		manager.loadLocaleChar();
		// The value has to come back whole, its own '=' included, not cut at it.
		assertEquals("1+1=2", manager.localeChar.get("sum"));
		assertEquals("Pie", manager.localeChar.get("name"));
	}

	@Test
	public void aTallerDesignIsLetterboxedInTheWindow() {
		// 320x480 scaled to the 480 width is 720 high, too high for 640: it shrinks to fit, centred.
		Rectangle viewport = new MyGame(new DesktopActionResolver()).gameManager.calculateGLViewport(320, 480);
		assertEquals(640, viewport.height, 0.01f);
		// Scale 640 / 480 = 4/3, so width 320 * 4/3 = 426.67 and x = (480 - 426.67) / 2 = 26.67.
		assertEquals(426.67f, viewport.width, 0.01f);
		assertEquals(26.67f, viewport.x, 0.01f);
		assertEquals(0, viewport.y, 0.01f);
	}
}
