/*
 * Single callback fired once the tutorial has been completed fully.
 */
package com.quavano.HelloKittyHumblePie.Interface;

public interface TutorialCompletedListener {
	public void tutorialCompleted();
}
