// Stand-in for Pangle's ad manager (closed SDK, ByteDance repository only). It holds the
// configuration the SDK was started with; it serves no ads.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    private final TTAdConfig mConfig;

    TTAdManager(TTAdConfig config) {
        mConfig = config;
    }

    public String getSDKVersion() {
        return "0";
    }

    public TTAdConfig getConfig() {
        return mConfig;
    }
}
