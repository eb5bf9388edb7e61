/*
 * Tests ChinaunicomunipayiapPlugin, started with packageType 1, against the IapOutcome catalogue.
 * Utils.setNextResult chooses the pay flag the SDK returns next, and results are reported within
 * the purchase call.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.unicom.dcLoader.Utils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.virtualstore.exception.VirtualStoreProductPackageNotFoundException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;

@RunWith(RobolectricTestRunner.class)
public class ChinaunicomunipayiapPluginTest {

    private final IapOutcome outcome = new IapOutcome();
    private PluginHost<ChinaunicomunipayiapPlugin> host;

    @Before
    public void start() throws Exception {
        host = PluginHost.start(ChinaunicomunipayiapPlugin.class, "{packageType: 1}");
        IapOutcome.catalogue(host.plugin);
    }

    @Test
    public void paidPaymentSucceedsWithTheSdkFlag() throws Exception {
        // Flag 15 is the paid answer.
        Utils.setNextResult(15);
        IapPurchase purchase = outcome.purchase(host.activity, "pie.pack", "9001");
        host.plugin.requestPurchase(purchase);
        assertEquals(List.of("success"), outcome.results);
        // The saved purchase response keeps the SDK flag as an integer.
        assertEquals(15, new JSONObject(purchase.getIapTransaction().getPurchaseResponse()).getInt("flag"));
    }

    @Test
    public void cancelAndFailFlagsAndAnUnknownSku() throws Exception {
        // No flag is set yet, so this payment is canceled.
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "9001"));
        Utils.setNextResult(2);
        // Flag 2 fails with a message that carries the flag number.
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "9001"));
        assertEquals(List.of("canceled", "failed: Pay result 2"), outcome.results);
        // An unknown package throws here, whereas the telecom plugin reports it as a failure.
        assertThrows(VirtualStoreProductPackageNotFoundException.class,
                () -> host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.unknown", "9009")));
    }

    @Test
    public void restoreIsNotSupportedAndPurchasesAreAlwaysReady() {
        host.plugin.restorePurchase(new IapRestore(outcome));
        assertEquals(List.of("restore failed: Restore is not supported"), outcome.results);
        assertNull(host.plugin.getIapAppStoreInfo("pie.pack"));
        // No network change is made here, and the plugin is ready.
        assertTrue(host.plugin.isPurchaseReady());
    }
}
