/*
 * Runs the PlayPhone store plug-in against PSGN; each test sets PSGN's items, its paying flag and
 * how its next restore ends. The plug-in completes init and delivers purchase and restore results
 * through the main looper, so tests idle the looper before checking reports. Store skus come from
 * the envars' sku mappings: crown is mapped but never added to PSGN, and ghost is neither mapped
 * nor in the catalogue.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.playphone.psgn.PSGN;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

@RunWith(RobolectricTestRunner.class)
public class PlayphoneiapPluginTest {

    /**
     * crown maps to pp.crown, which no PSGN.addItem call adds.
     */
    private static final String ENVARS = "{secretKey: 'key', iconPlacement: 'BOTTOM',"
            + " sku: {mappings: {gold: 'pp.gold', sword: 'pp.sword', crown: 'pp.crown'}}}";

    private PluginHost<PlayphoneiapPlugin> host;
    private StoreResults results;

    @Before
    public void startPlugin() throws Exception {
        PSGN.addItem("pp.gold", "Gold", "1.99");
        PSGN.addItem("pp.sword", "Sword", "4.99");
        host = PluginHost.start(PlayphoneiapPlugin.class, ENVARS);
        // The packages carry only ids; titles and prices come from the PSGN items added above.
        results = new StoreResults(host.plugin, "[{packageId: 'gold'}, {packageId: 'sword'}, {packageId: 'crown'}]");
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IapPurchase buy(String appSku, String appStoreSku, boolean paying) throws Exception {
        IapPurchase purchase = results.purchase(appSku, appStoreSku, host.activity);
        // Decides whether this purchase is paid or abandoned.
        PSGN.setPaying(paying);
        host.plugin.requestPurchase(purchase);
        // Results arrive through the main looper, so it is drained before the caller checks the
        // reports.
        idle();
        return purchase;
    }

    @Test
    public void initCompletesThroughItsHandlerAndNeedsTheSecretKey() {
        // Init is still queued until the looper runs.
        assertFalse(host.plugin.isPurchaseReady());
        idle();
        assertTrue(host.plugin.isPurchaseReady());
        // Empty envars lack secretKey, so the start must throw.
        assertThrows(IllegalArgumentException.class, () -> PluginHost.start(PlayphoneiapPlugin.class, "{}"));
    }

    @Test
    public void purchaseSuccessCancelAndFailReachTheListener() throws Exception {
        // This first buy starts before init has run and fails as "not available". The idle inside
        // buy then completes init, which the later buys rely on.
        buy("gold", "pp.gold", true);
        IapPurchase paid = buy("gold", "pp.gold", true);
        buy("gold", "pp.gold", false);
        buy("crown", "pp.crown", true);
        buy("ghost", "pp.ghost", true);
        assertEquals(Arrays.asList("failed gold: Store is currently not available", "success gold", "canceled gold",
                "failed crown: 404:unknown item", "failed ghost: Package ghost not found"), results.reports);
        // The receipt info on the paid transaction holds pp.gold's price and title exactly as they
        // were given to PSGN.addItem.
        assertEquals("{\"price\":\"1.99\",\"productTitle\":\"Gold\"}",
                paid.getIapTransaction().getIapAppStoreReceiptInfo().toString());
    }

    @Test
    public void restoreCollectsItemByItemUntilTheStoreFallsSilent() throws Exception {
        // Completes init first so that both buys succeed.
        idle();
        buy("gold", "pp.gold", true);
        buy("sword", "pp.sword", true);

        host.plugin.restorePurchase(new IapRestore(results));
        idle();
        // The restore has not ended yet, so only the two purchase successes are reported.
        assertEquals(2, results.reports.size());
        // Moving the clock five seconds with no further item lets the restore end and report both
        // items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Index 2 is the first report after the two successes.
        assertEquals("restored [gold=pp.gold, sword=pp.sword]", results.reports.get(2));
    }

    @Test
    public void subscriptionCheckIsAnsweredAsNotSupported() {
        host.plugin.checkSubscriptions(new IapSubscriptionCheck());
        assertEquals(Arrays.asList("check failed: Subscription is not supported"), results.reports);
    }

    private void restoreAndWait(long seconds) {
        // idleFor runs queued tasks and also moves the clock, so a restore timer can fire within
        // the wait.
        host.plugin.restorePurchase(new IapRestore(results));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void restoreEndedByAnEmptyAnswerOrAFailureOrTimedOutEndsOnceAndLeavesNoTimer() throws Exception {
        idle();
        buy("gold", "pp.gold", true);
        for (boolean failing : new boolean[] {false, true}) {
            // Sets the next restore to end with an empty response (false) or a failure (true); the
            // restore after it is expected to report the gold item normally.
            PSGN.endNextRestore(failing, 0);
            restoreAndWait(10);
            restoreAndWait(10);
        }
        // With 6000 as the second argument and only six seconds of waiting, this restore must
        // still produce exactly one report.
        PSGN.endNextRestore(true, 6000);
        restoreAndWait(6);
        // Six reports: one purchase and exactly one per restore, so no restore ended twice and no
        // leftover timer added a report.
        assertEquals(Arrays.asList("success gold", "restore failed: Response is empty", "restored [gold=pp.gold]",
                "restore failed: 503:store unavailable", "restored [gold=pp.gold]", "restored [gold=pp.gold]"),
                results.reports);
    }
}
