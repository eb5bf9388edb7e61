/*
 * Tests ChinamobilegamebaseiapPlugin with the catalogue that IapOutcome.catalogue registers. The
 * SDK answers within the purchase call, so results are asserted right after each request without
 * draining a looper. GameInterface.setNextResult chooses the SDK's answer code for the next
 * billing.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;

@RunWith(RobolectricTestRunner.class)
public class ChinamobilegamebaseiapPluginTest {

    private final IapOutcome outcome = new IapOutcome();
    private PluginHost<ChinamobilegamebaseiapPlugin> host;

    @Before
    public void start() throws Exception {
        // useSMS false and the game name form the plugin's start settings.
        host = PluginHost.start(ChinamobilegamebaseiapPlugin.class, "{gameName: 'Pie shop', useSMS: false}");
        IapOutcome.catalogue(host.plugin);
    }

    @Test
    public void paidBillingSucceedsWithTheSdkAnswer() throws Exception {
        // Result code 1 is the paid answer.
        GameInterface.setNextResult(1);
        IapPurchase purchase = outcome.purchase(host.activity, "pie.pack", "001");
        host.plugin.requestPurchase(purchase);
        assertEquals(List.of("success"), outcome.results);
        // The store SKU passed to the purchase ("001") comes back as billingIndex in the saved
        // response.
        assertEquals("001", new JSONObject(purchase.getIapTransaction().getPurchaseResponse()).getString("billingIndex"));
    }

    @Test
    public void cancelAndFailCodesAndAnOwnedNonConsumable() throws Exception {
        // No result code has been set yet, so this first billing is reported as canceled.
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.oven", "002"));
        // Code 2 produces the generic "Unknown error" failure.
        GameInterface.setNextResult(2);
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.oven", "002"));
        GameInterface.setNextResult(1);
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.oven", "002"));
        // After the paid third request, the fourth for the same pie.oven is refused as already
        // owned.
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.oven", "002"));
        assertEquals(List.of("canceled", "failed: Unknown error", "success", "failed: Package pie.oven already owned"),
                outcome.results);
    }

    @Test
    public void restoreIsNotSupportedAndReadinessFollowsTheNetwork() {
        host.plugin.restorePurchase(new IapRestore(outcome));
        assertEquals(List.of("restore failed: Restore is not supported"), outcome.results);
        // The plugin offers no store info for catalogue packages.
        assertNull(host.plugin.getIapAppStoreInfo("pie.pack"));
        assertTrue(host.plugin.isPurchaseReady());
        // Taking the network offline switches readiness from true to false.
        IapOutcome.offline(host.activity);
        assertFalse(host.plugin.isPurchaseReady());
    }
}
