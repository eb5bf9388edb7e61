// Stand-in for the AdColony SDK's AdColonyAd, the ad handed to AdColonyAdListener, written from AdcolonyPlugin's calls.
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean noFill;
    boolean notShown;

    public boolean noFill() {
        return noFill;
    }

    public boolean notShown() {
        return notShown;
    }
}
