/*
 * Tests AmazoniapPlugin under Robolectric against a PurchasingService catalogue seeded with one
 * consumable, one entitlement and one subscription. Each test starts the plugin through PluginHost
 * with ENVARS, which maps app package ids to store SKUs, and records what the plugin reports
 * through StoreResults. Store answers reach the plugin on the main looper, so every test drains
 * that looper before asserting. Purchases are made paid by calling
 * PurchasingService.setPaying(true) before the request, and the buy helper does this for the
 * restore and subscription tests.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Price;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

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
public class AmazoniapPluginTest {

    /**
     * Maps gold, sword and club to store SKUs; ghost has no mapping, which the unmapped-package
     * and store-info tests depend on.
     */
    private static final String ENVARS = "{sku: {mappings: {gold: 'amz.gold', sword: 'amz.sword', club: 'amz.club'}}}";

    private PluginHost<AmazoniapPlugin> host;
    private StoreResults results;

    @Before
    public void startPlugin() throws Exception {
        // The three SKUs get different product types, and the restore and subscription tests rely
        // on this to see which receipts each call keeps.
        PurchasingService.addProduct(product("amz.gold", ProductType.CONSUMABLE, "1.99"));
        PurchasingService.addProduct(product("amz.sword", ProductType.ENTITLED, "4.99"));
        PurchasingService.addProduct(product("amz.club", ProductType.SUBSCRIPTION, "0.99"));
        host = PluginHost.start(AmazoniapPlugin.class, ENVARS);
        // The package list holds gold, sword and ghost, while club appears only in ENVARS.
        results = new StoreResults(host.plugin, "[{packageId: 'gold'}, {packageId: 'sword'}, {packageId: 'ghost'}]");
    }

    private static Product product(String sku, ProductType type, String price) {
        return new Product(sku, type, sku + " title", sku + " description",
                new Price(new BigDecimal(price), Currency.getInstance("USD")));
    }

    /**
     * Marks the service as paying before the request so the store answers success, then drains the
     * looper so the success report is recorded before the caller asserts on it.
     */
    private IapPurchase buy(String appSku, String appStoreSku) throws Exception {
        IapPurchase purchase = results.purchase(appSku, appStoreSku, host.activity);
        PurchasingService.setPaying(true);
        host.plugin.requestPurchase(purchase);
        shadowOf(Looper.getMainLooper()).idle();
        return purchase;
    }

    /**
     * Runs every task queued on the main looper, which is where the plugin's store responses are
     * handled in these tests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productDataIsCachedByUpdateSkuDetailsAndShownAsAppStoreInfo() throws Exception {
        host.plugin.updateSkuDetails();
        // The product data answer is still queued, so no store info exists yet.
        assertNull(host.plugin.getIapAppStoreInfo("gold"));

        idle();
        assertEquals(Arrays.asList("updated"), results.reports);
        JSONObject info = new JSONObject(host.plugin.getIapAppStoreInfo("gold").toString());
        // A Price of 1.99 in USD is shown as "$1.99", with the currency symbol taken from the
        // Currency.
        assertEquals("$1.99", info.getString("price"));
        assertEquals("USD", info.getString("localCurrency"));
        assertEquals("amz.gold title", info.getString("productTitle"));
        // ghost has no store SKU, so it never gets cached product data.
        assertNull(host.plugin.getIapAppStoreInfo("ghost"));
    }

    @Test
    public void unpaidPurchaseFailsAndPaidOneIsSavedFulfilledAndSucceeds() throws Exception {
        // setPaying is not called before this request, so the test relies on the service not
        // paying yet and expects FAILED.
        IapPurchase unpaid = results.purchase("gold", "amz.gold", host.activity);
        host.plugin.requestPurchase(unpaid);
        // Nothing is reported until the looper runs.
        assertTrue(results.reports.isEmpty());
        idle();
        assertEquals(Arrays.asList("failed gold: FAILED"), results.reports);

        host.plugin.updateSkuDetails();
        IapPurchase paid = buy("gold", "amz.gold");
        // Reports are now ["failed gold: FAILED", "updated", "success gold"], so the success sits
        // at index 2.
        assertEquals("success gold", results.reports.get(2));
        // A successful purchase stores its transaction in the IapStore under its transaction id.
        assertEquals(paid.getIapTransaction(), results.manager.getIapStore().get(paid.getIapTransaction().getTransactionId()));
        JSONObject response = new JSONObject(paid.getIapTransaction().getPurchaseResponse());
        // The receipt id in the saved purchase response must be fulfilled with the store once the
        // purchase succeeds.
        assertTrue(PurchasingService.isFulfilled(response.getString("receiptId")));
        assertTrue(response.has("userId"));
        // The local price is built from the product's Price, giving value 1.99 and currency USD.
        assertEquals("{\"value\":\"1.99\",\"ccy\":\"USD\"}", paid.getIapTransaction().getLocalPrice().toString());
    }

    @Test
    public void restorePagesThroughAllReceiptsAndKeepsEntitlementsOnly() throws Exception {
        buy("gold", "amz.gold");
        buy("sword", "amz.sword");
        buy("club", "amz.club");

        host.plugin.restorePurchase(new IapRestore(results));
        idle();
        // The three buys fill reports 0 to 2, and the restore report lands at index 3. Only the
        // ENTITLED sword survives; the consumable gold and the subscription club are left out.
        assertEquals("restored [sword=amz.sword]", results.reports.get(3));
    }

    @Test
    public void subscriptionCheckPagesThroughAllReceiptsAndKeepsSubscriptionsOnly() throws Exception {
        buy("club", "amz.club");
        buy("sword", "amz.sword");

        host.plugin.checkSubscriptions(new IapSubscriptionCheck());
        idle();
        // The two buys fill reports 0 and 1. Of the subscription club and the entitlement sword,
        // only club is kept.
        assertEquals("checked [club=amz.club]", results.reports.get(2));
    }

    @Test
    public void purchaseIsReadyOnceTheStoreAppIsInstalled() {
        // Readiness depends on the store package being installed, so it stays false until the
        // package manager reports it.
        assertFalse(host.plugin.isPurchaseReady());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.amazon.venezia";
        shadowOf(host.activity.getPackageManager()).installPackage(store);
        assertTrue(host.plugin.isPurchaseReady());
    }

    @Test
    public void unmappedPackageThrowsAndSkuUnknownToTheStoreFails() throws Exception {
        IapPurchase unmapped = results.purchase("ghost", null, host.activity);
        // A null store SKU makes requestPurchase throw at once, and nothing is saved for that
        // transaction.
        assertThrows(VirtualStoreException.class, () -> host.plugin.requestPurchase(unmapped));
        assertNull(results.manager.getIapStore().get(unmapped.getIapTransaction().getTransactionId()));

        // amz.ghost is not in the service catalogue, so the store itself answers INVALID_SKU.
        host.plugin.requestPurchase(results.purchase("ghost", "amz.ghost", host.activity));
        idle();
        assertEquals(Arrays.asList("failed ghost: INVALID_SKU"), results.reports);
    }

    @Test
    public void duplicateAndUnknownPurchaseResponsesAreIgnored() throws Exception {
        // The inner-class creation binds the listener to this plugin instance.
        AmazoniapPlugin.AmazonPurchasingProxy proxy = host.plugin.new AmazonPurchasingProxy();
        // The dynamic proxy invokes each listener callback on the real listener twice, so every
        // store response is delivered twice.
        PurchasingListener twice = (PurchasingListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PurchasingListener.class}, (self, method, args) -> {
                    method.invoke(proxy, args);
                    return method.invoke(proxy, args);
                });
        PurchasingService.registerListener(host.activity, twice);

        host.plugin.requestPurchase(results.purchase("gold", "amz.gold", host.activity));
        idle();
        // A response carrying a fresh RequestId matches no pending request.
        proxy.onPurchaseResponse(new PurchaseResponse(new RequestId(), PurchaseResponse.RequestStatus.SUCCESSFUL, null));
        // Only one report appears despite the doubled delivery and the unknown response, so both
        // of those are dropped.
        assertEquals(Arrays.asList("failed gold: FAILED"), results.reports);
    }
}
