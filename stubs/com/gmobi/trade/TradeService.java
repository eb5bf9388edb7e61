// Stand-in for Gmobi Trade's TradeService, the Go2play payment API. No payment screen and no network: a "charge/<sku>"
// comes back failed on the main looper after the call has returned, unless a test's own call to setPaying(true) pays
// it.
package com.gmobi.trade;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class TradeService {
    public static boolean DEBUG = false;

    private static final String CHARGE = "charge/";

    private static boolean started;
    private static boolean paying;

    private TradeService() {
    }

    /** Whether the next charges are paid; start sets it back to false. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static void start(Application application, String appId, String appKey, Bundle config) {
        started = appId != null && appKey != null;
        paying = false;
    }

    public static boolean isStarted() {
        return started;
    }

    /** Runs an action such as "charge/<sku>"; the params' "track_id" comes back in the result. */
    public static void execute(final String action, final ICallback callback, Bundle params) {
        final Bundle result = new Bundle();
        result.putString("track_id", params.getString("track_id"));
        final Throwable error;
        if (!started) {
            error = new IllegalStateException("TradeService not started");
        } else if (!action.startsWith(CHARGE) || action.length() == CHARGE.length()) {
            error = new IllegalArgumentException("unknown action " + action);
        } else if (!paying) {
            error = new IllegalStateException("payment not made");
        } else {
            error = null;
            result.putString("sku", action.substring(CHARGE.length()));
            result.putString("order_id", UUID.randomUUID().toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onResult(error == null, result, error);
            }
        });
    }
}
