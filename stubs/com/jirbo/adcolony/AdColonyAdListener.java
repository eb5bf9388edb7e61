// Stand-in for the AdColony SDK's AdColonyAdListener, written from AdcolonyPlugin's implementation of it.
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
