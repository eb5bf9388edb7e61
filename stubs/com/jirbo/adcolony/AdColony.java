// Stand-in for the AdColony SDK's AdColony class (static set-up, zone status, pause and resume), written from
// AdcolonyPlugin's calls. No network: every configured zone has an ad ready unless a test calls setNoFill(true).
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony {
    static String customId;
    static final List<String> zones = new ArrayList<String>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
    static boolean noFill;
    static boolean paused;
    static AdColonyV4VCAd playing;

    public static void setCustomID(String id) {
        customId = id;
    }

    /** Registers the app's zones; the state of an earlier configure is dropped. */
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
        v4vcListeners.clear();
        noFill = false;
        paused = false;
        playing = null;
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    /** "active" for a configured zone, "invalid" for any other. */
    public static String statusForZone(String zoneId) {
        return zones.contains(zoneId) ? "active" : "invalid";
    }

    /** The test's call: while set, configured zones have no ad to fill a show with. */
    public static void setNoFill(boolean value) {
        noFill = value;
    }

    /** A video started while paused ends here. */
    public static void resume(Activity activity) {
        paused = false;
        if (playing != null) {
            AdColonyV4VCAd ad = playing;
            playing = null;
            ad.finish();
        }
    }

    public static void pause() {
        paused = true;
    }
}
