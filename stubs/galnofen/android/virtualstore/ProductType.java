// Stands in for the plug-in SDK's ProductType: the kinds of virtual product.
package galnofen.android.virtualstore;

public enum ProductType {
    Consumable, NonConsumable, Subscription
}
