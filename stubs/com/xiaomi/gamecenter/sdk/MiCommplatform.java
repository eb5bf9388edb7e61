// Stand-in for the Xiaomi game center SDK's MiCommplatform (com.xiaomi.gamecenter.sdk), written from the plug-ins' calls.
// No network: login answers with a local guest account unless a test has called setNextLoginResult, and an
// offline payment answers cancelled (-18004) unless a test has called setNextPayResult.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

public class MiCommplatform {
    private static final int OK = 0;
    private static final int PAY_CANCELLED = -18004;

    private static MiCommplatform instance;
    private static Integer nextLoginResult;
    private static Integer nextPayResult;

    public static void Init(Context context, MiAppInfo appInfo) {
        instance = new MiCommplatform();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** Makes the next login answer with this code instead of success. */
    public static void setNextLoginResult(int code) {
        nextLoginResult = code;
    }

    /** Makes the next offline payment answer with this code instead of a cancel. */
    public static void setNextPayResult(int code) {
        nextPayResult = code;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = nextLoginResult != null ? nextLoginResult : OK;
        nextLoginResult = null;
        listener.finishLoginProcess(code, code == OK ? new MiAccountInfo(0, "guest") : null);
    }

    public void miUniPayOffline(Activity activity, MiBuyInfoOffline buyInfo, OnPayProcessListener listener) {
        int code = nextPayResult != null ? nextPayResult : PAY_CANCELLED;
        nextPayResult = null;
        listener.finishPayProcess(code);
    }
}
