/*
 * Records each purchase and restore result a store plug-in reports as a plain string, in the order
 * they arrive, so a test can compare the whole sequence with one assertEquals. A test gives the
 * plug-in the fixed three-package catalogue through catalogue(). It starts purchases built by
 * purchase() with this object as their listener, then reads results. offline() removes the
 * Robolectric network so the same test can check readiness before and after.
 */
package galnofen.android.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.IapManager;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapTransaction;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;

/** The virtual store's side of a store plug-in's jobs: the catalogue it hands over and each result it hears. */
final class IapOutcome implements IapPurchase.Listener, IapRestore.Listener {

    /**
     * Grows by one entry per listener call, and its size also numbers the next transaction id.
     */
    final List<String> results = new ArrayList<>();

    /** pie.pack is consumable, pie.oven non-consumable, pie.club a subscription; each costs 6.00. */
    static void catalogue(BaseIapPlugin plugin) throws Exception {
        List<ProductPackage> packages = new ArrayList<>();
        // Each pair is a package id and the product type placed in its products array; the type
        // also completes the name, e.g. "Pie Consumable".
        String[][] types = {{"pie.pack", "Consumable"}, {"pie.oven", "NonConsumable"}, {"pie.club", "Subscription"}};
        for (String[] type : types) {
            packages.add(new ProductPackage(new JSONObject().put("packageId", type[0]).put("name", "Pie " + type[1])
                    .put("description", "Ten pies").put("price", "6.00").put("products", new JSONArray().put(type[1]))));
        }
        plugin.setProductPackages(packages);
    }

    static void offline(Activity activity) {
        // With no active network info, the shadowed ConnectivityManager reports no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    IapPurchase purchase(Activity activity, String appSku, String appStoreSku) {
        // The id is "tx-" plus the number of results so far: the first purchase gets "tx-0", and
        // one made after a single result gets "tx-1". Each purchase gets its own IapManager.
        return new IapPurchase(new IapTransaction(appSku, appStoreSku, "tx-" + results.size()), this, new IapManager(),
                activity);
    }

    @Override
    public void onIapSuccess(IapPurchase iapPurchase) {
        results.add("success");
    }

    @Override
    public void onIapFailed(IapPurchase iapPurchase, VirtualStoreException exception) {
        results.add("failed: " + exception.getMessage());
    }

    @Override
    public void onIapCanceled(IapPurchase iapPurchase) {
        results.add("canceled");
    }

    @Override
    public void onIapRestoreSuccess(IapRestore iapRestore) {
        // Produces e.g. "restored pie.oven" for one restored sku, or just "restored" for none.
        StringBuilder restored = new StringBuilder("restored");
        for (IapRestore.Sku sku : iapRestore.getSkus()) {
            restored.append(' ').append(sku.getAppSku());
        }
        results.add(restored.toString());
    }

    @Override
    public void onIapRestoreFailed(IapRestore iapRestore) {
        results.add("restore failed: " + iapRestore.getGalnofenException().getMessage());
    }
}
