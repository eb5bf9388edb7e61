// Stands in for the plug-in SDK's context object: the app and device facts a plug-in reads.
package galnofen.android.core.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import galnofen.android.core.services.NetworkStatus;

public class GalnofenContext {

    private final Context context;
    private final DeviceId deviceId;

    public GalnofenContext(Context context) {
        this.context = context.getApplicationContext();
        this.deviceId = new DeviceId(this.context);
    }

    public Context getContext() {
        return context;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public boolean isOnline() {
        return new NetworkStatus(context).isOnline();
    }

    public String getPackageVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public ApplicationInfo getApplicationInfo() {
        return context.getApplicationInfo();
    }
}
