package cn.dradaria.upgrade.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import cn.dradaria.upgrade.http.DownloadRequest;
import cn.dradaria.upgrade.http.HttpRequestManager;
import cn.dradaria.upgrade.http.IDownLoadListener;
import cn.dradaria.upgrade.http.IGetVersionListener;
import cn.dradaria.upgrade.model.VersionData;
import cn.dradaria.upgrade.service.DownloadBinderProxy;
import cn.dradaria.upgrade.service.UpgradeScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Facade of the upgrade SDK: asks the upgrade server for a newer version, then downloads and
 * installs it through UpgradeService (or its job), reporting download events to the listeners.
 */
public class NubiaUpgradeManager {
    private static NubiaUpgradeManager sInstance;
    private final Context mContext;
    private final String mAppId;
    private final String mAppKey;
    private NubiaUpdateConfiguration mConfiguration;
    private final List<IDownLoadListener> mListeners = new ArrayList<IDownLoadListener>();
    private final HttpRequestManager mRequestManager = new HttpRequestManager();

    private final DownloadBinderProxy.Stub mBinderProxy = new DownloadBinderProxy.Stub() {
        @Override
        public void onStartDownload() {
            for (IDownLoadListener l : listeners()) {
                l.onStartDownload();
            }
        }

        @Override
        public void onResumeDownload() {
            for (IDownLoadListener l : listeners()) {
                l.onResumeDownload();
            }
        }

        @Override
        public void onDownloadError(int errorCode) {
            for (IDownLoadListener l : listeners()) {
                l.onDownloadError(errorCode);
            }
        }

        @Override
        public void onDownloadPause() {
            for (IDownLoadListener l : listeners()) {
                l.onDownloadPause();
            }
        }

        @Override
        public void onDownloadComplete(String path, boolean success) {
            for (IDownLoadListener l : listeners()) {
                l.onDownloadComplete(path);
            }
        }

        @Override
        public void onDownloadProgress(int progress) {
            for (IDownLoadListener l : listeners()) {
                l.onDownloadProgress(progress);
            }
        }

        @Override
        public int onDownloadCallingPid() {
            return Process.myPid();
        }
    };

    private NubiaUpgradeManager(Context context, String appId, String appKey) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        mAppKey = appKey;
    }

    public static synchronized NubiaUpgradeManager getInstance(Context context, String appId, String appKey) {
        if (sInstance == null) {
            sInstance = new NubiaUpgradeManager(context, appId, appKey);
        }
        return sInstance;
    }

    private synchronized List<IDownLoadListener> listeners() {
        return new ArrayList<IDownLoadListener>(mListeners);
    }

    public void setConfiguration(NubiaUpdateConfiguration configuration) {
        mConfiguration = configuration;
    }

    public synchronized void addDownLoadListener(IDownLoadListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeDownLoadListener(IDownLoadListener listener) {
        mListeners.remove(listener);
    }

    public void getVersion(Context context, IGetVersionListener listener) {
        mRequestManager.getVersion(context, mAppKey, mAppId, listener);
    }

    public void startDownload(Context context, VersionData versionData) {
        schedule(context, versionData, 1);
    }

    /** Installs the downloaded apk; when it is not there yet it is downloaded first. */
    public void install(Context context, VersionData versionData) {
        schedule(context, versionData, 2);
    }

    private void schedule(Context context, VersionData versionData, int cmd) {
        if (versionData == null || mConfiguration == null) {
            return;
        }
        String url = versionData.getApkUrl();
        boolean isPatch = versionData.getCheckSumPatch() != null && versionData.getCheckSumPatch().length() > 0;
        DownloadRequest request = new DownloadRequest(url, mConfiguration.getDownloadPath(),
                mContext.getPackageName() + "_" + versionData.getToVersionCode() + ".apk",
                versionData.getFileSize(), versionData.getCheckSumNew(), versionData.getCheckSumPatch(), isPatch);
        Bundle extras = new Bundle();
        extras.putInt("cmd", cmd);
        extras.putByteArray("ConfigurationData", marshall(mConfiguration));
        extras.putByteArray("downloadRequest", marshall(request));
        extras.putBinder("downLoadBinderProxy", mBinderProxy);
        extras.putString("authid", mAppKey);
        extras.putString("authkey", mAppId);
        Intent intent = new Intent();
        intent.putExtras(extras);
        UpgradeScheduler.schedule(context, intent, mConfiguration);
    }

    private static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
