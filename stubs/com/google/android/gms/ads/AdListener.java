// Stand-in for Google Mobile Ads' AdListener, written from GoogledfpPlugin's subclasses of it: the ad views call these.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
