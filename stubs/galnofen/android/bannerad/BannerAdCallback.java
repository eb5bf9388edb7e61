// Stands in for the plug-in SDK's banner callback: told how a banner request ended.
package galnofen.android.bannerad;

import galnofen.android.bannerad.exception.BannerAdException;

public interface BannerAdCallback {

    void onBannerAdLoad(BannerAdEvent event, BannerAdResponse response);

    void onBannerAdFail(BannerAdEvent event, BannerAdException exception);

    void onBannerAdDismiss(BannerAdEvent event);
}
