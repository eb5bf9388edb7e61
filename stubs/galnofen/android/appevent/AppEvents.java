// Stands in for the plug-in SDK's AppEvents: hands each reported event to the callbacks registered for the app.
package galnofen.android.appevent;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEvents {

    private static final Map<Application, List<AppEventCallback>> CALLBACKS = new WeakHashMap<>();

    public static synchronized void register(Application application, AppEventCallback callback) {
        CALLBACKS.computeIfAbsent(application, key -> new CopyOnWriteArrayList<>()).add(callback);
    }

    public static void report(String eventName, Map<String, String> params, Activity activity) {
        List<AppEventCallback> callbacks;
        synchronized (AppEvents.class) {
            callbacks = CALLBACKS.get(activity.getApplication());
        }
        if (callbacks != null) {
            for (AppEventCallback callback : callbacks) {
                callback.onEvent(eventName, params, activity);
            }
        }
    }
}
