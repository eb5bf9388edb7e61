package com.quavano.HelloKittyHumblePie;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.quavano.HelloKittyHumblePie.Interface.DesktopActionResolver;
import com.quavano.HelloKittyHumblePie.Screens.TitleScreen;

import java.io.File;
import java.nio.IntBuffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.stubbing.Answer;

/**
 * Starts the game as Main does, on libGDX's headless backend with a mocked GL and a 480x640
 * screen.
 */
public class GameStartTest {

	@BeforeClass
	public static void startHeadless() {
		GameHarness.startHeadless();
	}

	@Test
	public void loadingEndsOnTheTitleScreen() {
		MyGame game = new MyGame(new DesktopActionResolver());
		game.create();
		for (int frame = 0; frame < 10000 && !(game.getScreen() instanceof TitleScreen); frame++) {
			game.render();
		}
		assertTrue(game.getScreen() instanceof TitleScreen);
		assertTrue(game.gameManager.isTitleScreen());
		// Two seconds of the title screen: its stages act and draw, and its props' actions run.
		for (int frame = 0; frame < 120; frame++) {
			game.render();
		}
	}
}
