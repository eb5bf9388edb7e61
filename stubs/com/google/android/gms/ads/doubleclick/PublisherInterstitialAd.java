// Stand-in for Google Mobile Ads' DoubleClick PublisherInterstitialAd (a full-screen ad), written from
// GoogledfpPlugin's calls. loadAd reports loaded, or failed with the request's error code (invalid without an ad
// unit); show() shows a loaded ad once, and its closing is reported at once.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class PublisherInterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers within this call. The real ad loads in the background and reports later.
     */
    public void loadAd(PublisherAdRequest request) {
        int error = adUnitId == null || adUnitId.isEmpty() ? AdRequest.ERROR_CODE_INVALID_REQUEST : request.loadError;
        if (error >= 0) {
            adListener.onAdFailedToLoad(error);
            return;
        }
        loaded = true;
        adListener.onAdLoaded();
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdClosed();
        }
    }
}
