// Stands in for the plug-in SDK's BaseIapPlugin: the base of store plug-ins, with the SKU mappings of the
// envars' "sku" object, the package catalogue, pending requests and the callbacks the virtual store listens on.
package galnofen.android.virtualstore.impl.plugin;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONObject;

public abstract class BaseIapPlugin extends BasePlugin implements IapPlugin {

    private static final Logger LOGGER = new Logger(BaseIapPlugin.class);

    protected boolean isPackagesDetailsCached;
    private final Map<String, IapPurchase> iapRequests = new ConcurrentHashMap<>();
    private VirtualStorePackagesUpdateCallback packagesUpdateCallback =
            exception -> LOGGER.d("Packages updated: " + exception);
    private SubscriptionCallback subscriptionCallback =
            (check, exception) -> LOGGER.d("Subscriptions checked: " + exception);

    @Override
    public void init() {
    }

    /** Fetches the store's package details and answers through getVirtualStorePackagesUpdateCallback(). */
    protected abstract void updateSkuDetails();

    /** Refuses a purchase whose transaction carries no store SKU. */
    @Override
    public void requestPurchase(IapPurchase iapPurchase) throws VirtualStoreException {
        String appStoreSku = iapPurchase.getIapTransaction().getAppStoreSku();
        if (appStoreSku == null || appStoreSku.isEmpty()) {
            throw new VirtualStoreException("No store SKU for " + iapPurchase.getIapTransaction().getAppSku());
        }
    }

    public void setVirtualStorePackagesUpdateCallback(VirtualStorePackagesUpdateCallback callback) {
        packagesUpdateCallback = callback;
    }

    protected VirtualStorePackagesUpdateCallback getVirtualStorePackagesUpdateCallback() {
        return packagesUpdateCallback;
    }

    public void setSubscriptionCallback(SubscriptionCallback callback) {
        subscriptionCallback = callback;
    }

    protected SubscriptionCallback getSubscriptionCallback() {
        return subscriptionCallback;
    }

    protected String getAppStoreSku(String appSku) {
        return new Mappings(getEnvars().optJSONObject("sku")).map(appSku);
    }

    protected String getAppSku(String appStoreSku) {
        JSONObject mappings = getSkuMappings();
        if (mappings != null && appStoreSku != null) {
            for (Iterator<String> keys = mappings.keys(); keys.hasNext(); ) {
                String appSku = keys.next();
                if (appStoreSku.equals(mappings.optString(appSku, null))) {
                    return appSku;
                }
            }
        }
        return null;
    }

    protected boolean isSkuMappingsAvailable() {
        JSONObject mappings = getSkuMappings();
        return mappings != null && mappings.length() > 0;
    }

    private JSONObject getSkuMappings() {
        JSONObject sku = getEnvars().optJSONObject("sku");
        return sku == null ? null : sku.optJSONObject("mappings");
    }

    /** The virtual store's catalogue, handed over by the host; it is kept with the host's services. */
    public void setProductPackages(Collection<ProductPackage> packages) {
        Map<String, ProductPackage> productPackages = getGalnofenServices().getProductPackages();
        synchronized (productPackages) {
            productPackages.clear();
            for (ProductPackage productPackage : packages) {
                productPackages.put(productPackage.getPackageId(), productPackage);
            }
        }
    }

    protected ProductPackage getProductPackage(String appSku) {
        Map<String, ProductPackage> productPackages = getGalnofenServices().getProductPackages();
        synchronized (productPackages) {
            return productPackages.get(appSku);
        }
    }

    protected Collection<ProductPackage> getAllProductPackages() {
        Map<String, ProductPackage> productPackages = getGalnofenServices().getProductPackages();
        synchronized (productPackages) {
            return new ArrayList<>(productPackages.values());
        }
    }

    protected void loadIapPurchases(String storeKey) {
        LOGGER.d("Purchases of " + storeKey + " loaded");
    }

    protected void addIapRequest(String requestId, IapPurchase iapPurchase) {
        iapRequests.put(requestId, iapPurchase);
    }

    protected IapPurchase getIapPurchase(String requestId) {
        return iapRequests.get(requestId);
    }

    protected void removeIapRequest(String requestId) {
        iapRequests.remove(requestId);
    }

    protected boolean isPackageAvailable(String androidPackageName) {
        try {
            getGalnofenContext().getContext().getPackageManager().getPackageInfo(androidPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
