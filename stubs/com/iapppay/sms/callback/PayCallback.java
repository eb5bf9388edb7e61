// Stand-in for the iapppay SMS pay SDK's result callback (com.iapppay.sms.callback), written from the plug-ins' calls.
package com.iapppay.sms.callback;

public interface PayCallback {
    void callbackHandler(boolean isSuccess, int realPrice, String userOrderId, String errorCode, String errorMsg);
}
