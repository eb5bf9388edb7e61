// Stands in for the plug-in SDK's VirtualStoreProductPackageNotFoundException: no package for an app SKU.
package galnofen.android.virtualstore.exception;

public class VirtualStoreProductPackageNotFoundException extends VirtualStoreException {

    public VirtualStoreProductPackageNotFoundException(String message) {
        super(message);
    }
}
