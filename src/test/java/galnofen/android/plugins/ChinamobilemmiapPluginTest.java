/*
 * Tests ChinamobilemmiapPlugin, whose SDK init answer arrives on the main looper and gates
 * isPurchaseReady. Before each test the static init flag is cleared and an AppEvents listener is
 * registered, so each test sees a fresh init and every reported event. Purchase.setNextResult
 * picks the SDK answer code for the next order. Orders, restore and subscription checks all report
 * within the call.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mm.purchasesdk.Purchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galnofen.android.appevent.AppEvents;
import galnofen.android.virtualstore.exception.VirtualStoreProductPackageNotFoundException;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

@RunWith(RobolectricTestRunner.class)
public class ChinamobilemmiapPluginTest {

    /**
     * Maps the three catalogue packages to store codes; pie.unknown has no mapping.
     */
    static final String ENVARS = "{appId: '300001', appKey: 'KEY', connectionTimeout: 5, dataTimeout: 5,"
            + " sku: {mappings: {'pie.pack': '30000101', 'pie.oven': '30000102', 'pie.club': '30000103'}}}";

    private final IapOutcome outcome = new IapOutcome();
    private final List<String> events = new ArrayList<>();
    private PluginHost<ChinamobilemmiapPlugin> host;

    @Before
    public void startInANewProcess() throws Exception {
        // isInitFinished is a static AtomicBoolean shared by every plugin instance. If it were not
        // reset, an init finished in an earlier test would make the plugin ready before the looper
        // runs, and the first readiness assertion would fail.
        Field initFinished = ChinamobilemmiapPlugin.class.getDeclaredField("isInitFinished");
        initFinished.setAccessible(true);
        ((AtomicBoolean) initFinished.get(null)).set(false);
        // Registered before the plugin starts so the channel event sent during start is captured.
        AppEvents.register(RuntimeEnvironment.getApplication(), (name, params, activity) -> events.add(name + " " + params));
        host = PluginHost.start(ChinamobilemmiapPlugin.class, ENVARS);
        IapOutcome.catalogue(host.plugin);
    }

    @Test
    public void readyOnlyOnceTheSdkAnswersInitThenAPaidOrderSucceeds() throws Exception {
        // Not ready until the queued init answer is handled.
        assertFalse(host.plugin.isPurchaseReady());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.plugin.isPurchaseReady());

        // Code 102 is the paid answer.
        Purchase.setNextResult(102);
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "30000101"));
        assertEquals(List.of("success"), outcome.results);
        // The plugin gives no store info even after a paid order.
        assertNull(host.plugin.getIapAppStoreInfo("pie.pack"));
    }

    @Test
    public void cancelCodeCancelsAndOtherCodesFailWithTheSdkReason() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // No code is set, so this order is reported as canceled.
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "30000101"));
        Purchase.setNextResult(1234);
        host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.pack", "30000101"));
        // Any other code fails with the text Purchase.getReason gives for that code.
        assertEquals(List.of("canceled", "failed: " + Purchase.getReason(1234)), outcome.results);
    }

    @Test
    public void unknownSkuIsRefused() {
        // A package without a store-code mapping throws instead of reporting a failure.
        assertThrows(VirtualStoreProductPackageNotFoundException.class,
                () -> host.plugin.requestPurchase(outcome.purchase(host.activity, "pie.unknown", "30000199")));
    }

    @Test
    public void restoreAndSubscriptionsQueryWhatWasBought() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Buys one of each catalogue package, each with code 102, giving three successes.
        for (String[] sku : new String[][] {{"pie.pack", "30000101"}, {"pie.oven", "30000102"}, {"pie.club", "30000103"}}) {
            Purchase.setNextResult(102);
            host.plugin.requestPurchase(outcome.purchase(host.activity, sku[0], sku[1]));
        }
        host.plugin.restorePurchase(new IapRestore(outcome));
        List<String> subscriptions = new ArrayList<>();
        // The callback gathers the app SKU of every subscription the check returns.
        host.plugin.setSubscriptionCallback((check, exception) -> {
            for (IapSubscriptionCheck.Sku sku : check.getSkus()) {
                subscriptions.add(sku.getAppSku());
            }
        });
        host.plugin.checkSubscriptions(new IapSubscriptionCheck());

        // Restore returns only pie.oven from the three bought packages.
        assertEquals(List.of("success", "success", "success", "restored pie.oven"), outcome.results);
        // The subscription check returns only pie.club.
        assertEquals(List.of("pie.club"), subscriptions);
    }

    @Test
    public void channelOfTheAppsFilesIsReportedOncePerInstall() throws Exception {
        // A second start in the same test adds no event, so events holds just the one channel
        // report sent by the start in the @Before method.
        PluginHost.start(ChinamobilemmiapPlugin.class, ENVARS);
        assertEquals(List.of("galnofen:chinaMobileMM:channel {id=0000000000}"), events);
    }
}
