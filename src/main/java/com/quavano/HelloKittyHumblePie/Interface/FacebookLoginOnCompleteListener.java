/*
 * Callback a platform invokes once its Facebook login has finished.
 */
package com.quavano.HelloKittyHumblePie.Interface;

public interface FacebookLoginOnCompleteListener {
	public void facebookAfterLogin();
}
