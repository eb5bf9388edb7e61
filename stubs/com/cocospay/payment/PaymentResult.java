// Stand-in for the CocosPay SDK's payment result (com.cocospay.payment), written from the plug-ins' calls.
package com.cocospay.payment;

/**
 * Holds the pay code, price and reason it is given, while the item name, count, monthly flag and
 * SDK type are fixed values.
 */
public class PaymentResult {
    private final String payCode;
    private final String itemPrice;
    private final String reason;

    public PaymentResult(String payCode, String itemPrice, String reason) {
        this.payCode = payCode;
        this.itemPrice = itemPrice;
        this.reason = reason;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getItemName() {
        return null;
    }

    public int getItemNumber() {
        return 1;
    }

    public boolean getMonthly() {
        return false;
    }

    public String getReason() {
        return reason;
    }

    public String getSdkType() {
        return "stand-in";
    }

    @Override
    public String toString() {
        return payCode + ": " + reason;
    }
}
