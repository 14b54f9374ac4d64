// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

public class GlobalConfig {
    private static final GlobalConfig sInstance = new GlobalConfig();
    private RequestOptions mRequestOptions = new RequestOptions.Builder().build();

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    public RequestOptions getRequestOptions() {
        return mRequestOptions;
    }

    public void setRequestOptions(RequestOptions options) {
        mRequestOptions = options;
    }
}
