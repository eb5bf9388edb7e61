/*
 * Runs TstoreiapPlugin under Robolectric with an IapPlugin catalogue that setup fills with three
 * products, keyed by their store skus. ENVARS maps the app's skus gold, sword and pass onto those
 * store skus. results.reports holds each outcome the plug-in reports, in the order reported, and
 * the tests compare it as one list. The main looper is drained with idle before each check,
 * because the plug-in's answers are only seen after that.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.skplanet.dodo.IapPlugin;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.tstoreiap.impl.helper.JsonConverter;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

@RunWith(RobolectricTestRunner.class)
public class TstoreiapPluginTest {

    /**
     * Written in the lenient form org.json accepts, with single quotes and unquoted keys; only the
     * skus listed under mappings are known to the plug-in.
     */
    private static final String ENVARS = "{appId: 'app1', mode: 'development',"
            + " sku: {mappings: {gold: 't.gold', sword: 't.sword', pass: 't.pass'}}}";

    private PluginHost<TstoreiapPlugin> host;
    private StoreResults results;

    @Before
    public void startPlugin() throws Exception {
        IapPlugin.addProduct("t.gold", "Gold", "consumable", 1000);
        IapPlugin.addProduct("t.sword", "Sword", "non-consumable", 3000);
        IapPlugin.addProduct("t.pass", "Pass", "auto-renewal-month", 5000);
        host = PluginHost.start(TstoreiapPlugin.class, ENVARS);
        results = new StoreResults(host.plugin, "[]");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The paying flag is set after the purchase object is built but before the request, so it
     * decides this purchase's outcome. Draining the looper before returning puts the outcome in
     * results.reports.
     */
    private IapPurchase buy(String appSku, String appStoreSku, boolean paying) throws Exception {
        IapPurchase purchase = results.purchase(appSku, appStoreSku, host.activity);
        IapPlugin.setPaying(paying);
        host.plugin.requestPurchase(purchase);
        idle();
        return purchase;
    }

    @Test
    public void productInfoCommandFillsTheAppStoreInfo() throws Exception {
        host.plugin.updateSkuDetails();
        idle();
        assertEquals(Arrays.asList("updated"), results.reports);
        JSONObject info = new JSONObject(host.plugin.getIapAppStoreInfo("gold").toString());
        assertEquals("\u20A91000.0", info.getString("localPrice"));
        assertEquals("KRW", info.getString("currency"));
        assertEquals("Gold", info.getString("productTitle"));
        // A sku missing from the mappings gives null, not an error.
        assertNull(host.plugin.getIapAppStoreInfo("ghost"));
    }

    @Test
    public void serverReplyCodeDecidesThePurchase() throws Exception {
        // An unpaid purchase of a known item fails with code 9200, and an unknown store sku fails
        // with 9100 even while paying. Only the third purchase, paid and known, succeeds.
        buy("gold", "t.gold", false);
        buy("ghost", "t.ghost", true);
        IapPurchase paid = buy("gold", "t.gold", true);
        assertEquals(Arrays.asList("failed gold: tstore response: failed, code = 9200",
                "failed ghost: tstore response: failed, code = 9100", "success gold"), results.reports);

        assertEquals("app1", new JSONObject(paid.getIapTransaction().getPurchaseResponse()).getString("appId"));
        // The local price is serialized as the price value, as a string, plus the currency code.
        assertEquals("{\"value\":\"1000.0\",\"ccy\":\"KRW\"}", paid.getIapTransaction().getLocalPrice().toString());
        assertTrue(host.plugin.isPurchaseReady());
    }

    @Test
    public void purchaseHistorySplitsIntoRestoredItemsAndSubscriptions() throws Exception {
        buy("sword", "t.sword", true);
        buy("pass", "t.pass", true);

        // Restore and subscription check are both requested before a single idle. The
        // non-consumable sword comes back as a restored item, while the monthly pass shows up only
        // in the subscription check.
        host.plugin.restorePurchase(new IapRestore(results));
        host.plugin.checkSubscriptions(new IapSubscriptionCheck());
        idle();
        assertEquals(Arrays.asList("success sword", "success pass", "restored [sword=t.sword]", "checked [pass=t.pass]"),
                results.reports);
    }

    @Test
    public void jsonConverterGivesNullForBadJson() {
        JsonConverter converter = new JsonConverter();
        // Each input gives null rather than throwing: text that is not JSON, a result whose
        // product array is empty, a truncated object, and a null JSONObject.
        assertNull(converter.fromJson("not json"));
        assertNull(converter.fromJson("{\"result\": {\"product\": []}}"));
        assertNull(converter.fromJson2VerifyReceipt("{"));
        assertNull(JsonConverter.fromJson((JSONObject) null));
    }
}
