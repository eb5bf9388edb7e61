// Stand-in for the PayPal Android SDK's PaymentConfirmation: the proof of a completed payment that the payment
// screen returns.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries only the payment and an id: its JSON holds just that id, and its parcel writes the
 * payment as a Serializable before the id.
 */
public final class PaymentConfirmation implements Parcelable {
    private final PayPalPayment payment;
    private final String paymentId;

    public PaymentConfirmation(PayPalPayment payment, String paymentId) {
        this.payment = payment;
        this.paymentId = paymentId;
    }

    public PayPalPayment getPayment() {
        return payment;
    }

    public JSONObject toJSONObject() {
        final JSONObject json = new JSONObject();
        try {
            json.put("id", paymentId);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(payment);
        dest.writeString(paymentId);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel source) {
            return new PaymentConfirmation((PayPalPayment) source.readSerializable(), source.readString());
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
