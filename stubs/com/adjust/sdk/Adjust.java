// Stands in for the Adjust SDK's static entry point: keeps what it is sent, for a test to read; no network.
package com.adjust.sdk;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Adjust {

    /** One tracked event: its token and parameters (null when sent without). */
    public static class Event {

        public final String token;
        public final Map<String, String> parameters;

        Event(String token, Map<String, String> parameters) {
            this.token = token;
            this.parameters = parameters;
        }
    }

    public static String appToken;
    public static String environment;
    public static String logLevel;
    public static boolean eventBuffering;
    public static Uri openedUrl;
    public static Activity resumedActivity;
    public static boolean paused;
    public static Boolean enabled;
    public static OnFinishedListener onFinishedListener;
    public static final List<Event> events = new ArrayList<>();
    public static final List<Double> revenues = new ArrayList<>();

    public static void reset() {
        appToken = environment = logLevel = null;
        eventBuffering = paused = false;
        openedUrl = null;
        resumedActivity = null;
        enabled = null;
        onFinishedListener = null;
        events.clear();
        revenues.clear();
    }

    public static void appDidLaunch(Activity activity, String appToken, String environment, String logLevel,
            boolean eventBuffering) {
        Adjust.appToken = appToken;
        Adjust.environment = environment;
        Adjust.logLevel = logLevel;
        Adjust.eventBuffering = eventBuffering;
    }

    public static void appWillOpenUrl(Uri url) {
        openedUrl = url;
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
        paused = false;
    }

    public static void onPause() {
        paused = true;
    }

    public static void setOnFinishedListener(OnFinishedListener listener) {
        onFinishedListener = listener;
    }

    public static void trackEvent(String token) {
        events.add(new Event(token, null));
    }

    public static void trackEvent(String token, Map<String, String> parameters) {
        events.add(new Event(token, parameters));
    }

    public static void trackRevenue(double amountInCents) {
        revenues.add(amountInCents);
    }

    public static void setEnabled(boolean enabled) {
        Adjust.enabled = enabled;
    }
}
