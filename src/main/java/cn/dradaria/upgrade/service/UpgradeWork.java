/*
 * Downloads, verifies and installs an app update for a host service, with the work split across
 * two threads. onStartCommand unpacks a configuration and a download request from parcel bytes in
 * the intent extras, then posts MSG_CHECK_INSTALL to a background HandlerThread. That thread
 * installs the new APK if it is already present, or starts an HTTP download. DownloadCallback
 * relays download events to the UIHandler, which draws the progress notification, and to a remote
 * binder proxy. A finished download is MD5-checked, patched first if it is a patch, and reported
 * to the proxy; every path ends in stopSelf, which only notifies the WorkListener.
 */
package cn.dradaria.upgrade.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.dradaria.upgrade.api.NubiaUpdateConfiguration;
import cn.dradaria.upgrade.http.DownloadRequest;
import cn.dradaria.upgrade.http.HttpDownloadManager;
import cn.dradaria.upgrade.http.IDownLoadListener;
import cn.dradaria.upgrade.util.CommonUtils;
import cn.dradaria.upgrade.util.InstallUtil;
import cn.dradaria.upgrade.util.MD5Util;
import cn.dradaria.upgrade.util.NuLog;

import com.zupgrade.sdk.util.Bsdiff;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * Fields are written from the handler thread, the UIHandler's thread and the downloader's
 * callbacks. Whenever a remote call throws RemoteException, mDownloadBinderProxy is set to null so
 * later callbacks skip the remote side.
 */
public class UpgradeWork {
    /**
     * onCreate appends "-" plus the process name, so log lines show which process logged them.
     */
    public String TAG = "UpgradeWork";

    public UpgradeWork.DownloadCallback mDownloadCallback;
    public HttpDownloadManager mHttpDownloadManager;
    public UIHandler mHandler;
    public Notification.Builder mBuilder;
    public Notification mNotification;
    public NubiaUpdateConfiguration mUpdateConfiguration;
    public String mSubNotification;
    public String mAuthId = null;
    public String mAuthKey = null;
    public NotificationManager mNotificationManager;
    public Context mContext;
    public PackageManager mPackageManager;
    /**
     * Both are volatile so the values set in onCreate are visible to download callbacks running on
     * other threads.
     */
    public volatile Looper mServiceLooper;
    public volatile Handler mServiceHandler;
    /**
     * Set only in the MSG_CHECK_INSTALL case as download path plus save file name;
     * handleDownComplete reads it, which works because a download is only started from that case.
     */
    public String mDstApkFilePath;
    /**
     * Registered in onCreate for the install-result action and unregistered in onDestroy.
     */
    public BroadcastReceiver mInstallResultReceiver = new InstallUtil.InstallResultReceiver();
    public DownloadBinderProxy mDownloadBinderProxy;
    public WorkListener mWorkListener;
    /**
     * Parsed only on the first onStartCommand; later start commands keep this request.
     */
    public DownloadRequest mRequest;

    /**
     * Handled by UIHandler; DownloadCallback sends it when a download starts.
     */
    public static final int START_NOTIFICATION = 10000;
    /**
     * Compared with SDK_INT to choose between a FileProvider URI and a file URI.
     */
    public static final int VERSION_N = 24;
    public static final int DOWNLOAD_PROGRESS_MSG = 103;
    /**
     * UIHandler posts progress with the literal 3, which matches this id, so progress updates
     * replace the start notification.
     */
    public static final int NOTIFICATION_ID = 3;

    /**
     * The next three codes are handled by ServiceHandler on the background thread.
     */
    public static final int MSG_CHECK_INSTALL = 100;
    public static final int MSG_KILL_SERVICE = 101;
    public static final int MSG_DOWNLOAD_COMPLETE = 102;

    /**
     * Holds its UpgradeWork through a WeakReference, so the download manager keeping this listener
     * does not keep the work object alive; each callback does nothing once the referent is gone.
     */
    public static class DownloadCallback implements IDownLoadListener {
        public WeakReference<UpgradeWork> mReference;
        /**
         * Time of the last progress push to the notification, in elapsedRealtime milliseconds; it
         * starts at construction time.
         */
        public long mRealTime;

        public DownloadCallback(UpgradeWork work) {
            mRealTime = SystemClock.elapsedRealtime();
            mReference = new WeakReference<>(work);
        }

        @Override
        public void onDownloadComplete(String filePath) {
            if (mReference != null && mReference.get() != null) {
                // Completion is handed to the service handler, so MD5 hashing and patching run on
                // the HandlerThread.
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_COMPLETE;
                msg.obj = filePath;
                mReference.get().mServiceHandler.sendMessage(msg);
            }
        }

        @Override
        public void onDownloadError(int des) {
            if (mReference != null && mReference.get() != null) {
                if (mReference.get().mDownloadBinderProxy != null) {
                    try {
                        mReference.get().mDownloadBinderProxy.onDownloadError(des);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mReference.get().mDownloadBinderProxy = null;
                    }
                }

                // Only these codes end the work; any other error code is only forwarded to the
                // proxy. 1005 is also the code handleDownComplete reports for checksum and patch
                // failures.
                if (des == 1005 || des == 1000 || des == 1004 || des == 2005
                        || des == 1007 || des == 1008 || des == 2004) {
                    mReference.get().stopSelf();
                }
            }
        }

        @Override
        public void onDownloadPause() {
            if (mReference != null && mReference.get() != null) {
                if (mReference.get().mDownloadBinderProxy != null) {
                    try {
                        mReference.get().mDownloadBinderProxy.onDownloadPause();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mReference.get().mDownloadBinderProxy = null;
                    }
                }
                // A pause always ends the work after the proxy is told.
                mReference.get().stopSelf();
            }
        }

        @Override
        public void onDownloadProgress(int progress) {
            if (mReference != null && mReference.get() != null) {
                long current = SystemClock.elapsedRealtime();
                // Notification updates need a configuration that shows notifications and is not a
                // silent download; the proxy is still updated either way.
                if (!(mReference.get().mUpdateConfiguration == null || !mReference.get().mUpdateConfiguration.isShowNotification() || mReference.get().mUpdateConfiguration.isSilentDownload())) {
                    // Throttles updates: with an offset of 500 ms and a last push at 1000, a
                    // callback at 1300 is skipped and one at 1600 is posted. Progress 100 always
                    // posts, so the final state is shown.
                    if (current - mRealTime >= mReference.get().mUpdateConfiguration.getNotificationUpdateOffset() || progress >= 100) {
                        mRealTime = current;
                        Message msg = mReference.get().mHandler.obtainMessage(DOWNLOAD_PROGRESS_MSG, progress);
                        mReference.get().mHandler.sendMessage(msg);
                    }
                }

                if (mReference.get().mDownloadBinderProxy != null) {
                    try {
                        mReference.get().mDownloadBinderProxy.onDownloadProgress(progress);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mReference.get().mDownloadBinderProxy = null;
                    }
                }
            }
        }

        @Override
        public void onResumeDownload() {
            if (mReference != null && mReference.get() != null) {
                if (mReference.get().mDownloadBinderProxy != null) {
                    try {
                        mReference.get().mDownloadBinderProxy.onResumeDownload();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mReference.get().mDownloadBinderProxy = null;
                    }
                }
            }
        }

        @Override
        public void onStartDownload() {
            if (mReference != null && mReference.get() != null) {
                // Sent whatever the configuration says; UIHandler checks the notification flags
                // itself.
                mReference.get().mHandler.sendEmptyMessage(START_NOTIFICATION);

                if (mReference.get().mDownloadBinderProxy != null) {
                    try {
                        mReference.get().mDownloadBinderProxy.onStartDownload();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mReference.get().mDownloadBinderProxy = null;
                    }
                }
            }
        }
    }

    /**
     * Created in onCreate with no Looper argument, so it runs on the looper of the thread that
     * called onCreate.
     */
    public static class UIHandler extends Handler {
        public WeakReference<UpgradeWork> mReference;

        public UIHandler(UpgradeWork work) {
            mReference = new WeakReference<>(work);
        }

        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_PROGRESS_MSG:
                    // mBuilder stays null until startNotification has run and passed its icon
                    // check, so progress does nothing before that.
                    if (mReference == null || mReference.get() == null ||
                            !mReference.get().mUpdateConfiguration.isShowNotification() || mReference.get().mBuilder == null) {
                        break;
                    }
                    // obj is the Integer boxed by obtainMessage, a percentage from 0 to 100.
                    int progress = (int) msg.obj;
                    long totalSize = mReference.get().mRequest.getFileSize();
                    String subNotification = mReference.get().mSubNotification;
                    // Downloaded MB is progress/100 × totalSize / 1048576, merged into one divisor
                    // of 104857600. With 20971520 bytes at 50%, 50 × 20971520 / 104857600 gives
                    // "10.00", and the text ends "(10.00/20.00M)". int times long multiplies as
                    // long, so large sizes do not overflow.
                    String sizeStr = new DecimalFormat("0.00").format((progress * totalSize) / 104857600f);
                    String totalStr = new DecimalFormat("0.00").format(((float) totalSize / 1048576));
                    // Built from mSubNotification on each update without changing it, so the size
                    // suffix never piles up.
                    subNotification += "(" + sizeStr + "/" + totalStr + "M" + ")";
                    mReference.get().mBuilder.setContentText(subNotification);
                    mReference.get().mBuilder.setProgress(100, progress, false);
                    mReference.get().mBuilder.setContentInfo(String.valueOf(progress) + "%");
                    mReference.get().mBuilder.setWhen(System.currentTimeMillis());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mReference.get().mNotification = mReference.get().mBuilder.build();
                    } else {
                        mReference.get().mNotification = mReference.get().mBuilder.getNotification();
                    }
                    mReference.get().mNotificationManager.notify(3, mReference.get().mNotification);
                    break;
                case START_NOTIFICATION:
                    if (mReference.get().mUpdateConfiguration.isShowNotification() && !mReference.get().mUpdateConfiguration.isSilentDownload()) {
                        mReference.get().startNotification();
                    }
                    break;
            }
        }
    }

    /**
     * Inner class running on the HandlerThread, so checking, completion handling and the kill step
     * run one at a time in message order.
     */
    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_INSTALL:
                    boolean isApkExist;
                    // The existence check runs before mDstApkFilePath is computed; both use the
                    // same request.
                    isApkExist = CommonUtils.getInstance().isNewVersionApkExist(mRequest);
                    mDstApkFilePath = mRequest.getDownloadPath() + mRequest.getSaveFileName();

                    // The patch and full branches take the same steps here apart from the log
                    // text; the two cases only differ in handleDownComplete.
                    if (!mRequest.getIsPatch()) {
                        if (isApkExist) {
                            NuLog.d(TAG, "(apk file to be install)" + mDstApkFilePath);
                            if (!mUpdateConfiguration.isSilentInstall()) {
                                normalInstall(mContext, mDstApkFilePath);
                            } else {
                                // If silent install fails, the code falls back to the system
                                // installer screen.
                                if (!silentInstall(mContext, mDstApkFilePath)) {
                                    NuLog.e(TAG, "silent install fail. try normal install.");
                                    normalInstall(mContext, mDstApkFilePath);
                                }
                            }

                            // The 2 s delay lets the install start before the work ends.
                            mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2000);
                        } else {
                            // Download results come back through mDownloadCallback, ending in
                            // MSG_DOWNLOAD_COMPLETE.
                            mHttpDownloadManager.startDownload(mContext, mRequest,
                                    mDownloadCallback, mAuthId, mAuthKey);
                        }
                    } else {
                        if (isApkExist) {
                            if (!mUpdateConfiguration.isSilentInstall()) {
                                normalInstall(mContext, mDstApkFilePath);
                            } else {
                                if (!silentInstall(mContext, mDstApkFilePath)) {
                                    NuLog.e(TAG, "SilentInstall PACH ERROR!!!");
                                    normalInstall(mContext, mDstApkFilePath);
                                }
                            }

                            mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2000);
                        } else {
                            mHttpDownloadManager.startDownload(mContext, mRequest,
                                    mDownloadCallback, mAuthId, mAuthKey);
                        }
                    }
                    break;
                case MSG_DOWNLOAD_COMPLETE:
                    String filePath = (String) msg.obj;
                    handleDownComplete(filePath);
                    break;
                case MSG_KILL_SERVICE:
                    stopSelf();
                    break;
            }
        }
    }

    /**
     * Runs on the service thread. For a patch, the patch's MD5 must match getCheckSumPatch, the
     * patch is applied to the installed APK to write mDstApkFilePath, the patch is deleted, and
     * the result must match getCheckSumNew. A full download is checked directly against
     * getCheckSumNew. Any mismatch deletes the file and reports 1005, and a null MD5 ends the work
     * without telling the proxy. Success only calls onDownloadComplete and does not install.
     */
    private void handleDownComplete(String filePath) {
        if (mRequest.getIsPatch()) {
            String patchFilePath = filePath;
            String md5Patch = MD5Util.getFileMD5(patchFilePath);
            if (md5Patch == null) {
                mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2 * 1000);
                return;
            }
            if (md5Patch.equalsIgnoreCase(mRequest.getCheckSumPatch())) {
                try {
                    // sourceDir of this package's own installed APK is the old side of the patch.
                    String oldApkPath = mPackageManager.getApplicationInfo(mContext.getPackageName(), 0).sourceDir;
                    Bsdiff bsdiff = new Bsdiff();
                    bsdiff.applyPatchToOldApk(oldApkPath, mDstApkFilePath, patchFilePath);
                    // delete patch file
                    File patchFile = new File(patchFilePath);
                    if (patchFile.exists()) {
                        patchFile.delete();
                    }

                    String newAPKFile = mDstApkFilePath;
                    String newAPKMD5 = MD5Util.getFileMD5(newAPKFile);
                    if (newAPKMD5 == null) {
                        mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2 * 1000);
                        return;
                    }
                    if (newAPKMD5.equalsIgnoreCase(mRequest.getCheckSumNew())) {
                        // A RemoteException here is caught by the outer catch below and reported
                        // as error 1005.
                        if (mDownloadBinderProxy != null) {
                            mDownloadBinderProxy.onDownloadComplete(mDstApkFilePath, false);
                        }
                    } else {
                        File apkFile = new File(newAPKFile);
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        try {
                            if (mDownloadBinderProxy != null) {
                                mDownloadBinderProxy.onDownloadError(1005);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            mDownloadBinderProxy = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mDownloadBinderProxy != null) {
                        try {
                            mDownloadBinderProxy.onDownloadError(1005);
                        } catch (RemoteException re) {
                            re.printStackTrace();
                            mDownloadBinderProxy = null;
                        }
                    }
                }
            } else {
                // delete patch file
                File patchFile = new File(patchFilePath);
                if (patchFile.exists()) {
                    patchFile.delete();
                }
                if (mDownloadBinderProxy != null) {
                    try {
                        mDownloadBinderProxy.onDownloadError(1005);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mDownloadBinderProxy = null;
                    }
                }
            }
        } else {
            String apkFilePath = filePath;
            String tempMD5 = MD5Util.getFileMD5(apkFilePath);
            if (tempMD5 == null) {
                mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2 * 1000);
                return;
            }
            if (tempMD5.equalsIgnoreCase(mRequest.getCheckSumNew())) {
                try {
                    if (mDownloadBinderProxy != null) {
                        mDownloadBinderProxy.onDownloadComplete(filePath, false);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mDownloadBinderProxy = null;
                }
            } else {
                File apkFile = new File(apkFilePath);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                try {
                    if (mDownloadBinderProxy != null) {
                        mDownloadBinderProxy.onDownloadError(1005);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mDownloadBinderProxy = null;
                }
            }
        }
        // Every path schedules this 2 s kill, apart from the null-MD5 returns, which schedule
        // their own.
        mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2 * 1000);
    }

    /**
     * Opens the system package installer with ACTION_VIEW; does nothing if the file is missing.
     */
    private void normalInstall(Context context, String filePath) {
        File apkFile = new File(filePath);
        if (!apkFile.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri;
        // From API 24, file URIs passed to other apps throw FileUriExposedException. A content URI
        // with a read grant is used instead, and its authority must match a FileProvider declared
        // as package name plus ".FileProvider".
        if (Build.VERSION.SDK_INT >= VERSION_N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".FileProvider",
                    apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
        // Needed because the context is the application context, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * On API 28 and up, success means InstallUtil.installAPI28 returned 1. Below that, it makes
     * the file readable with chmod 644 and runs pm install -r for user 0 with this app as
     * installer; success means the output contains "Success".
     */
    private boolean silentInstall(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= 28){
            int installRes = InstallUtil.installAPI28(context, filePath);
            return 1 == installRes;
        }else {
            // The chmod output is not checked; only the pm result decides success.
            CommonUtils.doExec(new String[]{"chmod", "644", filePath});
            String result = CommonUtils.doExec(new String[]{"pm", "install", "--user", "0",
                    "-r", "-i", mContext.getApplicationContext().getPackageName(), filePath});
            if (!TextUtils.isEmpty(result) && result.contains("Success")) {
                NuLog.i(TAG, "(silent install SUCCESS)" + result);
                return true;
            } else {
                NuLog.w(TAG, "(silent install FAIL)" + result);
                return false;
            }
        }
    }

    @SuppressLint("NewApi")
    private void startNotification() {
        int iconId = mUpdateConfiguration.getIconId();
        if (iconId <= 0) {
            NuLog.w(TAG, "start notification fail, iconId invalid!");
            return;
        }

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(mContext);
        mBuilder.setSmallIcon(iconId);
        mBuilder.setAutoCancel(true);
        String title = mUpdateConfiguration.getNotificationTitle();
        if (TextUtils.isEmpty(title)) {
            title = mUpdateConfiguration.getAppName();
        }
        mBuilder.setContentTitle(title);
        if (!TextUtils.isEmpty(mSubNotification)) {
            mBuilder.setContentText(mSubNotification);
        }
        mBuilder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotification = mBuilder.build();
        } else {
            mNotification = mBuilder.getNotification();
        }
        NuLog.d(TAG, "startNotification title:" + title + " contentText:" + mSubNotification);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * A "command_pause" broadcast pauses the download; the manager's pause callback then ends the
     * work through onDownloadPause.
     */
    public BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("command_pause")) {
                    if (mHttpDownloadManager != null) {
                        mHttpDownloadManager.pauseDownload();
                    }
                }
            }
        }
    };

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mContext.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver(BroadcastReceiver receiver) {
        mContext.unregisterReceiver(receiver);
    }

    /**
     * Reads the binder stored under "downLoadBinderProxy". Below API 18 it calls Bundle.getIBinder
     * by reflection, and any reflection failure leaves the result null.
     */
    private DownloadBinderProxy generateBinderProxy(Bundle bundle) {
        DownloadBinderProxy downLoadBinderProxy = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            downLoadBinderProxy = DownloadBinderProxy.Stub.asInterface(bundle.getBinder("downLoadBinderProxy"));
        } else {
            NuLog.d(TAG, "Build.VERSION.SDK_INT < 18");
            try {
                Method method = Class.forName("android.os.Bundle").getMethod("getIBinder", String.class);
                IBinder binder = (IBinder) method.invoke(bundle, "downLoadBinderProxy");
                downLoadBinderProxy = DownloadBinderProxy.Stub.asInterface(binder);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return downLoadBinderProxy;
    }

    /**
     * Returns -1 for null extras, a missing proxy or any exception from the remote call.
     */
    public int getDownloadCallingPid(Bundle extras) {
        if (extras == null) {
            return -1;
        }

        DownloadBinderProxy downloadBinderProxy = generateBinderProxy(extras);
        if (downloadBinderProxy != null) {
            try {
                return downloadBinderProxy.onDownloadCallingPid();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        return -1;
    }

    // Service start method
    public void onCreate(Context context, String processName) {
        // Keeps the application context, so no Activity is held after it finishes.
        mContext = context.getApplicationContext();
        TAG += "-" + processName;

        IntentFilter filter = new IntentFilter();
        filter.addAction("command_pause");
        registerReceiver(mCommandReceiver, filter);

        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction("cn.dradaria.upgrade.action.InstallResultReceiver");
        registerReceiver(mInstallResultReceiver, installFilter);

        mPackageManager = mContext.getPackageManager();
        // The callback, manager and handlers are built here, so onCreate must run before
        // onStartCommand sends any message to mServiceHandler.
        mDownloadCallback = new UpgradeWork.DownloadCallback(this);
        mHttpDownloadManager = new HttpDownloadManager(mContext);
        mHandler = new UIHandler(this);

        HandlerThread thread = new HandlerThread(processName + "-" + "DownloadAndInstall");
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    public void onDestroy() {
        // Both receivers were registered in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mCommandReceiver);
        unregisterReceiver(mInstallResultReceiver);

        if (mHttpDownloadManager != null) {
            mHttpDownloadManager.releaseDownload();
        }
        // Quitting the looper drops pending messages, including a delayed MSG_KILL_SERVICE.
        mServiceLooper.quit();
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        } else {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(NOTIFICATION_ID);
        }

        NuLog.i(TAG, ":UpgradeWork onDestroy.");
    }

    // Service start method
    @SuppressWarnings("deprecation")
    public void onStartCommand(Intent intent) {
        // A null intent is how the system redelivers a restarted service; the work ends at once
        // instead of resuming.
        if (null == intent) {
            NuLog.e(TAG, ":UpgradeWork Restart!!!");
            mServiceHandler.sendEmptyMessage(MSG_KILL_SERVICE);
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // The configuration comes as marshalled parcel bytes. setDataPosition(0) is needed because
        // unmarshall leaves the position at the end, and createFromParcel would otherwise read
        // nothing.
        Parcel parcel = Parcel.obtain();
        byte[] bytes = extras.getByteArray("ConfigurationData");
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        mUpdateConfiguration = NubiaUpdateConfiguration.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        mSubNotification = mUpdateConfiguration.getNotificationContent();
        // Configuration, proxy and credentials are replaced on every start command, while mRequest
        // below is kept from the first.
        mDownloadBinderProxy = generateBinderProxy(extras);
        if (mRequest == null) {
            Parcel parcel1 = Parcel.obtain();
            bytes = extras.getByteArray("downloadRequest");
            parcel1.unmarshall(bytes, 0, bytes.length);
            parcel1.setDataPosition(0);
            mRequest = DownloadRequest.CREATOR.createFromParcel(parcel1);
            parcel1.recycle();
        }

        mAuthId = extras.getString("authid");
        mAuthKey = extras.getString("authkey");
        // From here the work continues on the background thread.
        mServiceHandler.sendEmptyMessage(MSG_CHECK_INSTALL);
    }

    public void setWorkListener(WorkListener listener) {
        mWorkListener = listener;
    }

    /**
     * Does not stop anything itself; it only posts onWorkTerminated to the UIHandler's thread, and
     * does nothing when no listener is set.
     */
    public void stopSelf() {
        if (mWorkListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWorkListener.onWorkTerminated();
                }
            });
        }
    }

    public interface WorkListener {
        void onWorkTerminated();
    }
}
