// Stands in for the plug-in SDK's AdPlugin: what a banner ad plug-in does.
package galnofen.android.bannerad.impl.plugin.interfaces;

import galnofen.android.bannerad.BannerAdEvent;

public interface AdPlugin {

    void loadAd(BannerAdEvent bannerAdEvent);

    boolean isAvailable(BannerAdEvent bannerAdEvent);
}
