// Stand-in for the Vungle Publisher SDK's Orientation, written from VunglePlugin's use.
package com.vungle.publisher;

public enum Orientation {
    autoRotate,
    matchVideo
}
