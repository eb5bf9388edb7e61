// Stand-in for the China Unicom Unipay SDK's Utils (com.unicom.dcLoader), written from the plug-ins' calls.
// No network: a payment answers cancelled (flag 3) unless a test has called setNextResult, and fails before initSDK.
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

public class Utils {
    private static final int PAY_FAILED = 2;
    private static final int PAY_CANCELLED = 3;

    private static final Utils instances = new Utils();
    private static Integer nextResult;

    private boolean initialized;

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, String desc);
    }

    public static Utils getInstances() {
        return instances;
    }

    /** Makes the next payment answer with this flag instead of a cancel. */
    public static void setNextResult(int flag) {
        nextResult = flag;
    }

    public void initSDK(Context context, int packageType) {
        initialized = true;
    }

    public void pay(Activity activity, String payCode, UnipayPayResultListener listener) {
        int flag = !initialized ? PAY_FAILED : nextResult != null ? nextResult : PAY_CANCELLED;
        nextResult = null;
        listener.PayResult(payCode, flag, !initialized ? "SDK not initialized" : flag == PAY_CANCELLED ? "Cancelled" : "Pay result " + flag);
    }
}
