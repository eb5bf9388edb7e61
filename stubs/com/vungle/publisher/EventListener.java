// Stand-in for the Vungle Publisher SDK's EventListener, written from VunglePlugin's implementation of it.
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasCallToActionClicked);

    void onAdStart();

    void onCachedAdAvailable();

    void onVideoView(boolean wasCallToActionClicked, int watchedMillis, int durationMillis);

    void onAdUnavailable(String reason);
}
