// Stands in for the plug-in SDK's IapAppStoreInfo: a store's price and title facts for a package or receipt.
package galnofen.android.virtualstore.impl.data;

import galnofen.android.virtualstore.AppStoreInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class IapAppStoreInfo implements AppStoreInfo {

    private final JSONObject info;

    public IapAppStoreInfo(JSONObject info) throws JSONException {
        this.info = new JSONObject(info.toString());
    }

    @Override
    public String toString() {
        return info.toString();
    }
}
