/*
 * Decides whether a splash ad may show on a cold or warm launch by comparing the time since the
 * last ad with an interval given in minutes. It records each ad show (updateAdShowTime) so later
 * checks measure from it. When an ad is refused, it reports the reason as analytics events. It
 * also stores intervals taken from a config object, sends action intents to AdService, and caches
 * a SharedPreferences mode looked up by reflection.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.AdService;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class SplashAdTiming {

    public static final String PREFS_NAME = "com.torbedor.iReader.SharedPreferences";
    public static final int MILLIS_PER_MINUTE = 60000;
    public static final String KEY_COLD_AD_INTERVAL_TIME = "KEY_SP_COLD_AD_INTERVAL_TIME";
    public static final String KEY_WARM_AD_INTERVAL_TIME = "KEY_SP_WARM_AD_INTERVAL_TIME";
    public static final String KEY_THIRD_AD_LAST_TIME = "SP_THIRDAD_LAST_TIME";
    public static final String ACTION_TASK_TRIGGER = "action_tasktrigger";
    public static final String ACTION_UPDATE_TASK_TIME = "action_updatetasktime";

    /**
     * -100 marks that no mode has been looked up yet.
     */
    public static int cachedPreferenceMode = -100;
    /**
     * True while a delayed reportNoAdReason retry is waiting for a user name.
     */
    public static boolean reportPending;

    public static boolean shouldShowColdLaunchAd() {
        long timeDelta;
        boolean showAd = false;
        // The last show time is stored as whole seconds in an int, so it is scaled back to
        // milliseconds. An absent value gives 0, which makes the elapsed time huge and allows the
        // ad.
        long lastAdTime = SPHelper.getInstance().getInt(KEY_THIRD_AD_LAST_TIME, 0) * 1000L;
        long currentTimeMillis = System.currentTimeMillis();
        long absoluteTimeDelta = Math.abs(currentTimeMillis - lastAdTime);
        long timeIntervalLimit = getColdIntervalTime() * 60000L;
        // Example: a 15-minute interval is 900000 ms; 10 minutes since the last ad (600000 ms)
        // refuses the ad and reports reason 4. Math.abs also lets a last time set in the future
        // count as elapsed.
        if (absoluteTimeDelta >= timeIntervalLimit) {
            timeDelta = timeIntervalLimit;
            showAd = true;
        } else {
            timeDelta = timeIntervalLimit;
        }
        LOG.d("ad2 isColdLaunchAdEnable timeIntervalLimit: " + timeDelta +
                " timeDelta: " + absoluteTimeDelta +
                " lastAdTime: " + lastAdTime +
                ",currentTimeMillis:" + currentTimeMillis +
                " showAd: " + showAd);
        if (!showAd) {
            reportNoAdReason("4-开屏广告冷启动时间间隔不满足");
            reportAdFail("4", "4-开屏广告冷启动时间间隔不满足");
        }
        return showAd;
    }

    public static boolean shouldShowWarmLaunchAd() {
        // Measured against ActivityBase.mCurrentTime, which updateAdShowTime sets to the moment of
        // the last show.
        long timeDelta = Math.abs(System.currentTimeMillis() - ActivityBase.mCurrentTime);
        // A one-element array lets the anonymous callback overwrite the interval. The 15-minute
        // default stays unless a reply writes a new value before the multiplication below.
        final int[] intervalMinutes = {getHotIntervalTime()};
        if (intervalMinutes[0] <= 0) {
            int defaultMinutes = 15;
            intervalMinutes[0] = defaultMinutes;
            Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
            if (proxy != null) {
                Bundle bundle = new Bundle();
                bundle.putString("transact_command", "get_warm_interval_time");
                proxy.transact(bundle, new Callback() {
                    public void onReply(Bundle bundle, Object... args) {
                        if (bundle != null) {
                            intervalMinutes[0] = bundle.getInt("get_warm_interval_time");
                        } else {
                            intervalMinutes[0] = 15;
                        }
                    }
                });
            }
        }
        int adWarmIntervalTime = intervalMinutes[0] * 60000;
        boolean showAd = timeDelta >= ((long) adWarmIntervalTime);
        LOG.d("ad2 isWarmLaunchAdEnable adWarmIntervalTime: " + adWarmIntervalTime + " timeDelta: " + timeDelta + " showAd: " + showAd);
        // Refusals within the first minute after the last show are not reported, only returned as
        // false.
        if (!showAd && timeDelta > 60000) {
            reportNoAdReason("3-开屏广告热启动时间间隔不满足");
            reportAdFail("3", "3-开屏广告热启动时间间隔不满足");
        }
        return showAd;
    }

    public static void reportNoAdReason(final String reason) {
        // With no user name yet, the report is deferred once: a retry runs after 2 s. Because
        // reportPending is then true, the retry reports even if the name is still empty. With no
        // handler, nothing is scheduled, and the next call reports directly.
        if (TextUtils.isEmpty(Account.getInstance().getUserName()) && !reportPending) {
            Handler currHandler = APP.getCurrHandler();
            if (currHandler != null) {
                currHandler.postDelayed(new Runnable() {
                    public void run() {
                        SplashAdTiming.reportNoAdReason(reason);
                    }
                }, 2000);
            }
            reportPending = true;
            return;
        }
        LOG.d("ad2 reportNoAdReason reason: " + reason);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page_type", "screen_mine");
        hashMap.put("page_name", "商业化开屏");
        hashMap.put("cli_res_type", "expose");
        hashMap.put("show_reason", reason);
        BEvent.showEvent(hashMap, true, null);
        reportPending = false;
    }

    /**
     * The event is posted to the current handler and is dropped when there is none.
     */
    public static void reportAdFail(final String failCode, final String failReason) {
        Handler currHandler = APP.getCurrHandler();
        if (currHandler != null) {
            currHandler.post(new Runnable() {
                public void run() {
                    EventMapData eventMapData = new EventMapData();
                    eventMapData.page_type = "screen";
                    eventMapData.page_name = "商业化开屏";
                    eventMapData.cli_res_type = "screen_fail";
                    HashMap hashMap = new HashMap();
                    hashMap.put("fail_code", failCode);
                    hashMap.put("fail_reason", failReason);
                    eventMapData.ext = hashMap;
                    Util.showEvent(eventMapData, AnalyticsSwitch.isEnabled());
                }
            });
        }
    }

    /**
     * The wait-time check comes first, so code 10 is reported when both conditions fail. Nothing
     * is reported when both are met.
     */
    public static void reportAdSkipReason(boolean isWaitTimeSatisfied, boolean isOpen) {
        if (!isWaitTimeSatisfied) {
            reportAdFail("10", "10-配置的广告时间不满足");
        } else if (!isOpen) {
            reportAdFail("12", "12-当前时间不属于允许显示第三方广告的范围");
        }
    }

    public static void stopAdService(Context context) {
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, AdService.class));
    }

    public static void startAdTaskTrigger(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AdService.class);
        intent.setAction(ACTION_TASK_TRIGGER);
        context.startService(intent);
    }

    public static int getColdIntervalTime() {
        return AdUtil.getColdIntervalTime();
    }

    public static int getHotIntervalTime() {
        return AdUtil.getHotIntervalTime();
    }

    /**
     * The field is read by reflection and the result cached. Any lookup failure caches 0, so the
     * lookup is not retried.
     */
    public static int getPreferenceMode() {
        int i = cachedPreferenceMode;
        if (i != -100) {
            return i;
        }
        try {
            cachedPreferenceMode = Context.class.getField("MODE_MULTI_PROCESS").getInt(null);
            return cachedPreferenceMode;
        } catch (IllegalArgumentException e) {
            LOG.E("log", e.getMessage());
            cachedPreferenceMode = 0;
            return 0;
        } catch (IllegalAccessException e2) {
            LOG.E("log", e2.getMessage());
            cachedPreferenceMode = 0;
            return 0;
        } catch (NoSuchFieldException e3) {
            LOG.E("log", e3.getMessage());
            cachedPreferenceMode = 0;
            return 0;
        }
    }

    public static void applyAdConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        // Both intervals default to 15 minutes. A cold interval of 0 is kept, while a warm
        // interval must be positive.
        int coldInterval = config.optInt("7.7thirdAdIntervalTime", 15);
        int warmInterval = config.optInt("Android_WarmStart", 15);
        if (coldInterval < 0) {
            coldInterval = 15;
        }
        if (warmInterval <= 0) {
            warmInterval = 15;
        }
        SPHelperTemp.getInstance().setInt(KEY_COLD_AD_INTERVAL_TIME, coldInterval);
        SPHelperTemp.getInstance().setInt(KEY_WARM_AD_INTERVAL_TIME, warmInterval);
    }

    public static void updateAdShowTime() {
        // Cold checks read this seconds value from the stored int, while warm checks use the
        // millisecond field set on the next line.
        SPHelper.getInstance().setInt(KEY_THIRD_AD_LAST_TIME, (int) (System.currentTimeMillis() / 1000));
        ActivityBase.mCurrentTime = System.currentTimeMillis();
        LOG.d("ad2 updateAdShowTime----------------");
    }

    /**
     * Asks AdService, via the update action, to change the named task's interval; a null context
     * sends nothing.
     */
    public static void updateTaskTime(Context context, String name, int interval) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AdService.class);
        intent.setAction(ACTION_UPDATE_TASK_TIME);
        intent.putExtra("name", name);
        intent.putExtra("interval", interval);
        context.startService(intent);
    }
}
