// Stands in for the libGDX 0.9 class com.badlogic.gdx.backends.jogl.JoglApplication: opens the
// game's window through the LWJGL3 backend of libGDX 1.11.0.
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class JoglApplication {

	/**
	 * Opens a window of the given title and size and runs the listener in it until the window
	 * closes. The LWJGL3 backend always gives OpenGL ES 2.0 calls, so useGL20 changes nothing.
	 */
	public JoglApplication(ApplicationListener listener, String title, int width, int height, boolean useGL20) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(title);
		config.setWindowedMode(width, height);
		new Lwjgl3Application(listener, config);
	}
}
