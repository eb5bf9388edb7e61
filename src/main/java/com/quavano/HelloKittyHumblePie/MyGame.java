/*
 * The game passes itself to a new GameManager, then opens the loading screen through it so the
 * manager tracks it.
 */
package com.quavano.HelloKittyHumblePie;

import com.badlogic.gdx.Game;
import com.quavano.HelloKittyHumblePie.Interface.ActionResolver;
import com.quavano.HelloKittyHumblePie.Screens.LoadingScreen;

public class MyGame extends Game {
	public GameManager gameManager;
	
	public MyGame(ActionResolver _ar) {
		super();
		gameManager = new GameManager(this, _ar);
	}
	@Override
	public void create() {
		 //load screen
		
		gameManager.setScreen(new LoadingScreen(this));
	}
}
