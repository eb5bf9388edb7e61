// Stand-in for the Vungle Publisher SDK's AdConfig (play options), written from VunglePlugin's calls.
package com.vungle.publisher;

/**
 * The options are only stored; this stub's playAd reads none of them, unlike Vungle's, which
 * applies them to the ad it plays.
 */
public class AdConfig {
    boolean soundEnabled = true;
    Orientation orientation = Orientation.autoRotate;
    boolean incentivized;
    String incentivizedUserId;

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public void setIncentivizedUserId(String userId) {
        this.incentivizedUserId = userId;
    }
}
