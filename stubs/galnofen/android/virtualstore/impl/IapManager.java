// Stands in for the plug-in SDK's virtual store manager: reaches the local store of transactions.
package galnofen.android.virtualstore.impl;

public class IapManager {

    private final IapStore iapStore = new IapStore();

    public IapStore getIapStore() {
        return iapStore;
    }
}
