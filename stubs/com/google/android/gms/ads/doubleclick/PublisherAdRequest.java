// Stand-in for Google Mobile Ads' DoubleClick PublisherAdRequest and its Builder, written from GoogledfpPlugin's
// calls. No network: a request fills, unless a test called failNextLoad(errorCode) before it was built.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

public class PublisherAdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    private static int nextLoadError = -1;

    final List<String> testDevices;
    /** The AdRequest.ERROR_CODE_* this request fails with, or -1 when it fills. */
    final int loadError;

    private PublisherAdRequest(List<String> testDevices, int loadError) {
        this.testDevices = testDevices;
        this.loadError = loadError;
    }

    /** The test's call: the next request built fails to load with this AdRequest.ERROR_CODE_*. */
    public static void failNextLoad(int errorCode) {
        nextLoadError = errorCode;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            PublisherAdRequest request = new PublisherAdRequest(testDevices, nextLoadError);
            nextLoadError = -1;
            return request;
        }
    }
}
