// Stands in for the plug-in SDK's ApplicationLifecycleCallback: the application's start handed to a plug-in.
package galnofen.android.core.plugin.callbacks;

import android.app.Application;

public interface ApplicationLifecycleCallback {

    void onApplicationCreate(Application application);
}
