// Stands in for the plug-in SDK's VirtualStoreRestoreException: a restore that failed.
package galnofen.android.virtualstore.exception;

public class VirtualStoreRestoreException extends VirtualStoreException {

    public VirtualStoreRestoreException(String message) {
        super(message);
    }

    public VirtualStoreRestoreException(Throwable cause) {
        super(cause);
    }
}
