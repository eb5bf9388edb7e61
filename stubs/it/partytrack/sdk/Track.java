// Stands in for the Partytrack SDK's static Track entry point: keeps what it is sent, for a test to read; no network.
package it.partytrack.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Track {

    /** One payment: item, price, currency and quantity. */
    public static class Payment {

        public final String item;
        public final float price;
        public final String currency;
        public final int quantity;

        Payment(String item, float price, String currency, int quantity) {
            this.item = item;
            this.price = price;
            this.currency = currency;
            this.quantity = quantity;
        }
    }

    public static boolean debugMode;
    public static final Map<String, String> optionalParams = new HashMap<>();
    public static Context startedContext;
    public static int appId;
    public static String appKey;
    /** Event codes as sent: Integer or String. */
    public static final List<Object> events = new ArrayList<>();
    public static final List<Payment> payments = new ArrayList<>();
    public static boolean advertisementOptimizeDisabled;
    public static String referrer;

    public static void reset() {
        debugMode = advertisementOptimizeDisabled = false;
        optionalParams.clear();
        startedContext = null;
        appId = 0;
        appKey = referrer = null;
        events.clear();
        payments.clear();
    }

    public static void setDebugMode(boolean debugMode) {
        Track.debugMode = debugMode;
    }

    public static void setOptionalparam(String key, String value) {
        optionalParams.put(key, value);
    }

    public static void start(Context context, int appId, String appKey) {
        startedContext = context;
        Track.appId = appId;
        Track.appKey = appKey;
    }

    public static void event(int code) {
        events.add(code);
    }

    public static void event(String code) {
        events.add(code);
    }

    public static void payment(String item, float price, String currency, int quantity) {
        payments.add(new Payment(item, price, currency, quantity));
    }

    public static void disableAdvertisementOptimize() {
        advertisementOptimizeDisabled = true;
    }
}
