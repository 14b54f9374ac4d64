/*
 * Holds the process-wide heartbeat configuration: a day pair and a night pair of strategies,
 * starting from built-in defaults. A JSON configuration either arrives new, and is then saved to
 * the nubiapush_extra preferences with a cache timestamp, or is reloaded from there at startup.
 * Both paths parse its light and screen blocks into the on and off strategies. Every interval
 * query first checks whether the cached configuration has outlived its expires_in seconds,
 * reverting to defaults if so, then asks the night or day pair depending on AppUtil.isNight.
 */
package cn.dradaria.neopush.configuration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.dradaria.neopush.commons.AppUtil;
import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.protocol.model.BeatHeartConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {
    private long cacheTime;
    private long expireTime;
    /**
     * Double-checked lazy singleton; volatile makes the fully built instance visible to other
     * threads.
     */
    private static volatile Configuration mInstance;

    private Configuration() {

    }
    private String version = "0";
    private BaseHeartbeatConfiguration dayConfiguration;
    private BaseHeartbeatConfiguration nightConfiguration;

    {
        dayConfiguration = DayConfiguration.getDefault();
        nightConfiguration = NightConfiguration.getDefault();
    }

    public static Configuration getInstance() {
        if (mInstance == null) {
            synchronized (Configuration.class) {
                if (mInstance == null) {
                    mInstance = new Configuration();
                }
            }
        }
        return mInstance;
    }

    public String getVersion() {
        return version;
    }

    public void initLocalConfiguration(Context context) {
        AppUtil.addWhiteList();
        SharedPreferences sp = context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
        String wakeupConfiguration = sp.getString("wakeup_configuration", null);
        if (!TextUtils.isEmpty(wakeupConfiguration)) {
            NeoLog.i("zpy","initLocalConfiguration " + wakeupConfiguration);
            // Restores the original save time so expiry still counts from when the configuration
            // was received. Passing cache as true keeps onNewConfiguration from restamping it, and
            // expireTime is recovered from the stored JSON itself.
            cacheTime = sp.getLong("last_configuration_cache_time", -1);
            onNewConfiguration(wakeupConfiguration, context, true);
        }
        AppUtil.resumeWhiteList();
    }

    public long getCurrentWakeupInterval(Context context) {
        // Expiry is checked before a pair is chosen, so a stale configuration is replaced by
        // defaults before it answers.
        checkConfiguration(context);
        return AppUtil.isNight() ? nightConfiguration.getCurrentWakeupInterval(context) : dayConfiguration.getCurrentWakeupInterval(context);
    }

    public long getNextWakeupInterval(Context context) {
        checkConfiguration(context);
        return AppUtil.isNight() ? nightConfiguration.getNextWakeupInterval(context) : dayConfiguration.getNextWakeupInterval(context);
    }

    private void checkConfiguration(Context context) {
        checkExpired(context);
        if (nightConfiguration == null || dayConfiguration == null) {
            nightConfiguration = NightConfiguration.getDefault();
            dayConfiguration = DayConfiguration.getDefault();
        }
    }

    private void resetCurrentConfiguration(Context context) {
        // Zeroing both times disables the expiry check until a new configuration arrives, and the
        // empty stored string makes initLocalConfiguration skip reloading on the next start.
        this.expireTime = 0;
        this.cacheTime = 0;
        SharedPreferences sp = context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("wakeup_configuration", "");
        editor.putLong("last_configuration_cache_time", cacheTime);
        editor.apply();

        nightConfiguration = NightConfiguration.getDefault();
        dayConfiguration = DayConfiguration.getDefault();
    }

    private void checkExpired(Context context) {
        NeoLog.i("zpy", "expireTime=" + expireTime);
        NeoLog.i("zpy", "cacheTime=" + cacheTime);
        // expires_in is in seconds and the cache time in milliseconds, hence the factor 1000.
        // Example: expires_in 3600 saved at time T expires once more than 3,600,000 ms have passed
        // since T; an expires_in of 0 or a missing one never expires.
        boolean expired = expireTime > 0 && cacheTime > 0 && System.currentTimeMillis() - cacheTime > expireTime * 1000;

        NeoLog.i("zpy", "expired=" + expired);
        if (expired) {
            resetCurrentConfiguration(context);
        }
    }

    /**
     * 解析配置信息
     */
    public void onNewConfiguration(String config, Context context, boolean cache) {
        if (!TextUtils.isEmpty(config)) {
            // Only a fresh configuration is persisted and restamped; a reload from preferences
            // keeps the stored timestamp.
            if (!cache) {
                NeoLog.i("zpy", "onNewConfiguration = " + config);
                SharedPreferences sp = context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("wakeup_configuration", config);
                cacheTime = System.currentTimeMillis();
                editor.putLong("last_configuration_cache_time", cacheTime);
                editor.apply();
            }
            try {
                if (null == dayConfiguration) {
                    dayConfiguration = DayConfiguration.getDefault();
                }
                if (null == nightConfiguration) {
                    nightConfiguration = NightConfiguration.getDefault();
				}
                // A missing version reads as an empty string and a missing expires_in as 0. A
                // missing light or screen block throws and is only logged, and any strategies
                // already set from the light block stay in place.
                JSONObject jo = new JSONObject(config);
                version = jo.optString("version");
                expireTime = jo.optLong("expires_in");
                JSONObject light = jo.getJSONObject("light");
                // The light block fills the screen-on strategies and the screen block the
                // screen-off ones.
                parse(context, light, true);
                JSONObject screen = jo.getJSONObject("screen");
                parse(context, screen, false);
            } catch (JSONException e) {
                e.printStackTrace();
                NeoLog.i("zpy", "onNewConfiguration exception=" + e.getMessage());
            }
        }
        NeoLog.i("zpy", "onNewConfiguration dayConfiguration=" + dayConfiguration.toString());
        NeoLog.i("zpy", "onNewConfiguration nightConfiguration=" + nightConfiguration.toString());
    }

    /**
     * 根据屏幕类型(亮屏,白天|亮屏,夜晚|息屏,白天|息屏,夜晚)
     * 分别解析对应的心跳的策略
     */
    private void parse(Context context, JSONObject light, boolean isOn) throws JSONException {
        // The wakeup, day and night objects are required; a missing one throws a JSONException up
        // to onNewConfiguration.
        JSONObject wakeup = light.getJSONObject("wakeup");
        JSONObject day = wakeup.getJSONObject("day");
        JSONObject night = wakeup.getJSONObject("night");
        if (isOn) {//亮屏
            dayConfiguration.setOnStrategy(StrategyFactory.createStrategy(day));
            nightConfiguration.setOnStrategy(StrategyFactory.createStrategy(night));
            if (day != null) {
                // The day block's switch also turns the whole heartbeat on or off, and turning it
                // off sends the BEAT_HEART_STOP action to the push service; the night block's
                // switch has no such effect. getInt throws if switch_on is absent.
                if (day.getInt("switch_on") == 1) {
                    NeoLog.i("luzhi", "beatheart is on!");
                    BeatHeartConfig.getInstance().setisBeatHeartOn(true);
                }else {
                    NeoLog.i("luzhi", "beatheart is off!");
                    BeatHeartConfig.getInstance().setisBeatHeartOn(false);
                   StopPingService(context);
                }
            }
        } else {//息屏
            dayConfiguration.setOffStrategy(StrategyFactory.createStrategy(day));
            nightConfiguration.setOffStrategy(StrategyFactory.createStrategy(night));
        }
    }

    /**
     * Restarts the increasing strategies in both pairs at their minimum interval.
     */
    public void resetPingInterval() {
        NeoLog.i("zpy", "resetPingInterval");
        if (dayConfiguration != null) {
            dayConfiguration.resetPingInterval();
        }
        if (nightConfiguration != null) {
            nightConfiguration.resetPingInterval();
        }
    }

    private void StopPingService(Context context) {
        Intent i = new Intent("BEAT_HEART_STOP");
        // The intent is aimed explicitly at the push service component resolved from the
        // application context.
        i.setComponent(AppUtil.getPushServiceComponentName(context.getApplicationContext()));
        context.startService(i);
    }
}
