// Stand-in for the Xiaomi game center SDK's pay listener (com.xiaomi.gamecenter.sdk), written from the plug-ins' calls.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
