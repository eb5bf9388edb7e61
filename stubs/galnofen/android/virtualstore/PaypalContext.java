// Stands in for the plug-in SDK's PaypalContext: the price and currency of a package for PayPal.
package galnofen.android.virtualstore;

public class PaypalContext {

    private final ProductPackage productPackage;

    public PaypalContext(ProductPackage productPackage) {
        this.productPackage = productPackage;
    }

    public String getPrice() {
        return productPackage.getPrice();
    }

    public String getCurrency() {
        return productPackage.getCurrency();
    }
}
