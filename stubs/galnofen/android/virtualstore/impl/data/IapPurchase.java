// Stands in for the plug-in SDK's IapPurchase: one purchase request, its transaction, result listener and activity.
package galnofen.android.virtualstore.impl.data;

import android.app.Activity;

import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.IapManager;

public class IapPurchase {

    /** Told the one outcome of a purchase. */
    public interface Listener {

        void onIapSuccess(IapPurchase iapPurchase);

        void onIapFailed(IapPurchase iapPurchase, VirtualStoreException exception);

        void onIapCanceled(IapPurchase iapPurchase);
    }

    private final IapTransaction iapTransaction;
    private final Listener listener;
    private final IapManager manager;
    private final Activity activity;

    public IapPurchase(IapTransaction iapTransaction, Listener listener, IapManager manager, Activity activity) {
        this.iapTransaction = iapTransaction;
        this.listener = listener;
        this.manager = manager;
        this.activity = activity;
    }

    public IapTransaction getIapTransaction() {
        return iapTransaction;
    }

    public Listener getIapPurchaseListener() {
        return listener;
    }

    public IapManager getManager() {
        return manager;
    }

    public Activity getActivity() {
        return activity;
    }
}
