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
		// Preferences go under user.home, which the headless files read once: keep them in target/.
		String home = System.getProperty("user.home");
		System.setProperty("user.home", new File("target").getAbsolutePath());
		new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
		System.setProperty("user.home", home);

		GL20 gl = mock(GL20.class);
		// Shaders compile and link, with no active attributes or uniforms to list.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Answer<Void> status = invocation -> {
			int name = invocation.getArgument(1);
			boolean ok = name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS;
			((IntBuffer) invocation.getArgument(2)).put(0, ok ? 1 : 0);
			return null;
		};
		doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(480);
		when(graphics.getHeight()).thenReturn(640);
		when(graphics.getDeltaTime()).thenReturn(1 / 60f);
		when(graphics.getGL20()).thenReturn(gl);
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = graphics;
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
