// Stands in for the plug-in SDK's BasePlugin: the root of every plug-in, holding its context, services and envars.
package galnofen.android.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import galnofen.android.core.context.GalnofenContext;
import galnofen.android.core.services.GalnofenServices;

import org.json.JSONObject;

public abstract class BasePlugin {

    private PluginContext pluginContext;
    private JSONObject envars = new JSONObject();

    public abstract void init();

    public void setPluginContext(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    public void setEnvars(JSONObject envars) {
        this.envars = envars;
    }

    protected JSONObject getEnvars() {
        return envars;
    }

    protected GalnofenContext getGalnofenContext() {
        return pluginContext.galnofenContext;
    }

    protected GalnofenServices getGalnofenServices() {
        return pluginContext.galnofenServices;
    }

    protected boolean isEnabled() {
        return getEnvars().optBoolean("enabled", true);
    }

    protected JSONObject getFeatureParams(String feature) {
        return getEnvars().optJSONObject(feature);
    }

    public void onApplicationCreate(Application application) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
