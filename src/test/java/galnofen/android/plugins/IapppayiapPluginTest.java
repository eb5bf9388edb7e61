/*
 * Drives the Iapppay store plug-in through its paid, canceled, rapid-repeat, unknown-package and
 * restore paths on a Robolectric activity, checking IapOutcome's result strings and the purchase
 * response stored on the transaction. Before each test it clears the plug-in's static request
 * time, then starts a fresh host and gives it the three-package catalogue.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iapppay.sms.pay.SmsPay;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;

@RunWith(RobolectricTestRunner.class)
public class IapppayiapPluginTest {

    private final IapOutcome outcome = new IapOutcome();
    private PluginHost<IapppayiapPlugin> host;

    @Before
    public void startInANewProcess() throws Exception {
        // request_time is static (it is set on null), so without this reset a request from an
        // earlier test could still count against the first request made here.
        Field requestTime = IapppayiapPlugin.class.getDeclaredField("request_time");
        requestTime.setAccessible(true);
        requestTime.set(null, 0L);
        host = PluginHost.start(IapppayiapPlugin.class, "{appId: '3000', appKey: 'KEY', notifyUrl: 'https://pies.test/n'}");
        IapOutcome.catalogue(host.plugin);
    }

    @Test
    public void paidSmsSucceedsAtThePriceInCents() throws Exception {
        // Without this call the same first request is reported as canceled, as the next test
        // expects.
        SmsPay.payNext();
        IapPurchase purchase = outcome.purchase(host.activity, "pie.pack", "G1");
        host.plugin.requestPurchase(purchase);
        assertEquals(List.of("success"), outcome.results);
        JSONObject response = new JSONObject(purchase.getIapTransaction().getPurchaseResponse());
        // The package price "6.00" reaches the response as 600, that is, in cents.
        assertEquals(600, response.getInt("real_price"));
        // The transaction id made by IapOutcome, here "tx-0", comes back as the order id.
        assertEquals(purchase.getIapTransaction().getTransactionId(), response.getString("user_order_id"));
    }

    @Test
    public void cancelCodeCancelsAndARequestWithinThreeSecondsFails() throws Exception {
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "G1"));
        // Issued immediately after the first request, inside the window the test name gives, so it
        // fails with the message "Request".
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "G1"));
        assertEquals(List.of("canceled", "failed: Request"), outcome.results);
    }

    @Test
    public void unknownSkuFails() throws Exception {
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.unknown", "G9"));
        // pie.unknown is not among the three catalogue packages.
        assertEquals(List.of("failed: Package pie.unknown not found"), outcome.results);
    }

    @Test
    public void restoreIsNotSupportedAndReadinessFollowsTheNetwork() {
        host.plugin.restorePurchase(new IapRestore(outcome));
        assertEquals(List.of("restore failed: Restore is not supported"), outcome.results);
        // No store info is expected from this store, even for a package in the catalogue.
        assertNull(host.plugin.getIapAppStoreInfo("pie.pack"));
        assertTrue(host.plugin.isPurchaseReady());
        // Once the shadowed network is gone, the plug-in must report itself not ready.
        IapOutcome.offline(host.activity);
        assertFalse(host.plugin.isPurchaseReady());
    }
}
