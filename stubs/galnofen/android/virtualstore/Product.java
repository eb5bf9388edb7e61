// Stands in for the plug-in SDK's virtual product: what a package bundle holds.
package galnofen.android.virtualstore;

public class Product {

    private final ProductType type;

    public Product(ProductType type) {
        this.type = type;
    }

    public ProductType getType() {
        return type;
    }
}
