// Stands in for the plug-in SDK's BannerAdResponse: carries the loaded banner view.
package galnofen.android.bannerad;

import android.view.View;

public class BannerAdResponse {

    private View bannerAdView;

    public View getBannerAdView() {
        return bannerAdView;
    }

    public void setBannerAdView(View bannerAdView) {
        this.bannerAdView = bannerAdView;
    }
}
