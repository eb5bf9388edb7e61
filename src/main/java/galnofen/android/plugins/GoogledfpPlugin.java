/*
 * Bridges the plugin framework's banner and takeover requests to Google Mobile Ads publisher
 * (doubleclick) ads. loadAd creates a GoogleDfpAdProxy, which picks an ad size, builds a
 * PublisherAdView and reports load, failure or close to the banner event's callback. loadTakeover
 * does the same for "featured" takeovers through GoogleDfpInterstitialProxy and a
 * PublisherInterstitialAd. The "debug" envar swaps the banner ad unit for DEBUG_ID and marks
 * interstitial requests as test requests. Each proxy registers itself as its ad's listener, so
 * results arrive later through the SDK callbacks rather than from the load methods.
 */
package galnofen.android.plugins;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;

import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.ui.Dimension;
import galnofen.android.core.ui.DimensionComparator;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONArray;

@Plugin(version = "1.0")
public class GoogledfpPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, AdPlugin, TakeoverPlugin
{
    private static Logger LOGGER = new Logger(GoogledfpPlugin.class);

    /**
     * Ad unit used for banners instead of the event's param whenever the debug envar is true;
     * interstitials never use it.
     */
    private static final String DEBUG_ID = "/6253334/dfp_example_ad";

    /**
     * Nothing is prepared up front; every ad object is created per request inside the proxies.
     */
    @Override
    public void init()
    {
    }

    @Override
    public void loadAd(BannerAdEvent bannerAdEvent)
    {
        // optBoolean yields false when the key is absent, so the real ad unit is the default.
        boolean debug = getEnvars().optBoolean("debug");
        // The proxy is not stored here. Its constructor starts the load, and its registration as
        // the ad view's listener is what carries the outcome to bannerAdEvent's callback.
        new GoogleDfpAdProxy(bannerAdEvent, debug);
    }

    @Override
    public boolean isAvailable(BannerAdEvent bannerAdEvent)
    {
        // Banner availability depends only on connectivity, not on the event's contents or on
        // isEnabled.
        return getGalnofenContext().isOnline();
    }

    @Override
    public void loadTakeover(TakeoverRequest takeoverRequest)
    {
        // Only the "featured" feature is served. A null feature would throw here, and
        // setDefaultValues is what replaces null with "featured".
        if (takeoverRequest.getFeature().equals("featured"))
        {
            boolean debug = getEnvars().optBoolean("debug");
            new GoogleDfpInterstitialProxy(takeoverRequest, debug);
        }
        else
        {
            // Unsupported features fail synchronously: the exception is recorded on the takeover
            // event and onTakeoverFail runs before loadTakeover returns.
            TakeoverException tex = new TakeoverException(String.format("Feature %s is not supported",
                    takeoverRequest.getFeature()));
            takeoverRequest.getTakeoverEvent().addException(tex);
            takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), tex);
        }

    }

    @Override
    public boolean isAvailable(TakeoverRequest takeoverRequest)
    {
        // Mirrors loadTakeover: any feature other than "featured" is reported unavailable even
        // when online.
        return takeoverRequest.getFeature().equals("featured") ? getGalnofenContext().isOnline() : false;
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest)
    {
        if (takeoverRequest.getFeature() == null)
        {
            takeoverRequest.setFeature("featured");
        }
        return takeoverRequest;
    }

    @Override
    public TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest)
    {
        // Unlike isAvailable, this ignores the feature and also requires isEnabled. The count is 1
        // only when both hold, so enabled but offline gives 0.
        int availableCount = getGalnofenContext().isOnline()
        	&& isEnabled() ? 1 : 0;
        return new TakeoverAvailability(availableCount, false);
    }

    /**
     * Owns one banner load. The constructor builds and starts the request, and the AdListener
     * overrides turn SDK outcomes into BannerAdEvent callbacks. bannerAdResponse is created up
     * front but only receives the view in onAdLoaded.
     */
    class GoogleDfpAdProxy extends AdListener
    {
        private PublisherAdView adView;
        private BannerAdEvent bannerAdEvent;
        private BannerAdResponse bannerAdResponse;

        GoogleDfpAdProxy(BannerAdEvent bannerAdEvent, boolean debug)
        {
            this.bannerAdEvent = bannerAdEvent;
            this.bannerAdResponse = new BannerAdResponse();

            // In normal mode the event's param is the ad unit id.
            String adUnitId = bannerAdEvent.getParam();
            Dimension bestFitDimension = getAdContentSize(bannerAdEvent);
            // If none of the five supported sizes fits, the request fails at once and no ad view
            // is created, so no listener method will ever fire for this proxy.
            if(bestFitDimension == null)
            {
                bannerAdEvent.getCallback().onBannerAdFail(bannerAdEvent,
                        new BannerAdException("No best fit dimension found"));
                return;
            }
            // The chosen dimension becomes the single size the view may serve.
            AdSize adSize = new AdSize(bestFitDimension.getWidth(), bestFitDimension.getHeight());

            adView = new PublisherAdView(bannerAdEvent.getActivity());
            if (debug)
            {
                adView.setAdUnitId(DEBUG_ID);
            }
            else
            {
                adView.setAdUnitId(adUnitId);
            }
            // The listener is attached before loadAd so that no outcome of the request is missed.
            adView.setAdListener(this);
            adView.setAdSizes(adSize);

            adView.loadAd(new PublisherAdRequest.Builder().build());
        }

        public void onAdClosed()
        {
            bannerAdEvent.getCallback().onBannerAdDismiss(bannerAdEvent);
        }

        /**
         * Only the four AdRequest codes get a name. Any other code leaves the description empty,
         * giving just "DoubleClick failed ". The exception is added to the event first, so it is
         * already recorded when onBannerAdFail runs.
         */
        public void onAdFailedToLoad(int errorCode)
        {
            String errorDescription = "";
            switch (errorCode)
            {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorDescription = "ERROR_CODE_INTERNAL_ERROR";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorDescription = "ERROR_CODE_INVALID_REQUEST";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorDescription = "ERROR_CODE_NETWORK_ERROR";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorDescription = "ERROR_CODE_NO_FILL";
                    break;
            }
            BannerAdException ex = new BannerAdException("DoubleClick failed " + errorDescription);
            bannerAdEvent.addException(ex);
            bannerAdEvent.getCallback().onBannerAdFail(bannerAdEvent, ex);
        }

        /**
         * The response is handed the same view that was loaded, and only now.
         */
        public void onAdLoaded()
        {
            bannerAdResponse.setBannerAdView(adView);
            bannerAdEvent.getCallback().onBannerAdLoad(bannerAdEvent, bannerAdResponse);
        }

        /**
         * Compares the requested banner size against the standard banner, medium rectangle, full
         * banner, leaderboard and wide skyscraper sizes. It returns whichever one
         * DimensionComparator judges the best fit, or null when there is none; the caller turns
         * null into a failure.
         */
        private Dimension getAdContentSize(BannerAdEvent bannerAdEvent)
        {

            Dimension GADAdSizeBanner = new Dimension(AdSize.BANNER.getWidth(), AdSize.BANNER.getHeight());
            Dimension GADAdSizeMediumRectangle = new Dimension(AdSize.MEDIUM_RECTANGLE.getWidth(), AdSize.MEDIUM_RECTANGLE.getHeight());
            Dimension GADAdSizeFullBanner = new Dimension(AdSize.FULL_BANNER.getWidth(), AdSize.FULL_BANNER.getHeight());
            Dimension GADAdSizeLeaderboard = new Dimension(AdSize.LEADERBOARD.getWidth(), AdSize.LEADERBOARD.getHeight());
            Dimension GADAdSizeSkyscraper = new Dimension(AdSize.WIDE_SKYSCRAPER.getWidth(), AdSize.WIDE_SKYSCRAPER.getHeight());

            ArrayList<Dimension> dimensions = new ArrayList<Dimension>();
            dimensions.add(GADAdSizeBanner);
            dimensions.add(GADAdSizeMediumRectangle);
            dimensions.add(GADAdSizeFullBanner);
            dimensions.add(GADAdSizeLeaderboard);
            dimensions.add(GADAdSizeSkyscraper);

            DimensionComparator comparator = new DimensionComparator(dimensions);

            Dimension bannerAdSizeDimension = bannerAdEvent.getBannerSizeDimension();
            return comparator.getBestFitDimension(bannerAdSizeDimension.getWidth(),
                    bannerAdSizeDimension.getHeight());
        }
    }

    /**
     * Owns one interstitial load for a "featured" takeover. Unlike the banner proxy, it always
     * uses the request's param as the ad unit id. In debug mode it instead marks the emulator and
     * each id in the testingDevices envar array as test devices.
     */
    class GoogleDfpInterstitialProxy extends AdListener
    {
        private PublisherInterstitialAd interstitialAd;
        private TakeoverRequest takeoverRequest;

        GoogleDfpInterstitialProxy(TakeoverRequest takeoverRequest, boolean debug)
        {
            this.takeoverRequest = takeoverRequest;

            String adUnitId = takeoverRequest.getParam();
            interstitialAd = new PublisherInterstitialAd(takeoverRequest.getTakeoverEvent().getActivity());
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(this);
            PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();

            if (debug)
            {
                adRequestBuilder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
                // A missing testingDevices key falls back to an empty array, so only the emulator
                // is then added.
                JSONArray testingDevices = JsonHelper.traverse(getEnvars(), "testingDevices").asJSONArray(
                        new JSONArray());
                for (int i = 0; i < testingDevices.length(); i++)
                {
                    adRequestBuilder.addTestDevice(testingDevices.optString(i, ""));
                }
            }
            interstitialAd.loadAd(adRequestBuilder.build());
        }

        public void onAdClosed()
        {
            // Closing the shown interstitial ends the takeover through onTakeoverDismiss.
            takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
        }

        /**
         * Uses the same code-to-name mapping as the banner proxy; unknown codes give an empty
         * description after "GoogleDfp failed ".
         */
        public void onAdFailedToLoad(int errorCode)
        {
            String errorDescription = "";
            switch (errorCode)
            {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorDescription = "ERROR_CODE_INTERNAL_ERROR";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorDescription = "ERROR_CODE_INVALID_REQUEST";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorDescription = "ERROR_CODE_NETWORK_ERROR";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorDescription = "ERROR_CODE_NO_FILL";
                    break;
            }
            TakeoverException ex = new TakeoverException("GoogleDfp failed " + errorDescription);
            takeoverRequest.getTakeoverEvent().addException(ex);
            takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), ex);
        }

        public void onAdLoaded()
        {
            // The flag below is read only after onTakeoverLoad returns. Whatever the callback sets
            // on the response before returning decides whether the interstitial is shown;
            // otherwise a fail callback follows the load callback for the same event.
            takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(),
                    takeoverRequest.getTakeoverResponse());

            if (takeoverRequest.getTakeoverResponse().isShowBuiltInView())
            {
                interstitialAd.show();
            }
            else
            {
                TakeoverException ex = new TakeoverException(String.format("Not showing %s takeover."
                        + " Reason: [takeoverResponse showBuiltInView] not called", "GoogleDfp"));
                takeoverRequest.getTakeoverEvent().addException(ex);
                takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), ex);
            }
        }
    }

}
