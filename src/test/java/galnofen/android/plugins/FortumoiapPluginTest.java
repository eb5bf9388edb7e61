/*
 * Tests FortumoiapPlugin, whose purchase launches a payment activity for result and completes when
 * that result comes back through onActivityResult. ENVARS maps app packages to named services, and
 * each service holds its own serviceId and secrets. The package list passed to StoreResults gives
 * gold as a consumable and sword as a non-consumable, each with a price. Restore reads the
 * plugin's purchase history, and subscriptions are not offered.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import mp.MpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

@RunWith(RobolectricTestRunner.class)
public class FortumoiapPluginTest {

    /**
     * gold uses goldService and sword uses swordService; ghost has neither a mapping nor a package
     * entry.
     */
    private static final String ENVARS = "{sku: {mappings: {gold: 'goldService', sword: 'swordService'}},"
            + " services: {goldService: {serviceId: 's1', appSecret: 'a1', secret: 'x1'},"
            + " swordService: {serviceId: 's2', appSecret: 'a2', secret: 'x2'}}}";

    private PluginHost<FortumoiapPlugin> host;
    private StoreResults results;

    @Before
    public void startPlugin() throws Exception {
        host = PluginHost.start(FortumoiapPlugin.class, ENVARS);
        results = new StoreResults(host.plugin, "[{packageId: 'gold', name: 'Gold', price: '1.99', products: ['Consumable']},"
                + " {packageId: 'sword', name: 'Sword', price: '4.99', products: ['NonConsumable']}]");
    }

    /** Requests the purchase, checks the payment activity was started and delivers its result. */
    private IapPurchase pay(String appSku, String appStoreSku, int resultCode, boolean paid) throws Exception {
        // Refused purchases start no activity, so a null result skips delivery and leaves only the
        // failure the plugin reported.
        IapPurchase purchase = results.purchase(appSku, appStoreSku, host.activity);
        host.plugin.requestPurchase(purchase);
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        if (started != null) {
            // The plugin launches payment with request code 1234, and the result must come back
            // under that same code to be matched.
            assertEquals(1234, started.requestCode);
            // The paid flag is encoded into the result intent, so the billing status inside it,
            // not the result code alone, decides success.
            host.plugin.onActivityResult(host.activity, 1234, resultCode,
                    MpUtils.getPaymentResult(host.activity, started.intent, paid));
        }
        return purchase;
    }

    @Test
    public void billingStatusOfTheResultDecidesSuccessFailureOrCancel() throws Exception {
        // RESULT_OK without payment yields "Unknown error", RESULT_CANCELED yields a cancel, and
        // RESULT_OK with payment yields success.
        pay("gold", "goldService", Activity.RESULT_OK, false);
        pay("gold", "goldService", Activity.RESULT_CANCELED, false);
        IapPurchase paid = pay("gold", "goldService", Activity.RESULT_OK, true);
        assertEquals(Arrays.asList("failed gold: Unknown error", "canceled gold", "success gold"), results.reports);

        JSONObject response = new JSONObject(paid.getIapTransaction().getPurchaseResponse());
        // The response carries the secret of the mapped service ("x1" for goldService).
        assertEquals("x1", response.getString("secret"));
        assertEquals("s1", response.getJSONObject("paymentResponse").getString("serviceId"));
        // The local price comes from the package price 1.99, with USD as the currency.
        assertEquals("{\"value\":\"1.99\",\"ccy\":\"USD\"}", paid.getIapTransaction().getLocalPrice().toString());
    }

    @Test
    public void restoreReturnsTheNonConsumablesOfThePurchaseHistory() throws Exception {
        pay("gold", "goldService", Activity.RESULT_OK, true);
        pay("sword", "swordService", Activity.RESULT_OK, true);

        host.plugin.restorePurchase(new IapRestore(results));
        // After two successful buys at indexes 0 and 1, restore at index 2 returns only the
        // non-consumable sword.
        assertEquals("restored [sword=swordService]", results.reports.get(2));
    }

    @Test
    public void ownedNonConsumableAndUnknownPackageFailWithoutPaymentActivity() throws Exception {
        pay("sword", "swordService", Activity.RESULT_OK, true);
        // The second sword buy fails as owned before any payment activity starts.
        pay("sword", "swordService", Activity.RESULT_OK, true);
        // ghost is not in the package list, so it fails as not found even though a service name is
        // supplied.
        pay("ghost", "goldService", Activity.RESULT_OK, true);
        assertEquals(Arrays.asList("success sword", "failed sword: Package sword already owned",
                "failed ghost: Package ghost not found"), results.reports);
    }

    @Test
    public void readinessNeedsSkuMappingsAndThereIsNoStoreInfoOrSubscription() throws Exception {
        assertTrue(host.plugin.isPurchaseReady());
        // A plugin started without SKU mappings is not ready.
        assertFalse(PluginHost.start(FortumoiapPlugin.class, "{}").plugin.isPurchaseReady());
        assertNull(host.plugin.getIapAppStoreInfo("gold"));
        host.plugin.checkSubscriptions(new IapSubscriptionCheck());
        // Only this check adds a report, because no purchase happened in this test.
        assertEquals(Arrays.asList("check failed: Subscription is not supported"), results.reports);
    }
}
