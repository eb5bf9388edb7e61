/*
 * Forwards app events, completed purchases, install referrals and ad-tracking opt-out to the
 * Partytrack SDK. init checks appId and appKey in the envars, sets debug mode and a client_id
 * taken from the install id, then starts Track; the other callbacks call Track directly after
 * that. Event names are mapped to Partytrack codes through the "ppa" envar object. Purchases are
 * reported only when trackIap is on.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import it.partytrack.sdk.ReferrerReceiver;
import it.partytrack.sdk.Track;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.optout.OptOutChangeCallback;
import galnofen.android.util.Logger;

import org.json.JSONObject;

@Plugin(preload = true, version = "1.2")
public class PartytrackPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin,
		AppEventCallback, TrackIapCallback, InstallReferralPlugin,
		OptOutChangeCallback
{
	private static final String KEY_APPID = "appId";
	private static final String KEY_APPKEY = "appKey";
	private static final String KEY_IAPTRACKING = "trackIap";
        private static final String KEY_DEBUG = "debug";

	private Logger log = new Logger(PartytrackPlugin.class);

	@Override
	public void init()
	{
		// This checks presence only. A non-numeric appId still passes, and optInt then yields 0.
		if(!getEnvars().has(KEY_APPID)){
			throw new RuntimeException(KEY_APPID+" not found");
		}
		if(!getEnvars().has(KEY_APPKEY)){
			throw new RuntimeException(KEY_APPKEY+" not found");
		}

		int appId = getEnvars().optInt(KEY_APPID);
		String appKey = getEnvars().optString(KEY_APPKEY);
		Track.setDebugMode(getEnvars().optBoolean(KEY_DEBUG));
		// The install id is attached as client_id before tracking starts.
		Track.setOptionalparam("client_id", getGalnofenContext().getDeviceId().getInstallId());
		Track.start(getGalnofenContext().getContext(), appId, appKey);
	}

	/**
	 * Resolves an event name to a code: mappings[key] when present and non-null, otherwise ppa's
	 * "_" entry. With ppa {"_":1,"mappings":{"open":5}}, "open" gives 5 and "close" gives 1.
	 * Exceptions are swallowed: a missing ppa gives null, while a missing mappings object still
	 * returns the "_" value already read.
	 */
	private Object getPpaCodes(String key)
	{
		Object defaultValue = null;
		try
		{
			defaultValue = getEnvars().getJSONObject("ppa").opt("_");
			JSONObject mappings = getEnvars().getJSONObject("ppa")
					.getJSONObject("mappings");
			if (!mappings.isNull(key))
			{
				defaultValue = mappings.get(key);
			}
		}
		catch (Exception e)
		{
		}
		return defaultValue;
	}

	@Override
	public void onEvent(String eventName, Map<String, String> args, Activity activity)
	{
		Object code = getPpaCodes(eventName);
		if (code != null)
		{
			log.d("Partytrack reportEvent %s.", code);
			// An Integer code uses the numeric Track.event overload; any other value is cast to
			// String for the named overload.
			if (code instanceof Integer)
			{
				int codeInt = (Integer) code;
				Track.event(codeInt);
			}
			else
			{
				String codeString = (String) code;
				Track.event(codeString);
			}
		}
		else
		{
			log.w("Partytrack reportEvent key: %s mapping not found.", eventName);
		}
	}

	@Override
	public void onPurchaseEventRequest(TrackIapInfo trackIapInfo)
	{
	}

	@Override
	public void onPurchaseEventComplete(TrackIapInfo trackIapInfo)
	{
		// Purchase tracking is off unless the envar enables it.
		boolean trackIap = getEnvars().optBoolean(KEY_IAPTRACKING, false);
		if (trackIap)
		{
			if (trackIapInfo.getAppStoreProductTitle() != null
					&& !TextUtils.isEmpty(trackIapInfo.getCurrency()))
			{
				try
				{
					// Used only to validate the currency code; an unknown code skips the report.
					Currency.getInstance(trackIapInfo.getCurrency());
				}
				catch (IllegalArgumentException e)
				{
					log.d("PartyTrack : currency code not supported");
					return;
				}
				// The price is narrowed to float for the SDK call.
				Track.payment(trackIapInfo.getAppStoreSku(),
						(float) trackIapInfo.getPrice(),
						trackIapInfo.getCurrency(), trackIapInfo.getQuantity());
				log.d("PartyTrack : payment sent");
			}
			else
			{
				log.d("PartyTrack : missing data for iap track");
			}
		}
	}

	@Override
	public void onPurchaseEventCancel(TrackIapInfo trackIapInfo)
	{
	}

	@Override
	public void onPurchaseEventFail(TrackIapInfo trackIapInfo,
			HashMap<String, String> error)
	{
	}

	@Override
	public void onRestoreEventRequest()
	{
	}

	@Override
	public void onRestoreEventComplete(HashMap<String, String> params)
	{
	}

	@Override
	public void onRestoreEventFail(HashMap<String, String> error)
	{
	}

	@Override
	public void onInstall(Context context, Intent intent)
	{
		// The referral intent is passed straight to Partytrack's own receiver instead of being
		// delivered to it as a broadcast.
		ReferrerReceiver receiver = new ReferrerReceiver();
		receiver.onReceive(context, intent);
		log.d("PartyTrack Install sent");
	}

	@Override
	public void onOptOutChange()
	{
		// Only opting out acts here; when getAdTracking is false, nothing is re-enabled.
		if (getGalnofenServices().getOptOut().getAdTracking())
		{
			Track.disableAdvertisementOptimize();
		}
	}

}
