// Stand-in for the iapppay SMS pay SDK's SmsPay (com.iapppay.sms.pay), written from the plug-ins' calls.
// No SMS is sent: a payment is cancelled (error code 110009) unless a test has called payNext for it.
package com.iapppay.sms.pay;

import android.app.Activity;
import android.net.Uri;

import com.iapppay.sms.callback.PayCallback;

public class SmsPay {
    private static final String CANCELLED = "110009";

    private static SmsPay instance;
    private static boolean nextPaid;

    public static void init(Activity activity) {
        instance = new SmsPay();
    }

    public static SmsPay getInstance() {
        return instance;
    }

    /** Makes the next payment succeed. */
    public static void payNext() {
        nextPaid = true;
    }

    public void requestPay(Activity activity, String orderInfo, PayCallback callback) {
        boolean paid = nextPaid;
        nextPaid = false;
        Uri order = Uri.parse("?" + orderInfo);
        String userOrderId = order.getQueryParameter("userOrderId");
        if (paid) {
            callback.callbackHandler(true, Integer.parseInt(order.getQueryParameter("price")), userOrderId, null, null);
        } else {
            callback.callbackHandler(false, 0, userOrderId, CANCELLED, "Cancelled by user");
        }
    }
}
