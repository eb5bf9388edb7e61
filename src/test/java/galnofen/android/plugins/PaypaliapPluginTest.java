/*
 * Exercises the PayPal store plug-in. A purchase starts PaymentActivity for a result with request
 * code 1, passing a PayPalPayment built from the package, and the result fed back to
 * onActivityResult decides what the listener hears. Non-consumables, unknown packages, restores
 * and subscription checks are refused. Store info comes from the catalogue, and readiness follows
 * the Robolectric network. StoreResults records every report, with its app sku, in order.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

@RunWith(RobolectricTestRunner.class)
public class PaypaliapPluginTest {

    /**
     * defaultCurrency applies to any package that names no currency of its own.
     */
    private static final String ENVARS = "{environment: 'mock', clientIdSandbox: 'client', merchantName: 'Kitty',"
            + " defaultCurrency: 'EUR'}";

    private PluginHost<PaypaliapPlugin> host;
    private StoreResults results;

    @Before
    public void startPlugin() throws Exception {
        host = PluginHost.start(PaypaliapPlugin.class, ENVARS);
        // gold names no currency, gem names USD, and sword is non-consumable, so it is refused.
        results = new StoreResults(host.plugin, "[{packageId: 'gold', name: 'Gold', price: '1.99', products: ['Consumable']},"
                + " {packageId: 'gem', name: 'Gem', price: '5.00', currency: 'USD', products: ['Consumable']},"
                + " {packageId: 'sword', name: 'Sword', price: '4.99', products: ['NonConsumable']}]");
    }

    /** Requests the purchase and returns the payment the started payment activity was given. */
    private PayPalPayment startPayment(String appSku) throws Exception {
        host.plugin.requestPurchase(results.purchase(appSku, null, host.activity));
        // Taking the next started activity also removes it, so each call sees only the activity
        // its own request started.
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        // The tests below pass results back with this same request code, 1.
        assertEquals(1, started.requestCode);
        return (PayPalPayment) started.intent.getSerializableExtra(PaymentActivity.EXTRA_PAYMENT);
    }

    @Test
    public void paymentActivityGetsThePackagesPriceAndCurrencyDefaultingToTheEnvars() throws Exception {
        JSONObject payment = startPayment("gold").toJSONObject();
        assertEquals("1.99", payment.getString("amount"));
        // gold names no currency, so the envars' EUR is used.
        assertEquals("EUR", payment.getString("currency_code"));
        assertEquals("Gold", payment.getString("short_description"));
        assertEquals("USD", startPayment("gem").toJSONObject().getString("currency_code"));

        host.plugin.requestPurchase(results.purchase("sword", null, host.activity));
        host.plugin.requestPurchase(results.purchase("ghost", null, host.activity));
        // Neither refused package started an activity; the two earlier ones were already taken by
        // startPayment.
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("failed sword: Non-consumables are not supported",
                "failed ghost: Package ghost not found"), results.reports);
    }

    @Test
    public void paymentResultDecidesCancelFailureOrSuccess() throws Exception {
        startPayment("gold");
        // Each result follows its own startPayment, so a gold or gem purchase is always waiting
        // when it arrives.
        host.plugin.onActivityResult(host.activity, 1, Activity.RESULT_CANCELED, null);
        startPayment("gold");
        host.plugin.onActivityResult(host.activity, 1, PaymentActivity.RESULT_EXTRAS_INVALID, null);
        startPayment("gold");
        // RESULT_OK without a confirmation extra must not count as a success.
        host.plugin.onActivityResult(host.activity, 1, Activity.RESULT_OK, new Intent());
        PayPalPayment payment = startPayment("gem");
        // The confirmation wraps the very payment the activity was given, with the id PAY-1.
        host.plugin.onActivityResult(host.activity, 1, Activity.RESULT_OK, new Intent().putExtra(
                PaymentActivity.EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(payment, "PAY-1")));

        assertEquals(Arrays.asList("canceled gold", "failed gold: Unknown error",
                "failed gold: Payment could not be confirmed", "success gem"), results.reports);
    }

    @Test
    public void paymentResultFindsItsPurchaseAfterTheActivityIsRecreatedAndNoneWithNothingQueued() throws Exception {
        // No purchase has been started yet, so this result must add no report.
        host.plugin.onActivityResult(host.activity, 1, Activity.RESULT_CANCELED, null);
        startPayment("gold");
        // Destroying and recreating the activity with no saved state must not lose the pending
        // gold purchase.
        host.plugin.onDestroy(host.activity);
        host.plugin.onCreate(host.activity, null);
        host.plugin.onActivityResult(host.activity, 1, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("canceled gold"), results.reports);
    }

    @Test
    public void restoreAndSubscriptionsAreRefusedAndReadinessFollowsTheNetwork() throws Exception {
        host.plugin.restorePurchase(new IapRestore(results));
        host.plugin.checkSubscriptions(new IapSubscriptionCheck());
        assertEquals(Arrays.asList("restore failed: Restore is not supported",
                "check failed: Subscription is not supported"), results.reports);

        // Built from gold's catalogue price and name, with no other keys.
        assertEquals("{\"price\":\"1.99\",\"productTitle\":\"Gold\"}", host.plugin.getIapAppStoreInfo("gold").toString());
        assertNull(host.plugin.getIapAppStoreInfo("ghost"));

        assertTrue(host.plugin.isPurchaseReady());
        ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network info must make the plug-in report not ready.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(host.plugin.isPurchaseReady());
    }
}
