// Stands in for the plug-in SDK's TrackIapInfo: one in-app purchase as the tracking plug-ins see it.
package galnofen.android.appevent.impl;

public class TrackIapInfo {

    private final String appStoreSku;
    private final String appStoreProductTitle;
    private final double price;
    private final String currency;
    private final int quantity;

    public TrackIapInfo(String appStoreSku, String appStoreProductTitle, double price, String currency, int quantity) {
        this.appStoreSku = appStoreSku;
        this.appStoreProductTitle = appStoreProductTitle;
        this.price = price;
        this.currency = currency;
        this.quantity = quantity;
    }

    public String getAppStoreSku() {
        return appStoreSku;
    }

    public String getAppStoreProductTitle() {
        return appStoreProductTitle;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public int getQuantity() {
        return quantity;
    }

    /** What the purchase brought in: the unit price times the quantity. */
    public double getRevenue() {
        return price * quantity;
    }
}
