// Stands in for the plug-in SDK's BannerAdException: a banner that failed.
package galnofen.android.bannerad.exception;

import galnofen.android.GalnofenException;

public class BannerAdException extends GalnofenException {

    public BannerAdException(String message) {
        super(message);
    }
}
