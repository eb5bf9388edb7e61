// Stands in for the plug-in SDK's subscription callback: told the outcome of a subscription check.
package galnofen.android.virtualstore.impl.plugin;

import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;

public interface SubscriptionCallback {

    /** exception is null when the check worked. */
    void onCheck(IapSubscriptionCheck iapSubscriptionCheck, VirtualStoreException exception);
}
