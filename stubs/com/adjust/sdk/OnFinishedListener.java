// Stands in for the Adjust SDK's OnFinishedListener: told when a tracking call has finished.
package com.adjust.sdk;

public interface OnFinishedListener {

    void onFinishedTracking(ResponseData responseData);
}
