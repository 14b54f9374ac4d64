package com.zendalia.ssp.base.core.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.core.download.database.DownloadDBManager;
import com.zendalia.ssp.base.core.download.listener.DownloadListener;
import com.zendalia.ssp.base.core.download.listener.DownloadStateListener;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the apps of the ads, installs them and opens them. Each download runs in a
 * DownloadProcessor and is kept in the download database by url, so that it can be resumed.
 */
public class DownLoadManager implements DownloadListener {
    private static DownLoadManager instance;

    private final Context context;
    private final Map<String, DownloadItem> items = new ConcurrentHashMap<>();

    private DownLoadManager(Context context) {
        this.context = context;
        try {
            for (DownloadItem item : DownloadDBManager.getInstance(context).getAllItems()) {
                items.put(item.getDownloadUrl(), item);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    public static synchronized DownLoadManager getInstance(WeakReference<Context> contextRef) {
        if (instance == null) {
            Context context = contextRef == null ? null : contextRef.get();
            context = context != null ? context.getApplicationContext() : Utils.getContext();
            instance = new DownLoadManager(context);
        }
        return instance;
    }

    public DownloadItem getDownloadItem(String url) {
        return url == null ? null : items.get(url);
    }

    /** Starts or resumes the item's download. */
    public void startDownload(DownloadItem item) {
        if (item == null || TextUtils.isEmpty(item.getDownloadUrl())) {
            return;
        }
        if (TextUtils.isEmpty(item.getSavePath())) {
            String name = TextUtils.isEmpty(item.getName()) ? Utils.getFileNameFromUrl(item.getDownloadUrl())
                    : item.getName();
            item.setSavePath(FileUtils.getDownloadDir() + name);
        }
        items.put(item.getDownloadUrl(), item);
        try {
            DownloadDBManager.getInstance(context).saveItem(item);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        item.setCurrentState(DownloadItem.STATE_START);
        DownloadProcessor processor = new DownloadProcessor(item);
        processor.setListener(this);
        processor.startProcess();
    }

    /** Starts the download unless the same url is already running. */
    public void submitDownload(DownloadItem item) {
        DownloadItem known = item == null ? null : items.get(item.getDownloadUrl());
        if (known != null && known.getCurrentState() == DownloadItem.STATE_START) {
            return;
        }
        startDownload(item);
    }

    public void pauseDownload(DownloadItem item) {
        item.setCurrentState(DownloadItem.STATE_PAUSE);
        DownloadDBManager.getInstance(context).updateItem(item);
        DownloadStateListener listener = item.getStateListener();
        if (listener != null) {
            listener.statePause(item);
        }
    }

    public void resumeDownload(DownloadItem item) {
        startDownload(item);
    }

    public void cancelDownload(DownloadItem item) {
        item.setCurrentState(DownloadItem.STATE_PAUSE);
        items.remove(item.getDownloadUrl());
        DownloadDBManager.getInstance(context).deleteItem(item);
        if (!TextUtils.isEmpty(item.getSavePath())) {
            new File(item.getSavePath()).delete();
        }
    }

    /** Hands the downloaded apk to the system installer. */
    public void installDownload(DownloadItem item) {
        File apk = new File(item.getSavePath());
        if (!apk.exists()) {
            return;
        }
        item.setCurrentState(DownloadItem.STATE_INSTALLING);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return;
        }
        DownloadStateListener listener = item.getStateListener();
        if (listener != null) {
            listener.onInstalling(item);
        }
    }

    private PackageInfo packageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isAppInstalled(String packageName) {
        return packageInfo(packageName) != null;
    }

    public boolean isPackageInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    /** The installed version code of the package, -1 when it is not installed. */
    public int getAppVersionCode(String packageName) {
        PackageInfo info = packageInfo(packageName);
        return info == null ? -1 : info.versionCode;
    }

    /** Opens the package's launcher page; false when it has none. */
    public boolean launchApp(String packageName, int id) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean openApp(String packageName, int id) {
        return launchApp(packageName, id);
    }

    /** On reconnecting, the downloads that failed are tried again. */
    public void onNetworkChanged(boolean connected) {
        if (!connected) {
            return;
        }
        for (DownloadItem item : items.values()) {
            if (item.getCurrentState() == DownloadItem.STATE_ERROR) {
                startDownload(item);
            }
        }
    }

    public void onPackageAdded(String packageName) {
        for (DownloadItem item : items.values()) {
            if (packageName != null && packageName.equals(item.getPackageName(context))) {
                item.setCurrentState(DownloadItem.STATE_INSTALLED);
                DownloadDBManager.getInstance(context).updateItem(item);
                DownloadStateListener listener = item.getStateListener();
                if (listener != null) {
                    listener.stateInstall(item);
                }
            }
        }
    }

    @Override
    public void notifyStart(DownloadItem item) {
        DownloadStateListener listener = item.getStateListener();
        if (listener != null) {
            listener.stateStart(item);
        }
    }

    @Override
    public void notifyError(DownloadItem item, int errorCode, String errorMessage) {
        item.setCurrentState(DownloadItem.STATE_ERROR);
        DownloadDBManager.getInstance(context).updateItem(item);
        DownloadStateListener listener = item.getStateListener();
        if (listener != null) {
            listener.stateError(item, errorCode, errorMessage);
        }
    }

    /** Progress: the item's sizes are saved so that a later start resumes from them. */
    @Override
    public void notifyPause(DownloadItem item) {
        DownloadDBManager.getInstance(context).updateItem(item);
    }

    @Override
    public void notifyComplete(DownloadItem item) {
        DownloadDBManager.getInstance(context).updateItem(item);
        DownloadStateListener listener = item.getStateListener();
        if (listener != null) {
            listener.stateComplete(item);
        }
        if (!item.isSilent()) {
            installDownload(item);
        }
    }

    @Override
    public void notifyInstall(DownloadItem item) {
        DownloadDBManager.getInstance(context).updateItem(item);
    }
}
