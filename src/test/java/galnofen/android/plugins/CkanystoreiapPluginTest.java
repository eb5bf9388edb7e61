/*
 * Tests CkanystoreiapPlugin, started with empty settings and no catalogue registration.
 * CocosPayApi.payNext arms a paid answer carrying the item's price text, and without it a payment
 * is canceled. Results are reported within the purchase call.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cocospay.CocosPayApi;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;

@RunWith(RobolectricTestRunner.class)
public class CkanystoreiapPluginTest {

    private final IapOutcome outcome = new IapOutcome();
    private PluginHost<CkanystoreiapPlugin> host;

    @Before
    public void start() throws Exception {
        host = PluginHost.start(CkanystoreiapPlugin.class, "{}");
    }

    @Test
    public void paidPaymentSucceedsAtTheItemPrice() throws Exception {
        // The price text wraps the amount in a currency sign and a trailing character.
        CocosPayApi.getInstance().payNext("¥6.00元");
        IapPurchase purchase = outcome.purchase(host.activity, "pie.pack", "CK01");
        host.plugin.requestPurchase(purchase);
        assertEquals(List.of("success"), outcome.results);
        // Only the numeric amount "6.00" is stored as the local price value, with the currency
        // sign and trailing character removed.
        assertEquals("6.00", purchase.getIapTransaction().getLocalPrice().getString("value"));
    }

    @Test
    public void unpaidPaymentIsCanceled() throws Exception {
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "CK01"));
        // With no payNext armed, the payment is reported as canceled.
        assertEquals(List.of("canceled"), outcome.results);
    }

    @Test
    public void restoreIsNotSupportedAndReadinessFollowsTheNetwork() {
        host.plugin.restorePurchase(new IapRestore(outcome));
        assertEquals(List.of("restore failed: Restore is not supported"), outcome.results);
        assertNull(host.plugin.getIapAppStoreInfo("pie.pack"));
        assertTrue(host.plugin.isPurchaseReady());
        // Readiness turns false once the network goes offline.
        IapOutcome.offline(host.activity);
        assertFalse(host.plugin.isPurchaseReady());
    }
}
