// Stand-in for Google Mobile Ads' DoubleClick PublisherAdView (a banner view), written from GoogledfpPlugin's calls.
// loadAd reports loaded, with the view sized to the ad, or failed with the request's error code (invalid without an
// ad unit or size); a click on a loaded banner opens the ad, and coming back from it reports the ad closed.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {
    private String adUnitId;
    private AdListener adListener;
    private AdSize[] adSizes = new AdSize[0];
    private boolean loaded;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    /**
     * Answers within this call. The real view loads in the background and calls the listener
     * later.
     */
    public void loadAd(PublisherAdRequest request) {
        int error = request.loadError;
        if (adUnitId == null || adUnitId.isEmpty() || adSizes.length == 0) {
            error = AdRequest.ERROR_CODE_INVALID_REQUEST;
        }
        if (error >= 0) {
            adListener.onAdFailedToLoad(error);
            return;
        }
        loaded = true;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSizes[0].getWidth() * density));
        setMinimumHeight(Math.round(adSizes[0].getHeight() * density));
        adListener.onAdLoaded();
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded) {
            adListener.onAdClosed();
        }
        return handled;
    }
}
