// Stand-in for the Xiaomi game center SDK's orientation (com.xiaomi.gamecenter.sdk.entry), written from the plug-ins' calls:
// indexed by the plug-in's "orientation" setting.
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    horizontal, vertical
}
