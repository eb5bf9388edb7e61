/*
 * Tests ChinatelecomiapPlugin against the IapOutcome catalogue, started with empty settings.
 * EgamePay.payNext makes the next payment paid, and without it a payment is reported canceled.
 * Results arrive within the purchase call.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;

@RunWith(RobolectricTestRunner.class)
public class ChinatelecomiapPluginTest {

    private final IapOutcome outcome = new IapOutcome();
    private PluginHost<ChinatelecomiapPlugin> host;

    @Before
    public void start() throws Exception {
        host = PluginHost.start(ChinatelecomiapPlugin.class, "{}");
        IapOutcome.catalogue(host.plugin);
    }

    @Test
    public void paidPaymentSucceedsWithTheToolAliasAndName() throws Exception {
        EgamePay.payNext();
        IapPurchase purchase = outcome.purchase(host.activity, "pie.pack", "TOOL1");
        host.plugin.requestPurchase(purchase);
        assertEquals(List.of("success"), outcome.results);
        JSONObject response = new JSONObject(purchase.getIapTransaction().getPurchaseResponse());
        // The store SKU comes back as toolsAlias.
        assertEquals("TOOL1", response.getString("toolsAlias"));
        // toolsDesc holds the description the catalogue gives pie.pack.
        assertEquals("Pie Consumable", response.getString("toolsDesc"));
    }

    @Test
    public void unpaidPaymentIsCanceledAndAnUnknownSkuFails() throws Exception {
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "TOOL1"));
        // An unknown package is reported through the result as a failure, not thrown.
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.unknown", "TOOL9"));
        assertEquals(List.of("canceled", "failed: Package pie.unknown not found"), outcome.results);
    }

    @Test
    public void restoreIsNotSupportedAndReadinessFollowsTheNetwork() {
        host.plugin.restorePurchase(new IapRestore(outcome));
        assertEquals(List.of("restore failed: Restore is not supported"), outcome.results);
        assertNull(host.plugin.getIapAppStoreInfo("pie.pack"));
        assertTrue(host.plugin.isPurchaseReady());
        // Going offline turns readiness from true to false.
        IapOutcome.offline(host.activity);
        assertFalse(host.plugin.isPurchaseReady());
    }
}
