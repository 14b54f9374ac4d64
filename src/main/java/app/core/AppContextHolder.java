package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** What the push socket needs from the app: its context, identity and listeners. */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;
    private volatile NocketListener nocketListener;
    private volatile FetchDataListener fetchDataListener;
    private final List<NocketStatusListener> statusListeners = new ArrayList<NocketStatusListener>();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getChannelId() {
        if (context == null) {
            return "";
        }
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = meta == null ? null : meta.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }

    public String getVersionId() {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LOG.e(e);
            return "";
        }
    }

    /** The file that keeps the gateway's device id, shared by the app's processes. */
    public String getDeviceIdPath() {
        return new File(context.getFilesDir(), NocketClient.DEVICE_ID_FILE_SUFFIX).getAbsolutePath();
    }

    public void setNocketListener(NocketListener listener) {
        this.nocketListener = listener;
    }

    public NocketListener getNocketListener() {
        return nocketListener;
    }

    public void setFetchDataListener(FetchDataListener listener) {
        this.fetchDataListener = listener;
    }

    public FetchDataListener getFetchDataListener() {
        return fetchDataListener;
    }

    public synchronized void addStatusListener(NocketStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    /** 1: the socket is up; 2: it was lost. */
    public void notifyStatus(int status) {
        List<NocketStatusListener> copy;
        synchronized (this) {
            copy = new ArrayList<NocketStatusListener>(statusListeners);
        }
        for (NocketStatusListener listener : copy) {
            listener.onStatusChange(status);
        }
    }
}
