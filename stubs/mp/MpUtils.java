// Stand-in for Fortumo's MpUtils: payment status and purchase history, kept on the device. No payment screen and no
// network: getPaymentResult gives the result the payment screen hands back, failed unless the test's own call says
// the user paid; a billed payment goes into the history, kept in the app's shared preferences.
package mp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class MpUtils {
    private static final String HISTORY = "mp.history";

    private MpUtils() {
    }

    /** Payment status broadcasts would be sent under this permission; the stand-in sends none. */
    public static void enablePaymentBroadcast(Context context, String permission) {
    }

    /** The result intent of the payment screen started with the given request: billed when paid, else failed. */
    public static Intent getPaymentResult(Context context, Intent request, boolean paid) {
        final Intent result = new Intent(request);
        result.putExtra(PaymentResponse.BILLING_STATUS, paid ? 2 : 3);
        result.putExtra(PaymentResponse.DATE, System.currentTimeMillis());
        result.putExtra(PaymentResponse.MESSAGE_ID, System.nanoTime());
        if (paid) {
            final SharedPreferences history = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
            result.putExtra(PaymentResponse.PRICE_CURRENCY, Currency.getInstance(Locale.getDefault()).getCurrencyCode());
            result.putExtra(PaymentResponse.PAYMENT_CODE, UUID.randomUUID().toString());
            history.edit().putString(String.valueOf(history.getAll().size()), result.toUri(0)).apply();
        }
        return result;
    }

    /** 2 when the product was billed on this service, else 0. */
    public static int getNonConsumablePaymentStatus(Context context, String serviceId, String appSecret, String productName) {
        for (PaymentResponse response : getPurchaseHistory(context, serviceId, appSecret, 0)) {
            if (productName != null && productName.equals(response.getProductName())) {
                return 2;
            }
        }
        return 0;
    }

    /** The billed payments of the service, oldest first. */
    public static List<PaymentResponse> getPurchaseHistory(Context context, String serviceId, String appSecret, long timeoutMillis) {
        final SharedPreferences history = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        final List<PaymentResponse> responses = new ArrayList<PaymentResponse>();
        for (int i = 0; history.contains(String.valueOf(i)); i++) {
            try {
                final PaymentResponse response = new PaymentResponse(Intent.parseUri(history.getString(String.valueOf(i), null), 0));
                if (serviceId != null && serviceId.equals(response.getServiceId())) {
                    responses.add(response);
                }
            } catch (URISyntaxException e) {
                // an entry that no longer parses is left out
            }
        }
        return responses;
    }
}
