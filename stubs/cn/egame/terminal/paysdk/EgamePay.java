// Stand-in for the China Telecom EgamePay SDK (cn.egame.terminal.paysdk), written from the plug-ins' calls.
// No network: a payment is cancelled unless a test has called payNext for it, and fails before init.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EgamePay {
    private static final int NOT_INITIALIZED = -1;

    private static boolean initialized;
    private static boolean nextPaid;

    /** Makes the next payment succeed. */
    public static void payNext() {
        nextPaid = true;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void exit(Activity activity) {
        initialized = false;
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (!initialized) {
            listener.payFailed(params, NOT_INITIALIZED);
        } else if (paid) {
            listener.paySuccess(params);
        } else {
            listener.payCancel(params);
        }
    }
}
