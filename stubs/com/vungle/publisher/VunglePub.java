// Stand-in for the Vungle Publisher SDK's VunglePub singleton, written from VunglePlugin's calls. No network: after
// init one video is cached and stays so, unless a test calls setNoFill(true). playAd plays it at once (start, then
// end); while the SDK is paused the end waits for onResume.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private EventListener eventListener;
    private AdConfig globalAdConfig;
    private boolean cachedAd;
    private boolean paused;
    private boolean playing;

    public static VunglePub getInstance() {
        return instance;
    }

    /** Starts the SDK for the app (state of an earlier init is dropped); false without a context or an app id. */
    public boolean init(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            return false;
        }
        eventListener = null;
        globalAdConfig = new AdConfig();
        cachedAd = true;
        paused = false;
        playing = false;
        return true;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public boolean isCachedAdAvailable() {
        return cachedAd;
    }

    /** The test's call: while set, no ad is cached. */
    public void setNoFill(boolean noFill) {
        cachedAd = !noFill;
    }

    public void playAd(AdConfig config) {
        if (!cachedAd) {
            eventListener.onAdUnavailable("No cached ad");
            return;
        }
        eventListener.onAdStart();
        playing = true;
        if (!paused) {
            endAd();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        if (playing) {
            endAd();
        }
    }

    private void endAd() {
        playing = false;
        eventListener.onAdEnd(false);
    }
}
