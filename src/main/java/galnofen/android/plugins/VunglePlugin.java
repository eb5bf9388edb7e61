/*
 * Shows Vungle video ads as framework takeovers. init starts the SDK singleton with the configured
 * appId, registers the event listener and sets the global sound and orientation options.
 * loadTakeover checks the feature and param, network state, init success and ad cache, reports the
 * load, then queues the request and plays an ad. The SDK listener takes the oldest queued request
 * to report dismissal or failure. Activity pause and resume are passed on to the SDK.
 */
package galnofen.android.plugins;

import android.app.Activity;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.Logger;

@Plugin(preload = true, version="1.4")
public class VunglePlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, TakeoverPlugin, ActivityLifecycleCallback {
    private final static Logger log = new Logger(VunglePlugin.class);
    final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Requests whose ad has been started, in play order; onAdEnd and onAdUnavailable each take the
     * oldest one, so every SDK event is matched to the earliest pending request.
     */
    private final ConcurrentLinkedQueue<TakeoverRequest> takeoverRequests = new ConcurrentLinkedQueue<TakeoverRequest>();
    /**
     * Set only when vunglePub.init succeeds; while it is false, loadTakeover fails every supported
     * request.
     */
    private AtomicBoolean isReady = new AtomicBoolean(false);

    @Override
    public void init() {
        String appId = getEnvars().optString("appId", null);
        if (appId == null) {
            // A missing appId aborts initialization before the SDK is touched.
            throw new RuntimeException("no valid appId");
        }
        log.d("Vungle INIT with app id:" + appId);

        if(vunglePub.init(getGalnofenContext().getContext(), appId)) {
            isReady.set(true);
            vunglePub.setEventListener(vungleListener);

            AdConfig config = vunglePub.getGlobalAdConfig();
            boolean isSoundEnabled = getEnvars().optBoolean("soundEnabled", true);
            config.setSoundEnabled(isSoundEnabled);

            boolean allowAutoRotate = getEnvars().optBoolean("allowAutoRotate", true);
            // Both options default to true; turning auto-rotate off makes the ad follow the
            // video's own orientation.
            config.setOrientation(allowAutoRotate ? Orientation.autoRotate : Orientation.matchVideo);
        }
        else {
            log.e("Vungle INIT failed.");
        }
    }

    @Override
    public void loadTakeover(TakeoverRequest request) {
        String feature = request.getFeature();
        String param = request.getParam();

        // Accepts only feature "video" with param "rewarded" or "nonrewarded"; for example,
        // "video" with "interstitial" fails here and the exception is also recorded on the event.
        if (!"video".equals(feature) || !("rewarded".equals(param) || "nonrewarded".equals(param))) {
            TakeoverException e = new TakeoverException(String.format("Feature %s is not supported", request.getFeature()));
            request.getTakeoverEvent().addException(e);
            request.getCallback().onTakeoverFail(request.getTakeoverEvent(), e);
        } else if (!isAvailable(request) || !isReady.get() || !vunglePub.isCachedAdAvailable()) {
            TakeoverException e = new TakeoverException("Vungle: Ad is not yet cached and is unavailable. Please wait and retry later.");
            request.getCallback().onTakeoverFail(request.getTakeoverEvent(), e);
        } else {
            // The load is reported before checking showBuiltInView, so a request can receive
            // onTakeoverLoad and then onTakeoverFail.
            request.getCallback().onTakeoverLoad(request.getTakeoverEvent(), request.getTakeoverResponse());
            if(request.getTakeoverResponse().isShowBuiltInView()){
                // Queued before playAd so that the listener finds the request when the SDK reports
                // the end or unavailability of the ad.
                takeoverRequests.offer(request);

                if ("rewarded".equals(param)) {
                    AdConfig      currentConfig = new AdConfig();
                    currentConfig.setIncentivized(true);
                    // Rewarded plays tag the ad with the device install id as the incentivized
                    // user id.
                    currentConfig.setIncentivizedUserId(getGalnofenContext().getDeviceId().getInstallId());
                    vunglePub.playAd(currentConfig);
                } else {
                    AdConfig      currentConfig = new AdConfig();
                    currentConfig.setIncentivized(false);
                    vunglePub.playAd(currentConfig);
                }

            } else {
                TakeoverException e = new TakeoverException(String.format("Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called", "Vungle"));
                request.getTakeoverEvent().addException(e);
                request.getCallback().onTakeoverFail(request.getTakeoverEvent(), e);
            }
        }
    }

    @Override
    public boolean isAvailable(TakeoverRequest takeoverRequest) {
        // Availability here depends only on being online; readiness and cache state are checked
        // separately in loadTakeover.
        return getGalnofenContext().isOnline();
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
        return takeoverRequest;
    }



    private final EventListener vungleListener = new EventListener() {
        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
            TakeoverRequest request = takeoverRequests.poll();
            if(null != request) {
                request.getCallback().onTakeoverDismiss(request.getTakeoverEvent());
            }
            log.d("Vungle: Ad end");
        }

        @Override
        public void onAdStart() {
            log.d("Vungle: Ad Start");
        }

        @Override
        public void onCachedAdAvailable() {
            log.d("Vungle cached a new ad");
        }

        @Override
        public void onVideoView(boolean wasCallToActionClicked, int timeWatched, int totalTimeInMs) {
        }

        @Override
        public void onAdUnavailable(String reason) {
            TakeoverRequest request = takeoverRequests.poll();
            if(null != request) {
                request.getCallback().onTakeoverFail(
                    request.getTakeoverEvent(),
                    new TakeoverException("Vungle: Ad is not yet cached and is unavailable. Please wait and retry later.")
                );
            }
        }
    };

    @Override
    public TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest) {
        // Multiplying two 0/1 factors works as a logical AND: count is 1 only when online, enabled
        // and an ad is cached, and 0 otherwise.
        int count = (getGalnofenContext().isOnline() && isEnabled() ? 1 : 0 ) *
                    (vunglePub.isCachedAdAvailable() ? 1 : 0);
        return new TakeoverAvailability(count, true);
    }

    @Override
    public void onPause(Activity activity) {
        vunglePub.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        vunglePub.onResume();
    }
}
