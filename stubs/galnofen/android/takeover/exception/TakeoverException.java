// Stands in for the plug-in SDK's TakeoverException: a full-screen ad that failed.
package galnofen.android.takeover.exception;

import galnofen.android.GalnofenException;

public class TakeoverException extends GalnofenException {

    public TakeoverException(String message) {
        super(message);
    }
}
