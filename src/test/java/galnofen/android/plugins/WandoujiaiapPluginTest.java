/*
 * Checks WandoujiaiapPlugin's purchase path. requestPurchase starts a pay screen for a result, and
 * the outcome is decided only when that result is handed back through onActivityResult.
 * WandouGamesApi.payNext makes the next payment paid. Without it, as in the second test, the
 * payment ends as canceled. IapOutcome collects the reported outcomes in results.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;

@RunWith(RobolectricTestRunner.class)
public class WandoujiaiapPluginTest {

    private final IapOutcome outcome = new IapOutcome();
    private PluginHost<WandoujiaiapPlugin> host;

    @Before
    public void start() throws Exception {
        host = PluginHost.start(WandoujiaiapPlugin.class, "{appKey: 100000001, secretKey: 'SECRET'}");
        IapOutcome.catalogue(host.plugin);
    }

    /** The host hands the pay screen's result to the plug-in. */
    private void payScreenAnswers() {
        // Reuses the started activity's own request code and intent, so the result returned is the
        // one the plug-in asked for.
        ShadowActivity.IntentForResult payScreen = shadowOf(host.activity).getNextStartedActivityForResult();
        host.plugin.onActivityResult(host.activity, payScreen.requestCode, Activity.RESULT_OK, payScreen.intent);
    }

    @Test
    public void paidPaymentSucceedsThroughTheActivityResultAndIsSaved() throws Exception {
        WandouGamesApi.payNext();
        IapPurchase purchase = outcome.purchase(host.activity, "pie.pack", "WDJ1");
        host.plugin.requestPurchase(purchase);
        // Nothing is reported until the activity result arrives.
        assertTrue(outcome.results.isEmpty());
        payScreenAnswers();
        assertEquals(List.of("success"), outcome.results);
        // The paid transaction is kept in the manager's store under its transaction id.
        assertNotNull(purchase.getManager().getIapStore().get(purchase.getIapTransaction().getTransactionId()));
    }

    @Test
    public void canceledPaymentIsCanceledAndOtherResultsAreIgnored() throws Exception {
        // A result with request code 1 and no intent, arriving before any purchase, gives no
        // outcome. Only the later canceled payment is recorded.
        host.plugin.onActivityResult(host.activity, 1, Activity.RESULT_OK, null);
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "WDJ1"));
        payScreenAnswers();
        assertEquals(List.of("canceled"), outcome.results);
    }

    @Test
    public void restoreIsNotSupportedAndPurchasesAreAlwaysReady() {
        host.plugin.restorePurchase(new IapRestore(outcome));
        assertEquals(List.of("restore failed: Restore is not supported"), outcome.results);
        // The plug-in has no store info for the sku, yet it still counts purchases as ready.
        assertNull(host.plugin.getIapAppStoreInfo("pie.pack"));
        assertTrue(host.plugin.isPurchaseReady());
    }
}
