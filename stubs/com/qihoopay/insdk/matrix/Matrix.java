// Stand-in for the Qihoo 360 pay SDK's Matrix (com.qihoopay.insdk.matrix), written from the plug-ins' calls.
// No network: a pay intent answers cancelled (error_code -1) unless a test has called setNextResult, and a
// pay intent without an amount answers invalid (102).
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {
    private static final int PAY_CANCELLED = -1;
    private static final int PAY_INVALID = 102;

    private static Integer nextResult;

    /** Makes the next pay intent answer with this error_code instead of a cancel. */
    public static void setNextResult(int errorCode) {
        nextResult = errorCode;
    }

    public static void init(Activity activity, boolean isLandscape, IDispatcherCallback callback) {
        callback.onFinished(answer(0, "init finished"));
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        int code = intent.getStringExtra("amount") == null ? PAY_INVALID : nextResult != null ? nextResult : PAY_CANCELLED;
        nextResult = null;
        callback.onFinished(answer(code, code == PAY_CANCELLED ? "cancelled by user" : "pay result " + code));
    }

    private static String answer(int code, String message) {
        try {
            return new JSONObject().put("error_code", code).put("error_msg", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
