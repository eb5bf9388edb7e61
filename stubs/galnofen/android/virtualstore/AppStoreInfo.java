// Stands in for the plug-in SDK's AppStoreInfo: store-side information about a package.
package galnofen.android.virtualstore;

public interface AppStoreInfo {
}
