// Stands in for the plug-in SDK's EnvarsLifecycleCallback: told when a plug-in's envars are loaded or updated.
package galnofen.android.core.plugin.callbacks;

public interface EnvarsLifecycleCallback {

    void onEnvarsLoad();

    void onEnvarsUpdate();
}
