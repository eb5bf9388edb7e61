/*
 * Checks XiaomiiapPlugin's purchase path against MiCommplatform. Each outcome arrives only after
 * login, so the purchase helper polls the main looper until a new result shows up.
 * setNextPayResult and setNextLoginResult pick the codes the next pay and login give. A pay code
 * of 0 ends in success and the transaction is saved. A purchase with no pay result set, or a login
 * code of -12, ends in canceled.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;

@RunWith(RobolectricTestRunner.class)
public class XiaomiiapPluginTest {

    private final IapOutcome outcome = new IapOutcome();
    private PluginHost<XiaomiiapPlugin> host;

    @Before
    public void start() throws Exception {
        host = PluginHost.start(XiaomiiapPlugin.class, "{appId: '2882303761', appKey: 'KEY', orientation: 1}");
    }

    /** Runs the main looper until the purchase has its result: the plug-in pays a second after login. */
    private void purchase(IapPurchase purchase) throws Exception {
        // Counting results before the call lets the loop stop on the first new result, even when
        // earlier purchases have already reported.
        int resultsBefore = outcome.results.size();
        host.plugin.requestPurchase(purchase);
        // At most 100 rounds of idle plus a 30 ms sleep, about three seconds, so a purchase that
        // never reports ends the loop instead of hanging. The assertion that follows then fails.
        for (int wait = 0; wait < 100 && outcome.results.size() == resultsBefore; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    @Test
    public void paidOfflinePaymentAfterLoginSucceedsAndIsSaved() throws Exception {
        MiCommplatform.setNextPayResult(0);
        IapPurchase purchase = outcome.purchase(host.activity, "pie.pack", "MI1");
        purchase(purchase);
        assertEquals(List.of("success"), outcome.results);
        assertNotNull(purchase.getManager().getIapStore().get(purchase.getIapTransaction().getTransactionId()));
    }

    @Test
    public void paymentAndLoginCancelCodesCancel() throws Exception {
        purchase(outcome.purchase(host.activity, "pie.pack", "MI1"));
        // Set after the first purchase, so it applies only to the second purchase's login.
        MiCommplatform.setNextLoginResult(-12);
        purchase(outcome.purchase(host.activity, "pie.pack", "MI1"));
        assertEquals(List.of("canceled", "canceled"), outcome.results);
    }

    @Test
    public void restoreIsNotSupportedAndPurchasesAreAlwaysReady() {
        host.plugin.restorePurchase(new IapRestore(outcome));
        // Restore is refused with a message, there is no store info for the sku, and purchases
        // still count as ready.
        assertEquals(List.of("restore failed: Restore is not supported"), outcome.results);
        assertNull(host.plugin.getIapAppStoreInfo("pie.pack"));
        assertTrue(host.plugin.isPurchaseReady());
    }
}
