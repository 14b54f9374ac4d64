// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.inter.data;

import com.huawei.openalliance.ad.beans.metadata.ApkInfo;

public class AppInfo {
    private final ApkInfo mApkInfo;
    private String mIntentUri;
    private String mUniqueId;

    public AppInfo(ApkInfo apkInfo) {
        mApkInfo = apkInfo;
    }

    public String getPackageName() {
        return mApkInfo == null ? null : mApkInfo.getPackageName();
    }

    public String getAppName() {
        return mApkInfo == null ? null : mApkInfo.getAppName();
    }

    public String getIntentUri() {
        return mIntentUri;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    /** Sets the launch intent. */
    public void Code(String intentUri) {
        mIntentUri = intentUri;
    }

    /** Sets the unique id of the ad it belongs to. */
    public void V(String uniqueId) {
        mUniqueId = uniqueId;
    }
}
