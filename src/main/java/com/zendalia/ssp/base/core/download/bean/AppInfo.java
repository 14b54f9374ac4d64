/*
 * Holds an app's description, size, generated names and a fresh Ad. The constructor assigns the
 * random uuid before it calls setPackageName(null), because the package name falls back to a key
 * generated from that uuid. The app name is a key generated from the description.
 */
package com.zendalia.ssp.base.core.download.bean;

import android.text.TextUtils;

import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.utils.KeyUtil;

import java.util.UUID;

public class AppInfo {
    private String uuid;
    private long size;
    private String description;
    private String appName;
    private String packageName;
    /**
     * Public and mutable; each instance gets its own new Ad.
     */
    public Ad ad;

    public AppInfo(String description, long size) {
        setUuid(UUID.randomUUID().toString());
        setDescription(description);
        setPackageName(null);
        setAppName(KeyUtil.generateKey(description));
        setSize(size);
        ad = new Ad();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        // Null or empty input is replaced by a key from uuid, so uuid must be set first.
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
        } else {
            this.packageName = KeyUtil.generateKey(uuid);
        }
    }

    public String getDescription() {
        return description;
    }

    private void setDescription(String description) {
        this.description = description;
    }

}
