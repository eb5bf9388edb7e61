/*
 * Starts any BasePlugin subclass for a test. It builds a resumed Robolectric activity and fresh
 * GalnofenServices, creates the plug-in reflectively, and gives it its context and envars. The
 * plug-in is registered for app events and opt-out changes only if it implements those callbacks,
 * then init runs, followed by application and activity creation. Each start builds its own
 * activity and services. The app-event registration, however, is made against the activity's
 * Application, which hosts started in the same test share.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.AppEvents;
import galnofen.android.core.context.GalnofenContext;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.PluginContext;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.ApplicationLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.services.GalnofenServices;
import galnofen.android.optout.OptOutChangeCallback;

/**
 * The host's part of starting a plug-in, as the SDK's loader does it: the plug-in is built with its
 * no-arg constructor on a Robolectric activity, gets its envars, init() and then the activity
 * lifecycle as far as it implements it.
 */
public final class PluginHost<T extends BasePlugin> {

    public final Activity activity;
    public final GalnofenServices services;
    public final T plugin;

    private PluginHost(Class<T> type, String envars, Intent launchIntent) throws Exception {
        // setup() takes the activity all the way to resumed; start(type, envars) passes a null
        // launch intent.
        activity = Robolectric.buildActivity(Activity.class, launchIntent).setup().get();
        services = new GalnofenServices(activity);
        // Throws if the plug-in class has no accessible no-arg constructor.
        plugin = type.getDeclaredConstructor().newInstance();
        // Context is set before the envars, and the envars before onEnvarsLoad, which may read
        // them.
        plugin.setPluginContext(new PluginContext(new GalnofenContext(activity), services));
        plugin.setEnvars(new JSONObject(envars));
        if (plugin instanceof EnvarsLifecycleCallback) {
            ((EnvarsLifecycleCallback) plugin).onEnvarsLoad();
        }
        if (plugin instanceof AppEventCallback) {
            AppEvents.register(activity.getApplication(), (AppEventCallback) plugin);
        }
        if (plugin instanceof OptOutChangeCallback) {
            services.getOptOut().register((OptOutChangeCallback) plugin);
        }
        // Any exception thrown here, such as for a missing required envar, propagates out of
        // start.
        plugin.init();
        if (plugin instanceof ApplicationLifecycleCallback) {
            plugin.onApplicationCreate(activity.getApplication());
        }
        if (plugin instanceof ActivityLifecycleCallback) {
            // No saved state is passed, as for a first launch.
            plugin.onCreate(activity, null);
            plugin.onResume(activity);
        }
    }

    public static <T extends BasePlugin> PluginHost<T> start(Class<T> type, String envars) throws Exception {
        return new PluginHost<>(type, envars, null);
    }

    public static <T extends BasePlugin> PluginHost<T> start(Class<T> type, String envars, Intent launchIntent)
            throws Exception {
        return new PluginHost<>(type, envars, launchIntent);
    }
}
