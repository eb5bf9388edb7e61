// Stands in for the plug-in SDK's AppEvents: hands each reported event to the callbacks registered for the app.
package galnofen.android.appevent;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEvents {

    private static final List<AppEventCallback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static Application application;

    /** A process runs one application: registering for a new one drops the callbacks of the one before. */
    public static synchronized void register(Application forApplication, AppEventCallback callback) {
        if (forApplication != application) {
            application = forApplication;
            CALLBACKS.clear();
        }
        CALLBACKS.add(callback);
    }

    public static void report(String eventName, Map<String, String> params, Activity activity) {
        synchronized (AppEvents.class) {
            if (activity.getApplication() != application) {
                return;
            }
        }
        for (AppEventCallback callback : CALLBACKS) {
            callback.onEvent(eventName, params, activity);
        }
    }
}
