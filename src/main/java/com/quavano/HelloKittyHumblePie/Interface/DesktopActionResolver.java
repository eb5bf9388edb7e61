/*
 * Fills the platform contract with do-nothing bodies so the game can run where none of those
 * services exist. Each void method ignores its arguments. Each query returns a fixed default: null
 * for the resolution, the locale and all three listener getters, false for isOnline and
 * setPayPerAction, and 0 for azimuth, pitch and roll.
 */
package com.quavano.HelloKittyHumblePie.Interface;

import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

public class DesktopActionResolver implements ActionResolver {

	@Override
	public void showToast(String msg) {
		
	}

	@Override
	public void sendEmail(final String content, final String appname) {
		
	}	

	@Override
	public Vector2 getResolution() {
		// Callers on this platform get null, not a size, so they must not dereference it.
		return null;
	}

	@Override
	public boolean isOnline() {
		
		return false;
	}

	@Override
	public float getAzimuth() {
		return 0;
	}

	@Override
	public float getPitch() {
		return 0;
	}

	@Override
	public float getRoll() {
		return 0;
	}

	@Override
	public void showMopub() {
		
	}

	@Override
	public void removeMobpub() {
		
	}

	@Override
	public void requestPurchased(String product_id) {
		

	}

	@Override
	public void uploadPhotoFacebook(String fbcaption, byte[] pixels, FacebookUploadOnCompleteListener listener) {
		
	}

	@Override
	public FacebookUploadOnCompleteListener getFbAfterUploadListener() {
		// The matching setter stores nothing, so this stays null even after a listener is set.
		return null;
	}

	@Override
	public void setFbAfterUploadListener(FacebookUploadOnCompleteListener fbAfterUploadListener) {
		
	}

	@Override
	public FacebookLoginOnCompleteListener getFbAfterLoginListener() {
		return null;
	}

	@Override
	public void setFbAfterLoginListener(FacebookLoginOnCompleteListener fbAfterLoginListener) {
		
	}

	@Override
	public void showMoreApps() {
		
	}

	@Override
	public PurchaseListener getPurchaseListener() {
		return null;
	}

	@Override
	public void setPurchaseListener(PurchaseListener purchaseListener) {
		
	}

	@Override
	public void logEvent(String event) {
		
	}

	@Override
	public void logEventWithParameter(String event,
			HashMap<String, String> param) {
		
	}

	@Override
	public void showFeatured() {
		
	}

	/**
	 * Named action and parameter here, though the interface calls them currency and amount; both
	 * are ignored.
	 */
	@Override
	public boolean setPayPerAction(String action, String parameter) {
		
		return false;
	}

	@Override
	public void showRatingDialog() {
		
	}

	@Override
	public void customerSupport() {
		
	}

	@Override
	public void privacyPolicy() {
		
	}

	@Override
	public String getLanguageCountry() {
		return null;
	}

	@Override
	public void onPurchaseCancel(String product_id) {
		
	}

	@Override
	public void showAds() {
		
	}
	
}
