/*
 * Checks that the Partytrack plug-in, started through PluginHost, does five things. It passes its
 * envars and the install id to Track, turns reported app events into their ppa codes, and sends a
 * payment only for a complete purchase when trackIap is on. It also forwards the install referrer
 * and follows the ad-tracking opt-out. Track keeps what it was given in static fields; resetTrack
 * clears them before each test and the assertions read them afterwards.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import it.partytrack.sdk.Track;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.appevent.AppEvents;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.context.GalnofenContext;

@RunWith(RobolectricTestRunner.class)
public class PartytrackPluginTest {

    /**
     * Mapped codes keep their JSON types: levelUp maps to the integer 7 and bakePie to the string
     * "pie".
     */
    private static final String ENVARS = "{appId: 42, appKey: 'key1', debug: true, trackIap: true,"
            + " ppa: {mappings: {levelUp: 7, bakePie: 'pie'}}}";

    @Before
    public void resetTrack() {
        // Track's fields are static and would otherwise carry events and payments from one test
        // into the next.
        Track.reset();
    }

    @Test
    public void initStartsPartytrackWithEnvarsAndInstallId() throws Exception {
        PluginHost<PartytrackPlugin> host = PluginHost.start(PartytrackPlugin.class, ENVARS);

        assertEquals(42, Track.appId);
        assertEquals("key1", Track.appKey);
        assertTrue(Track.debugMode);
        assertEquals(host.activity.getApplicationContext(), Track.startedContext);
        // The client_id option must equal the install id of a GalnofenContext built on the same
        // activity.
        assertEquals(new GalnofenContext(host.activity).getDeviceId().getInstallId(),
                Track.optionalParams.get("client_id"));
    }

    @Test
    public void reportedEventsReachPartytrackAsTheirPpaCode() throws Exception {
        PluginHost<PartytrackPlugin> host = PluginHost.start(PartytrackPlugin.class, ENVARS);

        AppEvents.report("levelUp", null, host.activity);
        AppEvents.report("bakePie", null, host.activity);

        // Both order and type matter here: the list holds Integer 7, then String "pie".
        assertEquals(Arrays.asList(7, "pie"), Track.events);
    }

    @Test
    public void unmappedEventsSendNothingUnlessPpaHasADefault() throws Exception {
        PluginHost<PartytrackPlugin> host = PluginHost.start(PartytrackPlugin.class, ENVARS);
        AppEvents.report("unknown", null, host.activity);
        assertTrue(Track.events.isEmpty());

        // The replace makes "_: 'other'" the first entry of ppa, next to mappings, giving {_:
        // 'other', mappings: {...}}. The first host's plug-in has no default, so only "other" is
        // expected whether or not it still hears the event.
        host = PluginHost.start(PartytrackPlugin.class, ENVARS.replace("ppa: {", "ppa: {_: 'other', "));
        AppEvents.report("unknown", null, host.activity);
        assertEquals(Arrays.asList("other"), Track.events);
    }

    @Test
    public void completedPurchaseSendsPaymentWhenTrackIap() throws Exception {
        PartytrackPlugin plugin = PluginHost.start(PartytrackPlugin.class, ENVARS).plugin;
        plugin.onPurchaseEventComplete(new TrackIapInfo("pie.pack", "Pie pack", 1.99, "USD", 2));

        assertEquals(1, Track.payments.size());
        Track.Payment payment = Track.payments.get(0);
        assertEquals("pie.pack", payment.item);
        // The price is compared as a float with a 1e-6 tolerance because the purchase info carries
        // the double 1.99.
        assertEquals(1.99f, payment.price, 1e-6);
        assertEquals("USD", payment.currency);
        assertEquals(2, payment.quantity);
    }

    @Test
    public void noPaymentWithoutTrackIapOrWithIncompleteData() throws Exception {
        PartytrackPlugin plugin = PluginHost.start(PartytrackPlugin.class, ENVARS).plugin;
        // First come three incomplete purchases on a trackIap host: no name, an empty currency,
        // and the currency XXQ. Then a complete one goes to a host whose trackIap the replace
        // turns off. None of them may reach Track.payments.
        plugin.onPurchaseEventComplete(new TrackIapInfo("pie.pack", null, 1.99, "USD", 1));
        plugin.onPurchaseEventComplete(new TrackIapInfo("pie.pack", "Pie pack", 1.99, "", 1));
        plugin.onPurchaseEventComplete(new TrackIapInfo("pie.pack", "Pie pack", 1.99, "XXQ", 1));
        PluginHost.start(PartytrackPlugin.class, ENVARS.replace("trackIap: true", "trackIap: false"))
                .plugin.onPurchaseEventComplete(new TrackIapInfo("pie.pack", "Pie pack", 1.99, "USD", 1));

        assertTrue(Track.payments.isEmpty());
    }

    @Test
    public void installForwardsTheReferrer() throws Exception {
        PluginHost<PartytrackPlugin> host = PluginHost.start(PartytrackPlugin.class, ENVARS);
        host.plugin.onInstall(host.activity, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=kitty"));
        assertEquals("utm_source=kitty", Track.referrer);
    }

    @Test
    public void optingOutOfAdTrackingDisablesAdvertisementOptimize() throws Exception {
        PluginHost<PartytrackPlugin> host = PluginHost.start(PartytrackPlugin.class, ENVARS);

        host.services.getOptOut().setAdTracking(false);
        // Expected: setAdTracking(false) leaves advertisement optimization enabled, and
        // setAdTracking(true) disables it.
        assertFalse(Track.advertisementOptimizeDisabled);
        host.services.getOptOut().setAdTracking(true);
        assertTrue(Track.advertisementOptimizeDisabled);
    }

    @Test
    public void initRefusesEnvarsMissingAppIdOrAppKey() throws Exception {
        for (String key : new String[] {"appId", "appKey"}) {
            // A fresh parse for each key, so each start lacks exactly one of appId or appKey.
            JSONObject envars = new JSONObject(ENVARS);
            envars.remove(key);
            // The key is the assertion message, naming which removal failed to throw.
            assertThrows(key, RuntimeException.class,
                    () -> PluginHost.start(PartytrackPlugin.class, envars.toString()));
        }
        // Neither refused start set the app key, so it is still null after resetTrack.
        assertNull(Track.appKey);
    }
}
