// Stands in for the plug-in SDK's IapRestore: one restore request, collecting the items the store says are owned.
package galnofen.android.virtualstore.impl.data;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.GalnofenException;

import org.json.JSONObject;

public class IapRestore {

    /** Told whether the restore succeeded. */
    public interface Listener {

        void onIapRestoreSuccess(IapRestore iapRestore);

        void onIapRestoreFailed(IapRestore iapRestore);
    }

    /** One restored item. */
    public static class Sku {

        private final String appSku;
        private final String appStoreSku;
        private final JSONObject purchaseResponse;

        public Sku(String appSku, String appStoreSku, JSONObject purchaseResponse) {
            this.appSku = appSku;
            this.appStoreSku = appStoreSku;
            this.purchaseResponse = purchaseResponse;
        }

        public String getAppSku() {
            return appSku;
        }

        public String getAppStoreSku() {
            return appStoreSku;
        }

        public JSONObject getPurchaseResponse() {
            return purchaseResponse;
        }
    }

    private final Listener listener;
    private final List<Sku> skus = new ArrayList<>();
    private GalnofenException galnofenException;

    public IapRestore(Listener listener) {
        this.listener = listener;
    }

    public Listener getIapRestoreListener() {
        return listener;
    }

    public synchronized void addSku(Sku sku) {
        skus.add(sku);
    }

    public synchronized List<Sku> getSkus() {
        return new ArrayList<>(skus);
    }

    public GalnofenException getGalnofenException() {
        return galnofenException;
    }

    public void setGalnofenException(GalnofenException galnofenException) {
        this.galnofenException = galnofenException;
    }
}
