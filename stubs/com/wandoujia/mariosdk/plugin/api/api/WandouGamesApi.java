// Stand-in for the Wandoujia game SDK's WandouGamesApi (com.wandoujia.mariosdk), written from the plug-ins' calls.
// No network, no account: login answers cancelled, and singlePay starts the pay screen for a result that the
// host hands back through onActivityResult; that result intent is the request itself, carrying the outcome:
// CANCEL unless a test has called payNext.
package com.wandoujia.mariosdk.plugin.api.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class WandouGamesApi {
    private static final String ACTION_PAY = "com.wandoujia.mariosdk.PAY";
    private static final int REQUEST_PAY = 0x5744;

    private static boolean nextPaid;

    public static class Builder {
        public Builder(Application application, long appKey, String secretKey) {
        }

        public WandouGamesApi create() {
            return new WandouGamesApi();
        }
    }

    /** Makes the next payment succeed. */
    public static void payNext() {
        nextPaid = true;
    }

    public static void initPlugin(Context context, long appKey, String secretKey) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void init(Activity activity) {
    }

    public void login(OnLoginFinishedListener listener) {
        listener.onLoginFinished(LoginFinishType.CANCEL, new UnverifiedPlayer(null));
    }

    public void logout(OnLogoutFinishedListener listener) {
        listener.onLoginFinished(LogoutFinishType.LOGOUT);
    }

    public void singlePay(Activity activity, String description, long price, String outTradeNo) {
        String status = nextPaid ? "SUCCESS" : "CANCEL";
        nextPaid = false;
        try {
            String data = new JSONObject().put("out_trade_no", outTradeNo).put("amount", price).toString();
            activity.startActivityForResult(new Intent(ACTION_PAY).putExtra("wandoujia.type", "pay")
                    .putExtra("wandoujia.status", status).putExtra("wandoujia.message", description)
                    .putExtra("wandoujia.data", data), REQUEST_PAY);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
