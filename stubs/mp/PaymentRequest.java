// Stand-in for Fortumo's PaymentRequest: what the app asks the payment screen to bill, built by its builder.
package mp;

import android.content.Context;
import android.content.Intent;

public final class PaymentRequest {
    /** The action of the intent that starts the payment screen. */
    public static final String ACTION_PAYMENT = "mp.PAYMENT";

    private final Intent intent;

    private PaymentRequest(Intent intent) {
        this.intent = intent;
    }

    /** The intent that starts the payment screen for this request. */
    public Intent toIntent(Context context) {
        return new Intent(intent).setPackage(context.getPackageName());
    }

    public static final class PaymentRequestBuilder {
        private final Intent intent = new Intent(ACTION_PAYMENT);

        public PaymentRequestBuilder setService(String serviceId, String appSecret) {
            intent.putExtra(PaymentResponse.SERVICE_ID, serviceId);
            return this;
        }

        public PaymentRequestBuilder setDisplayString(String displayString) {
            intent.putExtra(PaymentResponse.CREDIT_NAME, displayString);
            return this;
        }

        public PaymentRequestBuilder setCreditsMultiplier(double creditsMultiplier) {
            intent.putExtra(PaymentResponse.CREDIT_AMOUNT, String.valueOf(creditsMultiplier));
            return this;
        }

        /**
         * The icon is dropped here, while Fortumo's builder shows it on its payment screen.
         */
        public PaymentRequestBuilder setIcon(int icon) {
            return this;
        }

        public PaymentRequestBuilder setProductName(String productName) {
            intent.putExtra(PaymentResponse.PRODUCT_NAME, productName);
            return this;
        }

        public PaymentRequestBuilder setPriceAmount(String priceAmount) {
            intent.putExtra(PaymentResponse.PRICE_AMOUNT, priceAmount);
            return this;
        }

        /** 0 consumable, 1 non-consumable, 2 subscription. */
        public PaymentRequestBuilder setType(int type) {
            intent.putExtra(PaymentResponse.TYPE, type);
            return this;
        }

        public PaymentRequest build() {
            return new PaymentRequest(intent);
        }
    }
}
