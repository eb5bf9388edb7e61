// Stand-in for the CocosPay SDK's entry point (com.cocospay), written from the plug-ins' calls.
// No network: a payment is cancelled unless a test has called payNext for it, and fails before initialize.
package com.cocospay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cocospay.payment.PaymentCallback;
import com.cocospay.payment.PaymentResult;

public class CocosPayApi {
    private static final CocosPayApi instance = new CocosPayApi();

    private boolean initialized;
    private String nextPrice;

    public static CocosPayApi getInstance() {
        return instance;
    }

    /** Makes the next payment succeed at this item price. */
    public void payNext(String itemPrice) {
        nextPrice = itemPrice;
    }

    public void loadLibrary(Context context) {
    }

    public void enter(Activity activity) {
    }

    public void initialize(Activity activity) {
        initialized = true;
    }

    public void onDestroy() {
        initialized = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doPayment(Activity activity, String payCode, PaymentCallback callback) {
        String price = nextPrice;
        nextPrice = null;
        if (!initialized) {
            callback.payFailed(new PaymentResult(payCode, null, "Not initialized"));
        } else if (price != null) {
            callback.paySuccess(new PaymentResult(payCode, price, "Paid"));
        } else {
            callback.payCanceled(new PaymentResult(payCode, null, "Cancelled"));
        }
    }
}
