// Stands in for the plug-in SDK's ProductPackage: a package of the virtual store's catalogue, read from JSON
// {"packageId", "name", "description", "price", "currency", "virtualQuantity", "products": ["Consumable", ...]}.
package galnofen.android.virtualstore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductPackage {

    private final JSONObject json;
    private final ArrayList<ProductPackageBundle> bundles = new ArrayList<>();

    public ProductPackage(JSONObject json) {
        this.json = json;
        JSONArray products = json.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            bundles.add(new ProductPackageBundle(new Product(ProductType.valueOf(products.optString(i)))));
        }
    }

    public String getPackageId() {
        return json.optString("packageId", null);
    }

    public String getName() {
        return json.optString("name", null);
    }

    public String getDescription() {
        return json.optString("description", null);
    }

    public String getPrice() {
        return json.optString("price", null);
    }

    String getCurrency() {
        return json.optString("currency", null);
    }

    public boolean isVirtualQuantity() {
        return json.optBoolean("virtualQuantity", false);
    }

    public ArrayList<ProductPackageBundle> getProductPackageBundles() {
        return bundles;
    }
}
