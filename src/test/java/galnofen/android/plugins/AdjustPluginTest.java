/*
 * Starts AdjustPlugin under Robolectric with JSON envars and checks what reaches the
 * com.adjust.sdk.Adjust class. That class's static fields record the token, environment, log
 * level, buffering, opened URL, resumed activity, events and revenues. Because these fields
 * outlive a test, they are reset before each one and again in the middle of a test that starts the
 * plugin twice. Events are sent through AppEvents.report, and only names mapped under ppa.mappings
 * reach Adjust.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.appevent.AppEvents;
import galnofen.android.appevent.impl.TrackIapInfo;

@RunWith(RobolectricTestRunner.class)
public class AdjustPluginTest {

    /**
     * org.json accepts unquoted keys and single quotes. The ppa mapping sends levelUp under token
     * abc123.
     */
    private static final String ENVARS = "{appToken: 'token1', environment: 'sandbox', logLevel: 3,"
            + " eventBuffering: true, trackIap: true, ppa: {mappings: {levelUp: 'abc123'}}}";

    @Before
    public void resetAdjust() {
        // Adjust keeps its state in static fields, so without a reset one test's events would
        // count in the next.
        Adjust.reset();
    }

    @Test
    public void startsAdjustWithEnvarsAndLaunchDataAndFollowsTheActivity() throws Exception {
        Uri launchData = Uri.parse("kitty://shop");
        PluginHost<AdjustPlugin> host = PluginHost.start(AdjustPlugin.class, ENVARS,
                new Intent(Intent.ACTION_VIEW, launchData));

        assertEquals("token1", Adjust.appToken);
        assertEquals("sandbox", Adjust.environment);
        // Log level 3 maps to info.
        assertEquals("info", Adjust.logLevel);
        assertTrue(Adjust.eventBuffering);
        // The Intent's data URI given at start is passed to Adjust as the opened URL.
        assertEquals(launchData, Adjust.openedUrl);
        assertSame(host.activity, Adjust.resumedActivity);
        // The plugin passes the activity's pause on to Adjust.
        host.plugin.onPause(host.activity);
        assertTrue(Adjust.paused);
    }

    @Test
    public void logLevelOutsideOneToSixIsVerbose() throws Exception {
        PluginHost.start(AdjustPlugin.class, ENVARS.replace("logLevel: 3", "logLevel: 7"));
        // A level of 7 is outside 1 to 6, so it falls back to verbose.
        assertEquals("verbose", Adjust.logLevel);
    }

    @Test
    public void reportedEventsReachAdjustUnderTheirPpaCode() throws Exception {
        PluginHost<AdjustPlugin> host = PluginHost.start(AdjustPlugin.class, ENVARS);

        AppEvents.report("levelUp", Collections.singletonMap("level", "2"), host.activity);
        AppEvents.report("levelUp", Collections.emptyMap(), host.activity);

        assertEquals(2, Adjust.events.size());
        assertEquals("abc123", Adjust.events.get(0).token);
        assertEquals(Collections.singletonMap("level", "2"), Adjust.events.get(0).parameters);
        assertEquals("abc123", Adjust.events.get(1).token);
        // An empty parameter map reaches Adjust as null parameters rather than as an empty map.
        assertNull(Adjust.events.get(1).parameters);
    }

    @Test
    public void unmappedEventsSendNothing() throws Exception {
        PluginHost<AdjustPlugin> host = PluginHost.start(AdjustPlugin.class, ENVARS);
        AppEvents.report("bakePie", null, host.activity);
        assertTrue(Adjust.events.isEmpty());
    }

    @Test
    public void completedPurchaseSendsRevenueInCentsOnlyWhenTrackIap() throws Exception {
        TrackIapInfo purchase = new TrackIapInfo("pie.pack", "Pie pack", 0.99, "USD", 1);
        PluginHost.start(AdjustPlugin.class, ENVARS).plugin.onPurchaseEventComplete(purchase);
        assertEquals(1, Adjust.revenues.size());
        // A price of 0.99 is sent as 99.0 cents.
        assertEquals(99.0, Adjust.revenues.get(0), 1e-9);

        // Clears the first start's revenue before the second plugin runs.
        Adjust.reset();
        PluginHost.start(AdjustPlugin.class, ENVARS.replace("trackIap: true", "trackIap: false"))
                .plugin.onPurchaseEventComplete(purchase);
        assertTrue(Adjust.revenues.isEmpty());
    }

    @Test
    public void envarsSetTheEnabledFlag() throws Exception {
        PluginHost<AdjustPlugin> host = PluginHost.start(AdjustPlugin.class, ENVARS);
        assertEquals(Boolean.TRUE, Adjust.enabled);

        host.plugin.setEnvars(new JSONObject(ENVARS).put("enabled", false));
        // The new envars take effect only when onEnvarsUpdate runs after setEnvars.
        host.plugin.onEnvarsUpdate();
        assertFalse(Adjust.enabled);
    }

    @Test
    public void initRefusesEnvarsMissingAnyStartKey() throws Exception {
        for (String key : new String[] {"appToken", "environment", "logLevel", "eventBuffering"}) {
            JSONObject envars = new JSONObject(ENVARS);
            envars.remove(key);
            // Each key is removed alone, and every such start must throw, labelled with the
            // missing key.
            assertThrows(key, RuntimeException.class, () -> PluginHost.start(AdjustPlugin.class, envars.toString()));
        }
        // No failed start left an app token on Adjust.
        assertNull(Adjust.appToken);
    }
}
