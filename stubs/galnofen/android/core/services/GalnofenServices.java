// Stands in for the plug-in SDK's services object: the host services a plug-in reaches.
package galnofen.android.core.services;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import galnofen.android.optout.OptOut;
import galnofen.android.virtualstore.ProductPackage;

public class GalnofenServices {

    private final ActivityLifecycleHandler activityLifecycleHandler;
    private final NetworkStatusHandler networkStatusHandler;
    private final OptOut optOut = new OptOut();
    private final CheckList checkList;
    private final TaskRunner taskRunner = new TaskRunner();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, ProductPackage> productPackages = new LinkedHashMap<>();

    public GalnofenServices(Activity activity) {
        activityLifecycleHandler = new ActivityLifecycleHandler(activity);
        networkStatusHandler = new NetworkStatusHandler(activity);
        checkList = new CheckList(activity);
    }

    public ActivityLifecycleHandler getActivityLifecycleHandler() {
        return activityLifecycleHandler;
    }

    public NetworkStatusHandler getNetworkStatusHandler() {
        return networkStatusHandler;
    }

    public OptOut getOptOut() {
        return optOut;
    }

    public CheckList getCheckList() {
        return checkList;
    }

    public TaskRunner getTaskrunner() {
        return taskRunner;
    }

    public Handler getHandler() {
        return handler;
    }

    /** The virtual store's catalogue by package id, shared by the plug-ins these services are handed to. */
    public Map<String, ProductPackage> getProductPackages() {
        return productPackages;
    }
}
