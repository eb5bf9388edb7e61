// Stands in for the plug-in SDK's GalnofenException: the root of the SDK's exceptions.
package galnofen.android;

public class GalnofenException extends Exception {

    public GalnofenException(String message) {
        super(message);
    }

    public GalnofenException(Throwable cause) {
        super(cause);
    }
}
