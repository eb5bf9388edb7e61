/*
 * Tests the Qihoo 360 store plug-in, which can hand a purchase to a China Mobile MM sub-plug-in
 * configured by the chinamobilemmiap envars. Matrix.setNextResult and Purchase.setNextResult
 * choose what the Qihoo and MM sides answer. When no Qihoo result is set, a purchase is expected
 * to be canceled. IapOutcome supplies the catalogue and records the listener reports.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoopay.insdk.matrix.Matrix;

import java.util.List;

import mm.purchasesdk.Purchase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;

@RunWith(RobolectricTestRunner.class)
public class Qihoo360iapPluginTest {

    /**
     * pie.pack maps to QH1 for Qihoo and to 30000101 for the MM sub-plug-in; chinaMobileMode 1
     * switches the sub-plug-in on.
     */
    private static final String ENVARS = "{notifyUrl: 'https://pies.test/n', sku: {mappings: {'pie.pack': 'QH1'}},"
            + " chinaMobileMode: 1, chinamobilemmiap: {appId: '300001', appKey: 'KEY', sku: {mappings: {'pie.pack': '30000101'}}}}";

    private final IapOutcome outcome = new IapOutcome();

    private PluginHost<Qihoo360iapPlugin> start(String envars) throws Exception {
        PluginHost<Qihoo360iapPlugin> host = PluginHost.start(Qihoo360iapPlugin.class, envars);
        IapOutcome.catalogue(host.plugin);
        // Runs whatever the plug-in queued on the main looper during start, before any purchase is
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void paidPaymentSucceedsWithQihoosAnswer() throws Exception {
        PluginHost<Qihoo360iapPlugin> host = start(ENVARS);
        Matrix.setNextResult(0);
        IapPurchase purchase = outcome.purchase(host.activity, "pie.pack", "QH1");
        host.plugin.requestPurchase(purchase);
        assertEquals(List.of("success"), outcome.results);
        // The purchase response stored on the transaction is Qihoo's JSON answer, here with
        // error_code 0.
        assertEquals(0, new JSONObject(purchase.getIapTransaction().getPurchaseResponse()).getInt("error_code"));
    }

    @Test
    public void cancelCodeCancelsAndAnUnknownSkuIsInvalid() throws Exception {
        PluginHost<Qihoo360iapPlugin> host = start(ENVARS);
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "QH1"));
        // pie.unknown is reported as an invalid payment, not as a missing package.
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.unknown", "QH9"));
        assertEquals(List.of("canceled", "failed: Payment is invalid"), outcome.results);
    }

    @Test
    public void carrierSkusGoToTheChinaMobileMmSubPluginWithItsOwnMapping() throws Exception {
        PluginHost<Qihoo360iapPlugin> host = start(ENVARS);
        // Matrix answering 101 sends the purchase to the MM side, which reports success with 102
        // set.
        Matrix.setNextResult(101);
        Purchase.setNextResult(102);
        IapPurchase purchase = outcome.purchase(host.activity, "pie.pack", "QH1");
        host.plugin.requestPurchase(purchase);
        Matrix.setNextResult(101);
        // No new Purchase result is set, so the MM side of this second attempt is expected to end
        // as canceled.
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "QH1"));
        assertEquals(List.of("success", "canceled"), outcome.results);
        // The sub-plug-in has replaced the transaction's store sku with its own mapping for
        // pie.pack.
        assertEquals("30000101", purchase.getIapTransaction().getAppStoreSku());
    }

    @Test
    public void withoutChinaMobileModeCarrierSkusAreInvalid() throws Exception {
        PluginHost<Qihoo360iapPlugin> host = start(ENVARS.replace("chinaMobileMode: 1", "chinaMobileMode: 0"));
        Matrix.setNextResult(101);
        // The same 101 answer, but with the sub-plug-in switched off it fails as invalid.
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "QH1"));
        assertEquals(List.of("failed: Payment is invalid"), outcome.results);
    }

    @Test
    public void restoreIsNotSupportedAndReadinessFollowsTheNetworkOrChinaMobileMm() throws Exception {
        PluginHost<Qihoo360iapPlugin> host = start(ENVARS.replace("chinaMobileMode: 1", "chinaMobileMode: 0"));
        host.plugin.restorePurchase(new IapRestore(outcome));
        assertEquals(List.of("restore failed: Restore is not supported"), outcome.results);
        assertNull(host.plugin.getIapAppStoreInfo("pie.pack"));
        assertTrue(host.plugin.isPurchaseReady());
        IapOutcome.offline(host.activity);
        assertFalse(host.plugin.isPurchaseReady());
        // With chinaMobileMode 1, a freshly started host must report ready.
        assertTrue(start(ENVARS).plugin.isPurchaseReady());
    }
}
