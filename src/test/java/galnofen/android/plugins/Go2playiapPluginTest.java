/*
 * Tests Go2playiapPlugin, started with an app id and key, using an empty package list.
 * TradeService.setPaying decides whether the next charge is paid. The charge result reaches the
 * plugin on the main looper, so the charge helper drains it before returning. Only paid charges
 * save their transaction.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gmobi.trade.TradeService;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

@RunWith(RobolectricTestRunner.class)
public class Go2playiapPluginTest {

    private PluginHost<Go2playiapPlugin> host;
    private StoreResults results;

    @Before
    public void startPlugin() throws Exception {
        host = PluginHost.start(Go2playiapPlugin.class, "{appId: 'id', appKey: 'key'}");
        results = new StoreResults(host.plugin, "[]");
    }

    /**
     * Every charge is for the gold package, with the store SKU the caller passes in.
     */
    private IapPurchase charge(String appStoreSku, boolean paying) throws Exception {
        IapPurchase purchase = results.purchase("gold", appStoreSku, host.activity);
        TradeService.setPaying(paying);
        host.plugin.requestPurchase(purchase);
        shadowOf(Looper.getMainLooper()).idle();
        return purchase;
    }

    @Test
    public void chargeResultBundleGivesFailureOrSuccessWithTheTransactionSaved() throws Exception {
        IapPurchase unpaid = charge("g.gold", false);
        IapPurchase paid = charge("g.gold", true);
        // An unpaid charge fails with the exception text from the result, and a paid one succeeds.
        assertEquals(Arrays.asList("failed gold: java.lang.IllegalStateException: payment not made", "success gold"),
                results.reports);
        // The failed charge leaves nothing in the IapStore.
        assertNull(results.manager.getIapStore().get(unpaid.getIapTransaction().getTransactionId()));
        // The paid charge stores the same transaction object under its id.
        assertSame(paid.getIapTransaction(), results.manager.getIapStore().get(paid.getIapTransaction().getTransactionId()));
        JSONObject response = new JSONObject(paid.getIapTransaction().getPurchaseResponse());
        // The transaction id is sent as track_id and comes back in the saved response.
        assertEquals(paid.getIapTransaction().getTransactionId(), response.getString("track_id"));
    }

    @Test
    public void startNeedsAppIdAndKeyAndMakesThePurchaseReady() {
        assertTrue(host.plugin.isPurchaseReady());
        // Starting without appKey throws IllegalArgumentException, so both settings are required.
        assertThrows(IllegalArgumentException.class, () -> PluginHost.start(Go2playiapPlugin.class, "{appId: 'id'}"));
    }

    @Test
    public void unmappedPackageThrowsAndRestoreSubscriptionsAndStoreInfoAreNotSupported() throws Exception {
        // A purchase with no store SKU throws before any charge.
        assertThrows(VirtualStoreException.class, () -> host.plugin.requestPurchase(results.purchase("gold", null, host.activity)));
        host.plugin.restorePurchase(new IapRestore(results));
        host.plugin.checkSubscriptions(new IapSubscriptionCheck());
        assertEquals(Arrays.asList("restore failed: Restore is not supported", "check failed: Subscription is not supported"),
                results.reports);
        assertNull(host.plugin.getIapAppStoreInfo("gold"));
    }
}
