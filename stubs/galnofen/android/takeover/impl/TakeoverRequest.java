// Stands in for the plug-in SDK's TakeoverRequest: one full-screen ad request, its event, response and callback.
package galnofen.android.takeover.impl;

import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;

public class TakeoverRequest {

    private final TakeoverEvent takeoverEvent;
    private final TakeoverResponse takeoverResponse = new TakeoverResponse();
    private final TakeoverCallback callback;
    private final String param;
    private String feature;

    public TakeoverRequest(TakeoverEvent takeoverEvent, String feature, String param, TakeoverCallback callback) {
        this.takeoverEvent = takeoverEvent;
        this.feature = feature;
        this.param = param;
        this.callback = callback;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getParam() {
        return param;
    }

    public TakeoverEvent getTakeoverEvent() {
        return takeoverEvent;
    }

    public TakeoverResponse getTakeoverResponse() {
        return takeoverResponse;
    }

    public TakeoverCallback getCallback() {
        return callback;
    }
}
