// Stand-in for the CocosPay SDK's payment callback (com.cocospay.payment), written from the plug-ins' calls.
package com.cocospay.payment;

public interface PaymentCallback {
    void paySuccess(PaymentResult result);

    void payFailed(PaymentResult result);

    void payCanceled(PaymentResult result);
}
