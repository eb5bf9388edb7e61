/*
 * Plays looping background music from assets already loaded by the AssetManager, stopping the
 * track that was playing before.
 */
package com.quavano.HelloKittyHumblePie;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class SoundManager {
	public MyGame game;
	public Music currentMusic;
	
	public SoundManager(MyGame _game) {
		game = _game;
	}
	public void playMusic(String musicName) {
		// The track must already be loaded, because AssetManager.get fails for an asset that is
		// not.
		Music music = game.gameManager.assetManager.get(musicName, Music.class);
		
		//stop current music first
		if (currentMusic != null) currentMusic.stop();
		
		music.setLooping(true);
		music.play();
		currentMusic = music;
	}
	
	public void playSound(Sound sound) {
		
	}
	
	public Music getCurrentMusic() {
		return currentMusic;
	}
}
