// Stands in for the plug-in SDK's IapSubscriptionCheck: collects the subscriptions the store says are active.
package galnofen.android.virtualstore.impl.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IapSubscriptionCheck {

    /** One active subscription. */
    public static class Sku {

        private final String appSku;
        private final String appStoreSku;
        private final JSONObject response;

        public Sku(String appSku, String appStoreSku, JSONObject response) {
            this.appSku = appSku;
            this.appStoreSku = appStoreSku;
            this.response = response;
        }

        public String getAppSku() {
            return appSku;
        }

        public String getAppStoreSku() {
            return appStoreSku;
        }

        public JSONObject getResponse() {
            return response;
        }
    }

    private final List<Sku> skus = new ArrayList<>();

    public synchronized void addSku(Sku sku) {
        skus.add(sku);
    }

    public synchronized List<Sku> getSkus() {
        return new ArrayList<>(skus);
    }
}
