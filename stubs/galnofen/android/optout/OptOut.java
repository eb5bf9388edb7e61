// Stands in for the plug-in SDK's opt-out service: the user's ad-tracking opt-out, telling registered callbacks of changes.
package galnofen.android.optout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OptOut {

    private final List<OptOutChangeCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean adTracking;

    public void register(OptOutChangeCallback callback) {
        callbacks.add(callback);
    }

    /** True when the user has opted out of ad tracking. */
    public boolean getAdTracking() {
        return adTracking;
    }

    public void setAdTracking(boolean adTracking) {
        this.adTracking = adTracking;
        for (OptOutChangeCallback callback : callbacks) {
            callback.onOptOutChange();
        }
    }
}
