// Stand-in for the Xiaomi game center SDK's app type (com.xiaomi.gamecenter.sdk.entry), written from the plug-ins' calls.
package com.xiaomi.gamecenter.sdk.entry;

public enum MiAppType {
    offline
}
