package cn.dradaria.componentsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import cn.dradaria.componentsdk.constant.CallbackListener;
import cn.dradaria.componentsdk.constant.ErrorCode;
import cn.dradaria.componentsdk.pay.PayActivity;
import cn.dradaria.componentsdk.pay.PayChannel;
import cn.dradaria.componentsdk.ui.CheckActivity;
import cn.dradaria.componentsdk.until.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client side of the pay component: hands a pay request to the pay component app (installing it
 * from this SDK's assets first when it is missing) and reports the component's answer, which
 * comes back as a "nubia.pay.broadcast.action" broadcast, to the caller's listener.
 */
public class PayClientManager {
    public static final String PAY_COMPONENT_PACKAGE = "cn.dradaria.paycomponent";
    public static final String PAY_ACTION = "cn.dradaria.paycomponent.action.PAY";
    public static final String RESULT_ACTION = "nubia.pay.broadcast.action";

    public static Context mContext;
    private static PayClientManager sInstance;

    public final String TAG = "PayClientManager";
    public InstallHandler mHandler;
    public HashMap mPayInfo;
    public InstallUpgradeTimer mTimer;
    public String mPackageName;
    public String mFileName = "NubiaPayComponent.apk";
    private ProgressDialog mProgressDialog;
    private BroadcastReceiver mReceiver;

    private PayClientManager(Context context) {
        mContext = context;
        mPackageName = context.getPackageName();
        mHandler = new InstallHandler(this, Looper.getMainLooper());
    }

    public static synchronized PayClientManager getInstance(Context context) {
        if (sInstance == null || mContext != context) {
            if (sInstance != null) {
                sInstance.unregisterReceiver();
            }
            sInstance = new PayClientManager(context);
        }
        return sInstance;
    }

    public static boolean isPayComponentInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PAY_COMPONENT_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts a request: pay, contract or uncontract, told apart by the request_type in params. */
    public void startPay(HashMap params, CallbackListener<String> listener) {
        MiscCallbackListener.setPayProcessListener(listener);
        mPayInfo = params;
        if (isPayComponentInstalled(mContext)) {
            openPayComponentAPP(params);
        } else {
            Intent intent = new Intent(mContext, CheckActivity.class);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    /** Called by CheckActivity once storage may be written. */
    public static void callInstall() {
        if (sInstance == null) {
            return;
        }
        sInstance.copyApk();
    }

    private void copyApk() {
        File file = new File(mContext.getFilesDir(), mFileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mContext.getAssets().open(mFileName);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            LogUtil.error(TAG, "pay component apk missing: " + e);
            MiscCallbackListener.finishPayCallback(ErrorCode.ASSETS_EXIST_NULL, "安全支付控件安装包不存在");
            return;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        mHandler.sendEmptyMessage(1);
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    public void openPayComponentAPP(HashMap payInfo) {
        registerBroadcast();
        Intent intent = new Intent(PAY_ACTION);
        intent.setPackage(PAY_COMPONENT_PACKAGE);
        intent.putExtra("package_name", mPackageName);
        intent.putExtra("pay_info", payInfo);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.error(TAG, "open pay component failed: " + e);
            unregisterReceiver();
            MiscCallbackListener.finishPayCallback(ErrorCode.PAY_NOT_INSTALL, "安全支付控件未安装");
        }
    }

    /** Shows this SDK's own cashier for the channels the backend offered. */
    public void doSdkPay(HashMap payParams, ArrayList<PayChannel> channels) {
        registerBroadcast();
        Intent intent = new Intent(mContext, PayActivity.class);
        intent.putExtra("package_name", mPackageName);
        intent.putExtra("pay_info", payParams);
        intent.putParcelableArrayListExtra("channels", channels);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public void registerBroadcast() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PAY_COMPONENT_PACKAGE.equals(intent.getStringExtra("package_installed"))) {
                    mHandler.sendEmptyMessage(7);
                    return;
                }
                unregisterReceiver();
                MiscCallbackListener.finishPayCallback(intent.getIntExtra("response_code", ErrorCode.PAY_RESULT_LOSE),
                        intent.getStringExtra("result"));
            }
        };
        IntentFilter filter = new IntentFilter(RESULT_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    public void unregisterReceiver() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
            mReceiver = null;
        }
    }

    public void normalInstallDialog() {
        Context context = mContext;
        new AlertDialog.Builder(context)
                .setTitle("安装提示")
                .setMessage("支付需要安装努比亚安全支付控件，是否安装？")
                .setPositiveButton("安装", new InstallConfirmClickListener(this))
                .setNegativeButton("取消", new DismissClickListener(this))
                .setOnKeyListener(new DialogKeyListener(this))
                .show();
    }

    public void normalInstallApk(Context context) {
        File file = new File(context.getFilesDir(), mFileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7 and newer refuse file URIs; the installer reads the copy through this app's provider.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older installers open the file itself: others may read the copy, but not replace it.
            file.setReadable(true, false);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MiscCallbackListener.finishPayCallback(ErrorCode.INSTALL_FAILED, "安装失败");
        }
    }

    public void showInstallProgress(String msg) {
        cancelInstallProgress();
        try {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (Exception e) {
            mProgressDialog = null;
        }
    }

    public void cancelInstallProgress() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
            mProgressDialog = null;
        }
    }

    public void deleteApk() {
        new Thread(new DeleteApkTask(this)).start();
    }

    /** Ends the current request; the next one starts from a fresh manager. */
    public static void reset() {
        if (sInstance != null) {
            sInstance.unregisterReceiver();
            sInstance.mPayInfo = null;
        }
        sInstance = null;
    }
}
