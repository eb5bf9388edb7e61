// Stands in for the plug-in SDK's network status handler: hands out the device's network status.
package galnofen.android.core.services;

import android.content.Context;

public class NetworkStatusHandler {

    private final Context context;

    NetworkStatusHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public NetworkStatus getNetworkStatus() {
        return new NetworkStatus(context);
    }
}
