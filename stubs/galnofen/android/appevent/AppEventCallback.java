// Stands in for the plug-in SDK's AppEventCallback: receives each app event reported through AppEvents.
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

public interface AppEventCallback {

    void onEvent(String eventName, Map<String, String> params, Activity activity);
}
