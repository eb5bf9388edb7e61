// Stands in for the plug-in SDK's VirtualStoreException: a virtual store error.
package galnofen.android.virtualstore.exception;

import galnofen.android.GalnofenException;

public class VirtualStoreException extends GalnofenException {

    public VirtualStoreException(String message) {
        super(message);
    }

    public VirtualStoreException(Throwable cause) {
        super(cause);
    }
}
