// Stands in for the plug-in SDK's BannerAdEvent: one banner request from the app, with its callback.
package galnofen.android.bannerad;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.core.ui.Dimension;

public class BannerAdEvent {

    private final String param;
    private final Activity activity;
    private final Dimension bannerSizeDimension;
    private final BannerAdCallback callback;
    private final List<BannerAdException> exceptions = new CopyOnWriteArrayList<>();

    public BannerAdEvent(String param, Activity activity, Dimension bannerSizeDimension, BannerAdCallback callback) {
        this.param = param;
        this.activity = activity;
        this.bannerSizeDimension = bannerSizeDimension;
        this.callback = callback;
    }

    public String getParam() {
        return param;
    }

    public Activity getActivity() {
        return activity;
    }

    public Dimension getBannerSizeDimension() {
        return bannerSizeDimension;
    }

    public BannerAdCallback getCallback() {
        return callback;
    }

    public void addException(BannerAdException exception) {
        exceptions.add(exception);
    }

    public List<BannerAdException> getExceptions() {
        return exceptions;
    }
}
