// Stands in for the plug-in SDK's device id: an id made once per install and kept in SharedPreferences.
package galnofen.android.core.context;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceId {

    private final SharedPreferences preferences;

    DeviceId(Context context) {
        preferences = context.getSharedPreferences("galnofen.device", Context.MODE_PRIVATE);
    }

    public synchronized String getInstallId() {
        String installId = preferences.getString("installId", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString("installId", installId).apply();
        }
        return installId;
    }
}
