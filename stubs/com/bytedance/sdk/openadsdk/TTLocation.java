// Stand-in for Pangle's location value (closed SDK, ByteDance repository only).
package com.bytedance.sdk.openadsdk;

public class TTLocation {
    private final double mLatitude;
    private final double mLongitude;

    public TTLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
