// Stand-in for the AdColony SDK's AdColonyV4VCAd (a rewarded video in one zone), written from AdcolonyPlugin's calls.
// show() plays the video at once: started, then the attempt finished, unless the SDK is paused (then on resume).
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public int getAvailableViews() {
        return AdColony.zones.contains(zoneId) && !AdColony.noFill ? 1 : 0;
    }

    public void show() {
        if (!AdColony.zones.contains(zoneId)) {
            notShown = true;
        } else if (AdColony.noFill) {
            noFill = true;
        } else {
            listener.onAdColonyAdStarted(this);
            if (AdColony.paused) {
                AdColony.playing = this;
                return;
            }
        }
        finish();
    }

    void finish() {
        if (!noFill && !notShown) {
            // A watched video earns its reward: one unit in this stand-in.
            for (AdColonyV4VCListener rewardListener : AdColony.v4vcListeners) {
                rewardListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, 1));
            }
        }
        listener.onAdColonyAdAttemptFinished(this);
    }
}
