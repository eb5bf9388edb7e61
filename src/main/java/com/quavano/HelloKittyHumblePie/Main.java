/*
 * Desktop launcher that runs the game in a 480x640 JOGL window with a desktop action resolver.
 */
package com.quavano.HelloKittyHumblePie;

import com.badlogic.gdx.backends.jogl.JoglApplication;
import com.quavano.HelloKittyHumblePie.Interface.DesktopActionResolver;

public class Main {
	public static void main (String[] argv) {
		DesktopActionResolver ar = new DesktopActionResolver();
		new JoglApplication(new MyGame(ar), "HelloKittyHumberPie",  480, 640, true);
	}
}
