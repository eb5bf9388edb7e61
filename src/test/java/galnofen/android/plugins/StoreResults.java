/*
 * Takes the virtual store's place toward a store plug-in in tests. It registers itself as the
 * plug-in's subscription and package-update callback, sets the catalogue parsed from a JSON array,
 * and builds purchases that report back to it. Each listener or callback call adds one string to
 * reports. Every purchase report includes the app sku, so a test can check the exact order of
 * outcomes across several purchases.
 */
package galnofen.android.plugins;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.IapManager;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.data.IapTransaction;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.SubscriptionCallback;
import galnofen.android.virtualstore.impl.plugin.VirtualStorePackagesUpdateCallback;

/** The virtual store's side of a store plug-in in tests: hands it the catalogue and records what it reports, in order. */
final class StoreResults implements IapPurchase.Listener, IapRestore.Listener, SubscriptionCallback,
        VirtualStorePackagesUpdateCallback {

    final List<String> reports = new ArrayList<>();
    /**
     * One IapManager, shared by every purchase this object builds.
     */
    final IapManager manager = new IapManager();

    /** packages: a JSON array of ProductPackage objects. */
    StoreResults(BaseIapPlugin plugin, String packages) throws JSONException {
        // The callbacks are set before the catalogue, so a plug-in reacting to setProductPackages
        // can already reach them.
        plugin.setSubscriptionCallback(this);
        plugin.setVirtualStorePackagesUpdateCallback(this);
        List<ProductPackage> catalogue = new ArrayList<>();
        JSONArray array = new JSONArray(packages);
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSON object; otherwise getJSONObject throws a JSONException
            // out of the constructor.
            catalogue.add(new ProductPackage(array.getJSONObject(i)));
        }
        plugin.setProductPackages(catalogue);
    }

    IapPurchase purchase(String appSku, String appStoreSku, Activity activity) {
        // Ids join the report count and the sku, e.g. "tx0gold" first and "tx1gold" after one
        // report. Two purchases of the same sku with no report between them get the same id.
        return new IapPurchase(new IapTransaction(appSku, appStoreSku, "tx" + reports.size() + appSku), this, manager,
                activity);
    }

    @Override
    public void onIapSuccess(IapPurchase iapPurchase) {
        reports.add("success " + iapPurchase.getIapTransaction().getAppSku());
    }

    @Override
    public void onIapFailed(IapPurchase iapPurchase, VirtualStoreException exception) {
        reports.add("failed " + iapPurchase.getIapTransaction().getAppSku() + ": " + exception.getMessage());
    }

    @Override
    public void onIapCanceled(IapPurchase iapPurchase) {
        reports.add("canceled " + iapPurchase.getIapTransaction().getAppSku());
    }

    @Override
    public void onIapRestoreSuccess(IapRestore iapRestore) {
        List<String> skus = new ArrayList<>();
        for (IapRestore.Sku sku : iapRestore.getSkus()) {
            skus.add(sku.getAppSku() + "=" + sku.getAppStoreSku());
        }
        // The list prints as e.g. "restored [gold=pp.gold, sword=pp.sword]".
        reports.add("restored " + skus);
    }

    @Override
    public void onIapRestoreFailed(IapRestore iapRestore) {
        reports.add("restore failed: " + iapRestore.getGalnofenException().getMessage());
    }

    @Override
    public void onCheck(IapSubscriptionCheck check, VirtualStoreException exception) {
        List<String> skus = new ArrayList<>();
        for (IapSubscriptionCheck.Sku sku : check.getSkus()) {
            skus.add(sku.getAppSku() + "=" + sku.getAppStoreSku());
        }
        // The sku list is built in both cases but printed only when there is no exception.
        reports.add(exception == null ? "checked " + skus : "check failed: " + exception.getMessage());
    }

    @Override
    public void onPackagesUpdate(VirtualStoreException exception) {
        // A null exception means the update succeeded.
        reports.add(exception == null ? "updated" : "update failed: " + exception.getMessage());
    }
}
