/*
 * Mutable record for one download: URL, save path, tracker strings, notification builder, byte
 * counts, ETag and state code, read and updated by the processor and task. localFileSize counts
 * bytes already written, and currentFileSize is the expected total; DownloadProcessor takes a
 * total of 0 as meaning no earlier attempt. Equality and hashing use only downloadUrl, so two
 * items with the same URL act as one in sets and maps. The package name, if not set, is read
 * lazily from the saved APK.
 */
package com.zendalia.ssp.base.core.download.bean;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.download.listener.DownloadStateListener;

public class DownloadItem {

    // 开始下载
    public static final int STATE_START = 1;

    /**
     * DownloadProcessor stops writing on this state and reports progress with the bytes saved so
     * far.
     */
    public static final int STATE_PAUSE = 2;

    /**
     * DownloadProcessor treats this state, STATE_COMPLETED and STATE_DONE alike as finished.
     */
    public static final int STATE_DOWNLOADING = 3;

    public static final int STATE_COMPLETED = 4;

    // 准备安装
    public static final int STATE_INSTALLING = 5;

    public static final int STATE_INSTALLED = 6;

    public static final int STATE_DONE = 7;

    // 错误
    public static final int STATE_ERROR = 8;
    /**
     * 下载链接
     */
    private String downloadUrl = "";
    private String description;
    private String savePath;
    private String downloadedTracker;
    private String installedTracker;
    private String openTracker;
    private String name;
    private String clickTracker;
    private String deepLinkTracker;
    private String deepLinkPath;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private long expirationTime = 24 * 60 * 60 * 1000;
    private int netType = 2;
    private String packageName;
    private Notification.Builder builder;
    private long localFileSize;
    private long currentFileSize;
    /**
     * Starts at 0, which matches none of the constants.
     */
    private int currentState;
    private String eTag;
    private boolean silent = false;
    private String reserve1 = "";
    private String appIcon;
    private String appVersion;
    private DownloadStateListener stateListener;

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public DownloadStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(DownloadStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    /**
     * When nothing is set, it reads the APK at savePath. If that yields "", the field stays empty
     * and the next call tries again. With a null context it returns the stored value, possibly
     * null.
     */
    public String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName) && context != null) {
            // 未设置包名时从已下载的 APK 中读取
            setPackageName(getPackageNameFromApk(context, savePath));
        }
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getDownloadedTracker() {
        return downloadedTracker;
    }

    public void setDownloadedTracker(String downloadedTracker) {
        this.downloadedTracker = downloadedTracker;
    }

    public String getInstalledTracker() {
        return installedTracker;
    }

    public void setInstalledTracker(String installedTracker) {
        this.installedTracker = installedTracker;
    }

    public String getOpenTracker() {
        return openTracker;
    }

    public void setOpenTracker(String openTracker) {
        this.openTracker = openTracker;
    }

    public String getClickTracker() {
        return clickTracker;
    }

    public void setClickTracker(String clickTracker) {
        this.clickTracker = clickTracker;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Notification.Builder getBuilder() {
        return builder;
    }

    public void setBuilder(Notification.Builder builder) {
        this.builder = builder;
    }

    // 已下载文件的大小
    public long getLocalFileSize() {
        return localFileSize;
    }

    public void setLocalFileSize(long localFileSize) {
        this.localFileSize = localFileSize;
    }

    // 文件的总大小
    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    // 状态
    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downLoadUrl) {
        this.downloadUrl = downLoadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    private String getPackageNameFromApk(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file is missing or cannot be parsed, and
        // that case gives "".
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.applicationInfo.packageName;
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        // Leaves out the deep-link fields, net type, app icon, version, silent flag and the ad
        // fields.
        return "DownloadItem{" + "downLoadUrl='" + downloadUrl + '\'' + ", description='" + description + '\'' + ", savePath='" + savePath + '\'' + ", downloadedTracker='" + downloadedTracker + '\''
                + ", installedTracker='" + installedTracker + '\'' + ", openTracker='" + openTracker + '\'' + ", name='" + name + '\'' + ", clickTracker='" + clickTracker + '\''
                + ", expirationTime=" + expirationTime + ", packageName='" + packageName + '\'' + ", builder=" + builder + ", localFileSize=" + localFileSize + ", currentFileSize="
                + currentFileSize + ", currentState=" + currentState + ", eTag='" + eTag + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        // An item with a null URL equals nothing, itself included.
        if (getDownloadUrl() == null) {
            return false;
        }
        if (o instanceof DownloadItem) {
            String observerUrl = ((DownloadItem) o).getDownloadUrl();
            // A null URL on the other item gives false.
            return getDownloadUrl().equals(observerUrl);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null URL hashes to 0, which agrees with equals for items that have URLs.
        return downloadUrl == null ? 0 : downloadUrl.hashCode();
    }

    public String getDeepLinkTracker() {
        return deepLinkTracker;
    }

    public void setDeepLinkTracker(String deepLinkTracker) {
        this.deepLinkTracker = deepLinkTracker;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getDeepLinkPath() {
        return deepLinkPath;
    }

    public void setDeepLinkPath(String deepLinkPath) {
        this.deepLinkPath = deepLinkPath;
    }


    /** What the ad controller sets when it builds the item of an ad. */
    private String clickUrl;
    private String downloadStartTrackers;
    private String downloadErrorTrackers;
    private String adSource;
    private boolean gdt;

    /**
     * Same effect as setName.
     */
    public void setFileName(String fileName) {
        this.name = fileName;
    }

    /** A file name the user chose; an empty one keeps the generated name. */
    public void setCustomFileName(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            this.name = fileName;
        }
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setDownloadStartTrackers(String trackers) {
        this.downloadStartTrackers = trackers;
    }

    public String getDownloadStartTrackers() {
        return downloadStartTrackers;
    }

    /**
     * This setter and the three below write the same fields as setDownloadedTracker,
     * setInstalledTracker, setOpenTracker and setClickTracker, so whichever call comes last wins.
     */
    public void setDownloadCompleteTrackers(String trackers) {
        this.downloadedTracker = trackers;
    }

    public void setInstallCompleteTrackers(String trackers) {
        this.installedTracker = trackers;
    }

    public void setDownloadErrorTrackers(String trackers) {
        this.downloadErrorTrackers = trackers;
    }

    public String getDownloadErrorTrackers() {
        return downloadErrorTrackers;
    }

    public void setActivateTrackers(String trackers) {
        this.openTracker = trackers;
    }

    public void setClickTrackers(String trackers) {
        this.clickTracker = trackers;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setGdt(boolean gdt) {
        this.gdt = gdt;
    }

    public boolean isGdt() {
        return gdt;
    }

    /**
     * Writes the same field as setStateListener.
     */
    public void setDownloadStateListener(DownloadStateListener listener) {
        this.stateListener = listener;
    }
}
