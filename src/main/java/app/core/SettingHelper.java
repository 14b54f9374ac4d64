/*
 * Settings facade that forwards reader and comic toggles either to one ConfigChanger instance or
 * to static CartoonHelper calls. It stores two URLs in its own preferences file, PREF_NAME,
 * through Util.setSetting. The constructor needs APP's context to open that file.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.Util;

public class SettingHelper {
    public static final String PREF_NAME = "SettingHepler";
    public static final String ACCOUNT_SAFETY_URL_KEY = "AccountSafetyUrl";
    public static final String AUTO_BUY_URL_KEY = "AutoBuyUrl";

    public ConfigChanger configChanger;
    public SharedPreferences prefs;

    public SettingHelper() {
        configChanger = new ConfigChanger();
        // The file mode comes from APP.getPreferenceMode rather than a fixed constant.
        prefs = APP.getAppContext().getSharedPreferences(PREF_NAME, APP.getPreferenceMode());
    }
    /**
     * 取得自动购买的接口
     * @return  始终返回空字符串
     * @see     {@link #setAutoBuy(java.lang.String)}
     */
    public String getAutoBuyURL() {
        return "";
    }

    public void setAccountSafetyURL(String url) {
        //进行了简单的校验
        if(!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://")) ) {
            Util.setSetting(prefs, ACCOUNT_SAFETY_URL_KEY, url);
        }
    }

    /**
     * 设置自动购买的接口地址
     * @param url  必须以http或https开头
     * @see    {@link #getAutoBuyURL()}
     */
    public void setAutoBuy(String url) {
        //进行了简单的校验
        if(!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            // Same prefix rule as setAccountSafetyURL; rejected URLs leave the stored value
            // unchanged.
            Util.setSetting(prefs, AUTO_BUY_URL_KEY, url);
        }
    }

    /**
     * 设置漫画是否启用双击缩放
     * @param value true表示启用，false表示禁用
     */
    public void setDoubleClickZoomEffect(boolean value) {
        // Comic settings go through static CartoonHelper calls, not through configChanger.
        CartoonHelper.setDoubleClickZoomable(value);
    }

    /**
     * 设置翻页效果是否全屏幕处理
     * @param value  true 表示全屏,false不是全屏
     */
    public void setFullscreenNextpage(boolean value) {
        configChanger.enableFullScreenNextPage(value);
    }

    /**
     * Passes the flag straight to ConfigChanger.enableGlobalRealBook.
     */
    public void setGlobalRealBook(boolean value) {
        configChanger.enableGlobalRealBook(value);
    }

    /**
     * 设置是否启用双页显示
     * @param value true表示启用，false表示禁用
     */
    public void setGroupItemReadHBookCover(boolean value) {
        // Despite the method name, it forwards to enableTwoPage.
        configChanger.enableTwoPage(value);
    }

    /**
     * 设置屏幕常亮时间
     */
    public void setLightValue(int value) {
        // Value is passed unchanged to ConfigChanger with no range check here.
        configChanger.customLightUpTimeTo(value);
    }

    /**
     * 设置漫画网络提醒是否启用
     * @param value true 表示启用，false表示禁用
     */
    public void setNetworkEffect(boolean value) {
        CartoonHelper.setNetworkAlertEnable(value);
    }

    /**
     * 设置进度显示的方式
     */
    public void setProgressShowStyle(int value) {
        // Style code passed unchanged to restReadProgStyleTo.
        configChanger.restReadProgStyleTo(value);
    }

    /**
     * 设置是否同步到云平台; true 表示同步，false不同步
     * @param value true 表示同步，false不同步
     */
    public void setReadCloudSysch(boolean value) {
        configChanger.enableCloud(value);
    }

    /**
     * 设置是否显示电池电量数字
     * @param value  true表示显示电量数字
     */
    public void setReadShowBattarytype(boolean value) {
        configChanger.enableShowBatteryNumber(value);
    }

    /**
     * 设置是否显示底部信息栏
     * @param value true表示显示
     */
    public void setReadShowBottominfobar(boolean value) {
        configChanger.enableShowBottomInfoBar(value);
    }

    /**
     * 设置是否启用沉浸式显示
     * @param value  true表示启用，false不启用
     */
    public void setReadShowImmersive(boolean value) {
        configChanger.enableShowImmersive(value);
    }

    /**
     * 设置是否显示状态栏
     * @param value true表示显示
     */
    public void setReadShowState(boolean value) {
        configChanger.enableShowSysBar(value);
    }

    /**
     * 设置是否显示顶部信息栏
     * @param value true表示显示
     */
    public void setReadShowTopinfobar(boolean value) {
        configChanger.enableShowTopInfoBar(value);
    }

    /**
     * 设置音量键是否启用
     * @param value true表示启用，false禁用
     */
    public void setReadSoundkey(boolean value) {
        configChanger.enableVolumeKey(value);
    }

    /**
     * 设置漫画是否启用手机传感器效果
     *
     * @param value true表示启用，false禁用
     */
    public void setSensorEffect(boolean value) {
        CartoonHelper.setSensorEnable(value);
    }

    /**
     * 设置定时休眠时间
     */
    public void setSleepValue(int value) {
        // Sleep time passed unchanged to restMindTimeTo.
        configChanger.restMindTimeTo(value);
    }
    /**
     * 设置打开书籍时是否禁用动画
     * @param value true表示禁用动画
     */
    public void setSoftOpenBookEffect(boolean value) {
        configChanger.disableAnimation(value);
    }

}
