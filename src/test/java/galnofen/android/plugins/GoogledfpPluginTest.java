/*
 * Tests GoogledfpPlugin's takeover (interstitial) and banner paths against a publisher ad request
 * whose next load can be made to fail. AdCallbackRecorder logs each callback as a string, and the
 * boolean it is built with decides whether it asks the plugin to show the built-in view. Loads
 * complete within the call, so the logs are checked straight away. Failures are also recorded as
 * exceptions on the request's event.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.util.Arrays;

import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.core.ui.Dimension;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.impl.TakeoverRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogledfpPluginTest {

    private PluginHost<GoogledfpPlugin> host;

    @Before
    public void startPlugin() throws Exception {
        host = PluginHost.start(GoogledfpPlugin.class, "{}");
    }

    /**
     * setDefaultValues fills in the plugin's defaults for a takeover on event "levelEnd" with ad
     * unit "/1/featured".
     */
    private TakeoverRequest takeover(AdCallbackRecorder callback) {
        return host.plugin.setDefaultValues(
                new TakeoverRequest(new TakeoverEvent("levelEnd", host.activity), null, "/1/featured", callback));
    }

    private BannerAdEvent banner(int width, int height, AdCallbackRecorder callback) {
        return new BannerAdEvent("/1/banner", host.activity, new Dimension(width, height), callback);
    }

    @Test
    public void featuredInterstitialLoadsShowsAndIsDismissed() {
        AdCallbackRecorder callback = new AdCallbackRecorder(true);
        TakeoverRequest request = takeover(callback);

        // The request is available before loading.
        assertEquals(true, host.plugin.isAvailable(request));
        host.plugin.loadTakeover(request);

        // A recorder that asks to show gets a load and then a dismiss.
        assertEquals(Arrays.asList("load", "dismiss"), callback.calls);
    }

    @Test
    public void interstitialFailsOnAFailedLoadOrWhenNotAskedToShow() {
        AdCallbackRecorder notAsked = new AdCallbackRecorder(false);
        // This recorder never asks to show the built-in view, so the loaded interstitial is turned
        // into a failure.
        host.plugin.loadTakeover(takeover(notAsked));
        // Only the next load fails, with no-fill; the earlier takeover has already finished.
        PublisherAdRequest.failNextLoad(AdRequest.ERROR_CODE_NO_FILL);
        AdCallbackRecorder noFill = new AdCallbackRecorder(true);
        TakeoverRequest request = takeover(noFill);
        host.plugin.loadTakeover(request);

        assertEquals(Arrays.asList("load", "fail: Not showing GoogleDfp takeover."
                + " Reason: [takeoverResponse showBuiltInView] not called"), notAsked.calls);
        // A failed load reports the error code by its constant name, and no load callback comes
        // first.
        assertEquals(Arrays.asList("fail: GoogleDfp failed ERROR_CODE_NO_FILL"), noFill.calls);
        // The failure is also added once to the takeover event's exceptions.
        assertEquals(1, request.getTakeoverEvent().getExceptions().size());
    }

    @Test
    public void bannerSnapsToTheBestStandardSizeLoadsAndIsDismissed() {
        AdCallbackRecorder callback = new AdCallbackRecorder(false);
        // A 500×100 space is offered for the banner.
        BannerAdEvent event = banner(500, 100, callback);

        assertEquals(true, host.plugin.isAvailable(event));
        host.plugin.loadAd(event);
        View view = callback.bannerAdResponse.getBannerAdView();
        // Of the standard sizes that fit in 500×100, the plugin picks 468×60 and sets it as the
        // view's minimum size.
        assertEquals(Arrays.asList(468, 60), Arrays.asList(view.getMinimumWidth(), view.getMinimumHeight()));
        // Clicking the banner view ends in the dismiss callback.
        view.performClick();

        assertEquals(Arrays.asList("load", "dismiss"), callback.calls);
        ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the banner is no longer available.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(false, host.plugin.isAvailable(event));
    }

    @Test
    public void bannerFailsWithoutAFittingSizeOrOnAFailedLoad() {
        AdCallbackRecorder callback = new AdCallbackRecorder(false);
        // 300×40 fits no standard size (320×50 is already too tall), so the banner fails before
        // any request is made.
        host.plugin.loadAd(banner(300, 40, callback));
        PublisherAdRequest.failNextLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // 320×50 fits, so this banner reaches the load, which fails with the armed network error.
        BannerAdEvent failedLoad = banner(320, 50, callback);
        host.plugin.loadAd(failedLoad);

        assertEquals(Arrays.asList("fail: No best fit dimension found",
                "fail: DoubleClick failed ERROR_CODE_NETWORK_ERROR"), callback.calls);
        // Only the failed load records an exception on its event.
        assertEquals(1, failedLoad.getExceptions().size());
    }
}
