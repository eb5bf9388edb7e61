// Stands in for the plug-in SDK's IapPlugin: what a store plug-in does for the virtual store.
package galnofen.android.virtualstore.impl.plugin.interfaces;

import android.app.Activity;

import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

public interface IapPlugin {

    void login(Activity activity);

    void logout(Activity activity);

    void requestPurchase(IapPurchase iapPurchase) throws VirtualStoreException;

    void restorePurchase(IapRestore iapRestore);

    boolean isPurchaseReady();

    AppStoreInfo getIapAppStoreInfo(String packageId);

    void checkSubscriptions(IapSubscriptionCheck iapSubscriptionCheck);

    void consumePackages();
}
