// Stands in for the plug-in SDK's activity lifecycle handler: knows the host's current activity.
package galnofen.android.core.services;

import android.app.Activity;

public class ActivityLifecycleHandler {

    private final Activity currentActivity;

    ActivityLifecycleHandler(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
