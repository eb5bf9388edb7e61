// Stand-in for the AdColony SDK's AdColonyV4VCListener (reward for a watched video), written from AdcolonyPlugin's use.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
