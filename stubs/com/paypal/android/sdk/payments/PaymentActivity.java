// Stand-in for the PayPal Android SDK's PaymentActivity, the payment screen the app starts for a result. It names
// the screen and its extras only: the host delivers the screen's result (a PaymentConfirmation when paid).
package com.paypal.android.sdk.payments;

public final class PaymentActivity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    /** Result code for a payment or configuration that was not valid. */
    public static final int RESULT_EXTRAS_INVALID = 2;
}
