// Stands in for the plug-in SDK's Plugin interface: a plug-in the SDK starts with init().
package galnofen.android.core.plugin.interfaces;

public interface Plugin {

    void init();
}
