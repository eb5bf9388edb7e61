// Stands in for the plug-in SDK's ProductPackageBundle: one product inside a package.
package galnofen.android.virtualstore;

public class ProductPackageBundle {

    private final Product product;

    public ProductPackageBundle(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
