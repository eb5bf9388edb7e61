/*
 * Provides AdColony rewarded video as a takeover plugin for the "video" feature. init requires
 * appId, reads the store, and collects the zone ids whose "cache" flag is true under the video
 * feature params. initAdcolony configures the SDK with those zones and a client-options string,
 * then sets isAdcolonyReady, which later calls check so they skip configuring. It is reached from
 * init when an activity exists, from onCreate and from loadTakeover. loadTakeover reports the
 * load, then shows an ad for the request's param or reports a failure. Activity resume and pause
 * are forwarded to AdColony.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONObject;

@Plugin(ensureExist = "com.jirbo.adcolony.AdColony", preload = true, version = "2.6")
public class AdcolonyPlugin extends BasePlugin implements TakeoverPlugin, galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback{
  private static Logger log = new Logger(AdcolonyPlugin.class);
  /**
   * Filled by init with only the zones marked cache true. It is read when initAdcolony builds the
   * zone array for configure.
   */
  private ArrayList<String> zoneids = new ArrayList<String>();
  private AdColonyV4VCAd adColonyVideoAd;
  private String store;
  private String appid;
  /**
   * Set by initAdcolony. isAvailable needs it, and initAdcolony skips configuring once it is true.
   */
  private AtomicBoolean isAdcolonyReady = new AtomicBoolean(false);

  @Override
  public void init() {
    appid = getEnvars().optString("appId");
    // optString returns "" for a missing key, so an absent appId throws here.
    if (appid.equals("")){
      throw new RuntimeException("[AdcolonyPlugin]Parse Envars Error");
    }
    
    store = getEnvars().optString("store", "google");
    final JSONObject videoIds = getFeatureParams("video");
    if (videoIds != null){
      // Cleared first so that running init again does not add duplicate zones.
      zoneids.clear();
      
      Iterator<String> keys = videoIds.keys();
      while (keys.hasNext())
      {
          String adUnitId = keys.next();
          // For example, {"zoneA":{"cache":true},"zoneB":{}} adds only zoneA, because a missing
          // cache flag defaults to false.
          boolean cache = JsonHelper.traverse(videoIds, adUnitId, "cache").asBoolean(
                                                                                     false);
          if (cache) {
            zoneids.add(adUnitId);
          }
      }
    }
   
    // With no current activity, configuration waits until onCreate or loadTakeover calls
    // initAdcolony.
    if (getGalnofenServices() != null
        && getGalnofenServices().getActivityLifecycleHandler() != null
        && getGalnofenServices().getActivityLifecycleHandler()
            .getCurrentActivity() != null) {
      initAdcolony(getGalnofenServices().getActivityLifecycleHandler()
          .getCurrentActivity());
    }
  }

  @Override
  public void loadTakeover(final TakeoverRequest takeoverRequest) {
    if (takeoverRequest.getFeature().equals("video")) {
      final String event = takeoverRequest.getTakeoverEvent().getEvent();
      Activity activity = takeoverRequest.getTakeoverEvent().getActivity();
      // Makes sure the SDK is configured before showing an ad; this does nothing once
      // isAdcolonyReady is set.
      initAdcolony(activity);
      // onTakeoverLoad runs before isShowBuiltInView is read, so the callback gets the chance to
      // set that flag on the response.
      takeoverRequest
          .getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(), takeoverRequest.getTakeoverResponse());

      if (takeoverRequest.getTakeoverResponse()
          .isShowBuiltInView()) {
        if (takeoverRequest.getParam() != null) {
          // The request param is used as the zone id, the same value getAvailability passes to
          // statusForZone.
          adColonyVideoAd = new AdColonyV4VCAd(takeoverRequest.getParam()).withListener(new AdColonyAdListener(){

            @Override
            public void onAdColonyAdAttemptFinished(
                AdColonyAd adColonyAd) {
              log.d("onAdColonyAdAttemptFinished");
              // noFill is checked before notShown. Only an ad that was neither unfilled nor
              // unshown ends in onTakeoverDismiss.
              if (adColonyAd.noFill()) {
                TakeoverException e = new TakeoverException(
                        "AdColony ad have no fill");
                takeoverRequest
                    .getTakeoverEvent().addException(e);
                takeoverRequest
                    .getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
              } else if (adColonyAd.notShown()) {
                TakeoverException e = new TakeoverException(
                    "AdColony ad have not shown");
                takeoverRequest
                    .getTakeoverEvent().addException(e);
                takeoverRequest
                    .getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
              } else {
                takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
              } 
            }

            @Override
            public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
              log.d("onAdColonyAdStarted");
            }});
          log.d("Available views: " + adColonyVideoAd.getAvailableViews());
          adColonyVideoAd.show();

        } else {
            // A null param is reported with the event name, since there is no zone to name.
            String msg = "No event " + event;
            log.w(msg);
            TakeoverException e = new TakeoverException(msg);
            takeoverRequest
                .getTakeoverEvent().addException(e);
            takeoverRequest
                .getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
        }
      } else {
        TakeoverException e = new TakeoverException(String.format(
            "Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called",
            "AdColony"));
        takeoverRequest
            .getTakeoverEvent().addException(e);
        takeoverRequest
            .getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
      }
    } else {
      TakeoverException e = new TakeoverException(String.format(
          "Feature %s is not supported",
          takeoverRequest.getFeature()));
      takeoverRequest
          .getTakeoverEvent().addException(e);
      takeoverRequest
          .getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
    }
  }

  @Override
  public boolean isAvailable(TakeoverRequest request) {
    // Unlike getAvailability, this does not check isEnabled or the zone status. It needs the video
    // feature, a connection and a configured SDK.
    return request.getFeature().equals("video") && getGalnofenContext().isOnline()
        && isAdcolonyReady.get();
  }

  @Override
  public TakeoverRequest setDefaultValues(TakeoverRequest request) {
    if (request.getFeature() == null) {
      request.setFeature("video");
    }
    return request;
  }

  @Override
  public TakeoverAvailability getAvailability(TakeoverRequest request) {
    // Level 1 only when online, enabled and the zone status is "active"; otherwise 0. The second
    // argument is always true.
    int level = 0;
    if (getGalnofenContext().isOnline() && isEnabled()) {
      if (AdColony.statusForZone(request.getParam()).equals("active")) {
        level = 1;
      }
    }
    return new TakeoverAvailability(level, true);
  }
  
  @Override
  public void onCreate(Activity activity, Bundle savedInstance) {
      // The SDK is configured before the base class handles onCreate.
      initAdcolony(activity);
      super.onCreate(activity, savedInstance);
  }


  private void initAdcolony(Activity activity) {
    // The array is built from zoneids at call time, so zones added after the first configuration
    // never reach the SDK.
    String[] zones = zoneids.toArray(new String[zoneids.size()]);
    if (!isAdcolonyReady.get()) {
      AdColony.setCustomID(getGalnofenContext().getDeviceId()
          .getInstallId());
      // For example, version "1.4", store "google" and skippable true give
      // "version:1.4,store:google,skippable".
      String clientOptions = "version:" + getGalnofenContext().getPackageVersionName();
      // An empty store leaves the store entry out of the options string.
      if (store != null && store.length() > 0) {
        clientOptions += ",store:" + store;
      }
      
      if (getEnvars().optBoolean("skippable")) {
        clientOptions += ",skippable";
      }
      
      AdColony.configure(activity, clientOptions, appid, zones);
      // The reward listener only logs success and amount; the reward is not passed on to any
      // callback.
      AdColony.addV4VCListener(new AdColonyV4VCListener()
      {
          public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
          {
              log.d("success=" + reward.success() + " earned=" + reward.amount());
          }
      });
    }
    
    // Set outside the if, so it is also reassigned on every later call.
    isAdcolonyReady.set(true);
  }
  
  /**
   * Instruct AdColony to resume playback of ads.
   */
  @Override
  public void onResume(final Activity activity)
  {
    super.onResume(activity);
    AdColony.resume(activity);
  }

  /**
   * Instruct AdColony to pause playback of ads.
   */
  @Override
  public void onPause(final Activity activity)
  {
    super.onPause(activity);
    AdColony.pause();
  }

}
