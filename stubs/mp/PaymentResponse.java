// Stand-in for Fortumo's PaymentResponse: a payment's outcome, read from the payment screen's result intent.
package mp;

import android.content.Intent;

import java.util.Date;

public final class PaymentResponse {
    static final String SERVICE_ID = "mp.serviceId";
    static final String PRODUCT_NAME = "mp.productName";
    static final String PRICE_AMOUNT = "mp.priceAmount";
    static final String PRICE_CURRENCY = "mp.priceCurrency";
    static final String CREDIT_NAME = "mp.creditName";
    static final String CREDIT_AMOUNT = "mp.creditAmount";
    static final String TYPE = "mp.type";
    static final String BILLING_STATUS = "mp.billingStatus";
    static final String DATE = "mp.date";
    static final String MESSAGE_ID = "mp.messageId";
    static final String PAYMENT_CODE = "mp.paymentCode";

    private final Intent data;

    public PaymentResponse(Intent data) {
        this.data = data;
    }

    /** 1 pending, 2 billed, 3 failed. */
    public int getBillingStatus() {
        return data.getIntExtra(BILLING_STATUS, 3);
    }

    public String getServiceId() {
        return data.getStringExtra(SERVICE_ID);
    }

    public String getProductName() {
        return data.getStringExtra(PRODUCT_NAME);
    }

    public String getPriceAmount() {
        return data.getStringExtra(PRICE_AMOUNT);
    }

    public String getPriceCurrency() {
        return data.getStringExtra(PRICE_CURRENCY);
    }

    public String getCreditName() {
        return data.getStringExtra(CREDIT_NAME);
    }

    public String getCreditAmount() {
        return data.getStringExtra(CREDIT_AMOUNT);
    }

    public Date getDate() {
        return new Date(data.getLongExtra(DATE, 0));
    }

    public long getMessageId() {
        return data.getLongExtra(MESSAGE_ID, 0);
    }

    public String getPaymentCode() {
        return data.getStringExtra(PAYMENT_CODE);
    }

    /** The payer's account; the stand-in has no carrier account to name. */
    public String getUserId() {
        return null;
    }
}
