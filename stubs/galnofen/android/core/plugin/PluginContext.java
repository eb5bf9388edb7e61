// Stands in for the plug-in SDK's PluginContext: the context and services the host gives a plug-in.
package galnofen.android.core.plugin;

import galnofen.android.core.context.GalnofenContext;
import galnofen.android.core.services.GalnofenServices;

public class PluginContext {

    final GalnofenContext galnofenContext;
    final GalnofenServices galnofenServices;

    public PluginContext(GalnofenContext galnofenContext, GalnofenServices galnofenServices) {
        this.galnofenContext = galnofenContext;
        this.galnofenServices = galnofenServices;
    }
}
