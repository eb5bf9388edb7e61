// Stands in for the plug-in SDK's TakeoverPlugin: what a full-screen ad plug-in does.
package galnofen.android.takeover.impl.plugin.interfaces;

import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.impl.TakeoverRequest;

public interface TakeoverPlugin {

    void loadTakeover(TakeoverRequest request);

    boolean isAvailable(TakeoverRequest request);

    TakeoverRequest setDefaultValues(TakeoverRequest request);

    TakeoverAvailability getAvailability(TakeoverRequest request);
}
