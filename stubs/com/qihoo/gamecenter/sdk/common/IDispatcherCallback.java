// Stand-in for the Qihoo 360 game center SDK's result callback (com.qihoo.gamecenter.sdk.common), written from the plug-ins' calls.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
