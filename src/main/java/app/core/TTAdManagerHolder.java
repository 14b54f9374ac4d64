/*
 * Starts the ad SDK (TTAdSdk), with initOnce and ensureInit starting it only once, and builds its
 * config with a controller that ties device-data access to AnalyticsSwitch. doInit records the
 * start time, reports a start event, and passes a callback that on success or failure sends a
 * local broadcast with the result and reports an end event carrying the elapsed milliseconds.
 * Event reports run on QueuedBackgroundExecutor with a fresh MD5 id and swallow any exception. get
 * returns the SDK manager once initialization has been started; sInit is set before the SDK call,
 * so it means started, not succeeded.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.qq.e.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;

import java.util.UUID;

/**
 * 穿山甲appId初始化流程
 */

public class TTAdManagerHolder {
    /**
     * Becomes true when initOnce starts initialization and is never cleared, even after a failed
     * init.
     */
    public static boolean sInit;
    public static final String GDT_TAG = "GDT";
    public static final String TT_REWARD_TAG = "ttReward";
    /**
     * Epoch milliseconds when doInit last ran; 0 until then.
     */
    public static long INIT_START_TIME = 0L;

    public static void notifyInitStatus(boolean isSuccess) {
        sendInitBroadcast(isSuccess);
    }

    public static long getStartTime() {
        return TTAdManagerHolder.INIT_START_TIME;
    }

    public static void reportInitEvent(String event, String duration, String msg) {
        TTAdManagerHolder.reportEventAsync(event, duration, msg);
    }


    /**
     * 穿山甲SDK初始化配置
     *
     * @param context 上下文
     * @return TTAdConfig配置
     */
    public static TTAdConfig buildConfig(Context context) {
        String appId = "YOUR_TT_AD_APP_ID";
        TextUtils.isEmpty(appId);

        LOG.I("TTAdManagerHolder", "appId = " + appId);

        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(getAppName(context)) // 应用名称
                .titleBarTheme(1)
                .allowShowNotify(true) // 允许SDK展示通知栏提示
                .allowShowPageWhenScreenLock(true)// 允许SDK在息屏时展示广告页
                .debug(false) // 关闭SDK调试模式
                .directDownloadNetworkType()
                .supportMultiProcess(false)//是否支持多进程，true支持
                .asyncInit(true)//异步初始化
                // 敏感权限由应用接管
                .customController(new TTCustomController() {
                    @Override
                    public boolean alist() {
                        return AnalyticsSwitch.isEnabled();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        // 仅在 Android 11 以下且开关允许时读取手机状态
                        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R && AnalyticsSwitch.isEnabled();
                    }

                    // IMEI, OAID and location are always supplied as null and location use is
                    // refused, while alist and external-storage writes follow the analytics
                    // switch.
                    @Override
                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public String getDevOaid() {
                        return null;
                    }

                    @Override
                    public TTLocation getTTLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return AnalyticsSwitch.isEnabled();
                    }
                })
                .build();
    }

    /**
     * 只初始化一次
     */
    public static void initOnce(Context context) {
        // The flag is set before doInit, so a repeated call during or after initialization does
        // nothing and a failed init is not retried here.
        if (!sInit) {
            sInit = true;
            doInit(context);
        }
    }

    public static String getAppName(Context context) {
        try {
            // Returns the package name from PackageManager, falling back to the app_name string
            // resource only when the lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getResources().getString(R.string.app_name);
        }
    }

    /**
     * 初始化SDK
     */
    public static void doInit(Context context) {
        // Set before the SDK call so both callbacks measure from this moment; example: start 1000
        // and success at 1350 reports duration "350".
        TTAdManagerHolder.INIT_START_TIME = System.currentTimeMillis();
        reportEventAsync("command_csj_sdk_init_start", "", "");
        // Both callbacks broadcast the result and report the same end event; only failure passes
        // the SDK message as msg.
        TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                notifyInitStatus(true);
                reportInitEvent("command_csj_sdk_init_end", String.valueOf(System.currentTimeMillis() - getStartTime()), "");
            }

            @Override
            public void fail(int code, String msg) {
                notifyInitStatus(false);
                reportInitEvent("command_csj_sdk_init_end", String.valueOf(System.currentTimeMillis() - getStartTime()), msg);
            }
        });
    }

    /**
     * 确保SDK已经初始化
     *
     * @param context 上下文
     */
    public static void ensureInit(Context context) {
        initOnce(context);
    }


    /**
     * 获取TTAdManager实例
     *
     * @return TTAdManager
     */
    public static TTAdManager get() {
        // Tracking runs on every call, before the check, so it happens even when this throws.
        StartupGroupTracker.getInstance().trackGroup("group_id_ttad_sdk_init");
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }


    public static long getInitStartTime() {
        return INIT_START_TIME;
    }

    public static void reportEventAsync(final String sdk, final String duration, final String msg) {
        QueuedBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each report gets a new id hashed from a random UUID plus the current time.
                    String id = MD5.getMD5(UUID.randomUUID().toString() + System.currentTimeMillis());
                    // Any exception from reporting is dropped here and never reaches the caller.
                    AdUtil.reportCSJInit(sdk, id, duration, msg);
                } catch (Exception e) {
                    // do nothing
                }
            }
        });
    }

    public static void sendInitBroadcast(boolean isSuccess) {
        // 发送SDK初始化结果广播
        Intent intent = new Intent();
        intent.setAction("sdk_init_broadcast_action");
        intent.putExtra("sdk_init_from", "csj");
        intent.putExtra("sdk_init_status", isSuccess);
        // Only receivers registered with LocalBroadcastManager in this process receive it; extras
        // carry the source "csj" and the boolean result.
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
    }
}
