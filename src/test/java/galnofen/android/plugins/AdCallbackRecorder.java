/*
 * Records the callbacks an ad plugin makes for takeovers and banners into one list, in order. Both
 * kinds write the same words, so tests compare the whole sequence. The flag from the constructor
 * decides whether a loaded takeover asks for the built-in view. A loaded banner's response is kept
 * in a field for later use.
 */
package galnofen.android.plugins;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.bannerad.BannerAdCallback;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.exception.TakeoverException;

/** The app's side of an ad: records each callback ("load", "fail: message", "dismiss") and asks for the built-in view if told to. */
class AdCallbackRecorder implements TakeoverCallback, BannerAdCallback {

    /**
     * Holds one entry per callback in call order; a failure appends its exception message.
     */
    final List<String> calls = new ArrayList<>();
    private final boolean showBuiltInView;
    /**
     * Holds the last banner response passed to onBannerAdLoad, or null before any load.
     */
    BannerAdResponse bannerAdResponse;

    AdCallbackRecorder(boolean showBuiltInView) {
        this.showBuiltInView = showBuiltInView;
    }

    @Override
    public void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response) {
        calls.add("load");
        if (showBuiltInView) {
            // Without this call the plugin reports a failure instead of showing the takeover.
            response.showBuiltInView();
        }
    }

    @Override
    public void onTakeoverFail(TakeoverEvent event, TakeoverException exception) {
        calls.add("fail: " + exception.getMessage());
    }

    @Override
    public void onTakeoverDismiss(TakeoverEvent event) {
        calls.add("dismiss");
    }

    @Override
    public void onBannerAdLoad(BannerAdEvent event, BannerAdResponse response) {
        calls.add("load");
        bannerAdResponse = response;
    }

    @Override
    public void onBannerAdFail(BannerAdEvent event, BannerAdException exception) {
        calls.add("fail: " + exception.getMessage());
    }

    @Override
    public void onBannerAdDismiss(BannerAdEvent event) {
        calls.add("dismiss");
    }
}
