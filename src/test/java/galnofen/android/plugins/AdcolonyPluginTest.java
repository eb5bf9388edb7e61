/*
 * Runs AdcolonyPlugin under Robolectric through PluginHost, which starts it with JSON envars. The
 * envars define a cached zone1 and an uncached zone2. Each test builds TakeoverRequests for a
 * levelEnd event on the host activity, lets the plugin fill in their defaults, loads them, and
 * compares the AdCallbackRecorder's callback list and the exceptions stored on each request's
 * event.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;

import com.jirbo.adcolony.AdColony;

import java.util.Arrays;

import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.impl.TakeoverRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdcolonyPluginTest {

    private PluginHost<AdcolonyPlugin> host;

    @Before
    public void startPlugin() throws Exception {
        // Only zone1 caches video, which is why zone2 later reports no available ad.
        host = PluginHost.start(AdcolonyPlugin.class,
                "{appId: 'app1', video: {zone1: {cache: true}, zone2: {cache: false}}}");
    }

    private TakeoverRequest request(String feature, String zone, AdCallbackRecorder callback) {
        // setDefaultValues fills the request's unset fields and returns it, so tests pass null for
        // the feature to take the default.
        return host.plugin.setDefaultValues(
                new TakeoverRequest(new TakeoverEvent("levelEnd", host.activity), feature, zone, callback));
    }

    @Test
    public void videoInCachedZoneShowsAndIsDismissed() {
        AdCallbackRecorder callback = new AdCallbackRecorder(true);
        TakeoverRequest request = request(null, "zone1", callback);

        assertEquals(true, host.plugin.isAvailable(request));
        assertEquals(1, host.plugin.getAvailability(request).getAvailableCount());
        assertEquals(0, host.plugin.getAvailability(request(null, "zone2", callback)).getAvailableCount());
        host.plugin.loadTakeover(request);

        // With the built-in view requested, the video loads and is then dismissed, with no
        // failure.
        assertEquals(Arrays.asList("load", "dismiss"), callback.calls);
    }

    @Test
    public void videoIsNotShownUnlessTheAppAsksForTheBuiltInView() {
        AdCallbackRecorder callback = new AdCallbackRecorder(false);
        TakeoverRequest request = request(null, "zone1", callback);

        host.plugin.loadTakeover(request);

        assertEquals(Arrays.asList("load", "fail: Not showing AdColony takeover."
                + " Reason: [takeoverResponse showBuiltInView] not called"), callback.calls);
        // The failure is also added to the event's exception list, once.
        assertEquals(1, request.getTakeoverEvent().getExceptions().size());
    }

    @Test
    public void noFillAndUnknownFeatureFailWithTheExceptionOnTheEvent() {
        // The SDK is set to report no fill before either load.
        AdColony.setNoFill(true);
        AdCallbackRecorder callback = new AdCallbackRecorder(true);
        TakeoverRequest noFill = request(null, "zone1", callback);
        TakeoverRequest unknownFeature = request("featured", "zone1", callback);

        host.plugin.loadTakeover(noFill);
        host.plugin.loadTakeover(unknownFeature);

        // The no-fill request loads and then fails, while the unsupported feature fails without
        // loading. Each request's own event gets exactly one exception.
        assertEquals(Arrays.asList("load", "fail: AdColony ad have no fill",
                "fail: Feature featured is not supported"), callback.calls);
        assertEquals(1, noFill.getTakeoverEvent().getExceptions().size());
        assertEquals(1, unknownFeature.getTakeoverEvent().getExceptions().size());
    }
}
