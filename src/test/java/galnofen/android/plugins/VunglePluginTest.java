/*
 * Drives VunglePlugin with takeover requests for the levelEnd event. The order of the callbacks
 * each request gets is checked through AdCallbackRecorder's calls list. The tests cover a rewarded
 * video loaded while the activity is paused, a video refused because showBuiltInView was not
 * called, and failures for a missing cached ad and for an unknown param. Every request first
 * passes through setDefaultValues, and the tests use the request it returns.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;

import com.vungle.publisher.VunglePub;

import java.util.Arrays;

import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.impl.TakeoverRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VunglePluginTest {

    /**
     * The failure the plug-in reports when no ad is cached.
     */
    private static final String NOT_CACHED = "fail: Vungle: Ad is not yet cached and is unavailable. Please wait and retry later.";

    private PluginHost<VunglePlugin> host;

    @Before
    public void startPlugin() throws Exception {
        host = PluginHost.start(VunglePlugin.class, "{appId: 'vungleApp'}");
    }

    private TakeoverRequest request(String feature, String param, AdCallbackRecorder callback) {
        return host.plugin.setDefaultValues(
                new TakeoverRequest(new TakeoverEvent("levelEnd", host.activity), feature, param, callback));
    }

    @Test
    public void rewardedVideoPlaysAndIsDismissedWhenTheActivityIsBack() {
        // The flag is true here. With false, as in the next test, the load fails because
        // showBuiltInView was not called.
        AdCallbackRecorder callback = new AdCallbackRecorder(true);
        TakeoverRequest request = request("video", "rewarded", callback);

        assertEquals(1, host.plugin.getAvailability(request).getAvailableCount());
        // The load is made while paused. dismiss is recorded only after onResume, so the ad counts
        // as dismissed once the activity is back.
        host.plugin.onPause(host.activity);
        host.plugin.loadTakeover(request);
        assertEquals(Arrays.asList("load"), callback.calls);
        host.plugin.onResume(host.activity);

        assertEquals(Arrays.asList("load", "dismiss"), callback.calls);
    }

    @Test
    public void videoIsNotPlayedUnlessTheAppAsksForTheBuiltInView() {
        AdCallbackRecorder callback = new AdCallbackRecorder(false);
        TakeoverRequest request = request("video", "nonrewarded", callback);

        host.plugin.loadTakeover(request);

        assertEquals(Arrays.asList("load", "fail: Not showing Vungle takeover."
                + " Reason: [takeoverResponse showBuiltInView] not called"), callback.calls);
        // The refusal is also kept on the takeover event as exactly one exception.
        assertEquals(1, request.getTakeoverEvent().getExceptions().size());
    }

    @Test
    public void noCachedAdOrUnknownParamFails() {
        // With no fill, no ad is cached, so availability counts 0 and loading fails with
        // NOT_CACHED.
        VunglePub.getInstance().setNoFill(true);
        AdCallbackRecorder callback = new AdCallbackRecorder(true);
        TakeoverRequest noFill = request("video", "rewarded", callback);
        TakeoverRequest unknownParam = request("video", "bonus", callback);

        assertEquals(0, host.plugin.getAvailability(noFill).getAvailableCount());
        host.plugin.loadTakeover(noFill);
        host.plugin.loadTakeover(unknownParam);

        // Both requests share one recorder, so calls holds one failure for each, in load order.
        // The unknown param bonus is reported as the feature not being supported and is also
        // stored as an exception.
        assertEquals(Arrays.asList(NOT_CACHED, "fail: Feature video is not supported"), callback.calls);
        assertEquals(1, unknownParam.getTakeoverEvent().getExceptions().size());
    }
}
