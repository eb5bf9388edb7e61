// Stand-in for the China Mobile game base billing SDK's GameInterface (cn.cmgame.billing.api), written from the
// plug-ins' calls. No network: a billing comes back cancelled unless a test has called setNextResult, and a paid
// non-repeatable billing index stays activated on the device.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GameInterface {
    private static final int BILLING_OK = 1;
    private static final int BILLING_CANCELLED = 3;

    private static Context context;
    private static Integer nextResult;

    public interface ILoginCallback {
        void onResult(int resultCode, String message, Object data);
    }

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object arg);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /** Makes the next billing answer with this result code instead of a cancel. */
    public static void setNextResult(int resultCode) {
        nextResult = resultCode;
    }

    public static void initializeApp(Activity activity, String gameName, String provider, String serviceTel) {
        context = activity.getApplicationContext();
    }

    /**
     * The callback is dropped, so no login is ever reported, unlike the SDK, which passes the
     * login result to it.
     */
    public static void setLoginListener(Activity activity, ILoginCallback callback) {
    }

    public static boolean getActivateFlag(String billingIndex) {
        return activated().getBoolean(billingIndex, false);
    }

    public static void doBilling(Activity activity, boolean useSms, boolean isRepeatable, String billingIndex,
                                 String cpParam, IPayCallback callback) {
        int code = nextResult != null ? nextResult : BILLING_CANCELLED;
        nextResult = null;
        if (code == BILLING_OK && !isRepeatable) {
            activated().edit().putBoolean(billingIndex, true).apply();
        }
        callback.onResult(code, billingIndex, useSms ? "sms" : "online");
    }

    public static void exit(Activity activity, GameExitCallback callback) {
        callback.onConfirmExit();
    }

    private static SharedPreferences activated() {
        return context.getSharedPreferences("cn.cmgame.billing.activated", Context.MODE_PRIVATE);
    }
}
