// Stands in for the plug-in SDK's packages-update callback: told when a store plug-in has fetched its package details.
package galnofen.android.virtualstore.impl.plugin;

import galnofen.android.virtualstore.exception.VirtualStoreException;

public interface VirtualStorePackagesUpdateCallback {

    /** exception is null when the update worked. */
    void onPackagesUpdate(VirtualStoreException exception);
}
