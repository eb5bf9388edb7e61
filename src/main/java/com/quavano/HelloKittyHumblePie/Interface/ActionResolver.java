/*
 * Declares the services the game asks of its host platform: toasts, email, connectivity, ads,
 * device orientation angles, purchases, Facebook photo upload, event logging, rating, support and
 * privacy pages, and locale. Each platform supplies its own implementation. Listener getter and
 * setter pairs let the game register the callback through which a platform reports back.
 */
package com.quavano.HelloKittyHumblePie.Interface;

import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

public interface ActionResolver {
    public void showToast(final String msg);
    public void sendEmail(final String content, final String appname);
    public boolean isOnline();
    public void showMopub();
    public void removeMobpub();
    public Vector2 getResolution();

    public float getAzimuth();
    public float getPitch();
    public float getRoll();
    
    public void requestPurchased(final String product_id);
    /**
     * pixels carries the image as raw bytes, and listener is told whether the upload succeeded or
     * was cancelled.
     */
    public void uploadPhotoFacebook(String fbcaption, byte[] pixels,
			FacebookUploadOnCompleteListener listener);
    
    public FacebookUploadOnCompleteListener getFbAfterUploadListener();
    public void setFbAfterUploadListener(FacebookUploadOnCompleteListener listener);
    
    public FacebookLoginOnCompleteListener getFbAfterLoginListener();
    public void setFbAfterLoginListener(FacebookLoginOnCompleteListener listener);
    
    public PurchaseListener getPurchaseListener();
	public void setPurchaseListener(PurchaseListener purchaseListener);
	
	public void showMoreApps();
	public void logEvent(String event);
	public void logEventWithParameter(String event, HashMap<String, String> param);  
    public boolean setPayPerAction(final String currency, final String amount);
    public void showRatingDialog();
    public void customerSupport();
    public void privacyPolicy();
    public String getLanguageCountry();
    public void onPurchaseCancel(String product_id);
    public void showAds();
    public void showFeatured();
}
