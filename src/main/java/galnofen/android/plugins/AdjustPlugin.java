/*
 * Sends attribution, events and revenue to the Adjust SDK, driven by envars. init fails unless
 * appToken, environment, logLevel and eventBuffering are all present. onCreate then starts Adjust
 * with those values and the URI that opened the activity. Resume and pause are forwarded, and each
 * resume also registers a listener that logs tracking responses. onEvent turns event names into
 * Adjust tokens through the "ppa" mapping. Loading or updating envars toggles Adjust's enabled
 * flag. A completed purchase reports revenue when trackIap is set; the other purchase, restore and
 * install callbacks do nothing.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnFinishedListener;
import com.adjust.sdk.ResponseData;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;

@Plugin(preload = true, version = "1.2")
public class AdjustPlugin extends BasePlugin implements AppEventCallback, galnofen.android.core.plugin.interfaces.Plugin,
    ActivityLifecycleCallback, EnvarsLifecycleCallback, TrackIapCallback, InstallReferralPlugin {

  public static final Logger log = new Logger(AdjustPlugin.class);
  
  @Override
  public void onCreate(Activity activity, Bundle savedInstanceState) {
    super.onCreate(activity, savedInstanceState);
    // The numeric logLevel is turned into a name by getLogLevel. eventBuffering is false when the
    // key is absent.
    Adjust.appDidLaunch(activity,
        getEnvars().optString("appToken"),
        getEnvars().optString("environment"),
        getLogLevel(getEnvars().optInt("logLevel")),
        getEnvars().optBoolean("eventBuffering"));
    // Passes Adjust the data URI of the intent that started the activity.
    Adjust.appWillOpenUrl(activity.getIntent().getData());
  }

  @Override
  public void onResume(Activity activity) {
    super.onResume(activity);
    Adjust.onResume(activity);
    // The listener is registered on every resume, after Adjust.onResume.
    Adjust.setOnFinishedListener(new OnFinishedListener() {
        @Override
        public void onFinishedTracking (ResponseData responseData) {
            log.v("Adjust Log - " + responseData.toString());
        }
    });
  }

  @Override
  public void onPause(Activity activity) {
    super.onPause(activity);
    Adjust.onPause();
  }

  @Override
  public void init() {
    // has() only checks that the keys exist. A logLevel of 9 still passes here and maps to verbose
    // later.
    if (!getEnvars().has("appToken") 
            || !getEnvars().has("environment") 
            || !getEnvars().has("logLevel") 
            || !getEnvars().has("eventBuffering")) {
      throw new RuntimeException("Adjust Plugin init params missing.");
    }
  }

  @Override
  public void onEvent(String eventName, Map<String, String> parameters, Activity activity) {
    // A null token means the event has no mapping, so a warning is logged and nothing is tracked.
    String ppaCode = getPpaCodes(eventName);
    if (ppaCode != null) {
      // Null and empty parameter maps both take the path without parameters.
      if (parameters != null && !parameters.isEmpty()) {
        Adjust.trackEvent(ppaCode, parameters);
        log.d("Adjust: Tracked Action: %s with Items: %s", eventName, parameters);

      } else {
        Adjust.trackEvent(ppaCode);
        log.d("Adjust: Tracked Action: %s", eventName);
      }
    } else {
      log.w("Adjust: PPA Code not found for eventName: %s", eventName);
    }

  }

  private String getPpaCodes(String key) {
      // A new Mappings is built on each call from the current envars, so updated mappings apply at
      // once.
      return new Mappings(getEnvars()
          .optJSONObject("ppa")).map(key);
  }

  @Override
  public void onInstall(Context context, Intent intent) {

  }

  @Override
  public void onPurchaseEventRequest(TrackIapInfo purchaseInfo) {
    
  }

  @Override
  public void onPurchaseEventComplete(TrackIapInfo purchaseInfo) {
    if (getEnvars().optBoolean("trackIap", false)) {
      // Revenue is multiplied by 100 before sending; a revenue of 5 is sent as 500.
      Adjust.trackRevenue(purchaseInfo.getRevenue() * 100);
    }    
  }

  @Override
  public void onPurchaseEventCancel(TrackIapInfo purchaseInfo) {
    
  }

  @Override
  public void onPurchaseEventFail(TrackIapInfo purchaseInfo, HashMap<String, String> data) {
    
  }

  @Override
  public void onRestoreEventRequest() {
   
  }

  @Override
  public void onRestoreEventComplete(HashMap<String, String> data) {
    
  }

  @Override
  public void onRestoreEventFail(HashMap<String, String> data) {
    
  }
  
  @Override
  public void onEnvarsUpdate() {
    onEnvarsChange();
  }

  @Override
  public void onEnvarsLoad() {
    onEnvarsChange();
  }
  
  private void onEnvarsChange() {
    // Tracking stays enabled when the "enabled" key is missing.
    Adjust.setEnabled(getEnvars().optBoolean("enabled", true));
  }
  
  
  /**
   * Maps 1–6 to level names. 0, which optInt returns for an absent or non-numeric value, and any
   * other number fall back to verbose.
   */
  private String getLogLevel(int num){
    String logLevel = null;
    switch(num)
    { 
      case 1:
        logLevel="verbose";
        break; 
      case 2:
        logLevel="debug";
        break; 
      case 3:
        logLevel="info";
        break; 
      case 4:
        logLevel="warn";
        break; 
      case 5:
        logLevel="error";
        break; 
      case 6:
        logLevel="assert";
        break; 
      default:
        logLevel="verbose";
        break; 
    }
    return logLevel;
  }
}
