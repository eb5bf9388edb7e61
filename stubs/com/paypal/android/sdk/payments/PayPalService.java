// Stand-in for the PayPal Android SDK's PayPalService, the service the app starts with its PayPalConfiguration.
// It names the service and its extra only: nothing is started for real and nothing goes to a network.
package com.paypal.android.sdk.payments;

public final class PayPalService {
    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";
}
