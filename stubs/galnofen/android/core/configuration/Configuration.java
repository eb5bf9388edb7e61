// Stands in for the plug-in SDK's Configuration: what the app hands the SDK to set itself up.
package galnofen.android.core.configuration;

public interface Configuration {

    String getApiKey();

    String getBundleConfiguration();

    String getExtraApiParams();
}
