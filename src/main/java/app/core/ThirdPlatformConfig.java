/*
 * Holds the keys and ids for third-party platforms, plus a lazily created singleton that remembers
 * the chosen push and location providers. The choices are stored in SPHelper under
 * "EnablePlatformPush" and "EnablePlatformLBS". loadPlatformSettings reads them back with the
 * defaults "youmeng" and "baidu", which equal PUSH_YOUMENG and LBS_BAIDU.
 */
package app.core;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;

public class ThirdPlatformConfig {
    public static final String ACCOUNT_SINA_TYPE = "THIRDPLATFORM_ACCOUNT_SINA";
    public static final String ACCOUNT_TENCENT_TYPE = "THIRDPLATFORM_ACCOUNT_TENCENT";
    public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    public static final int EXPIRE_MS = 1728000000;
    public static final int FLAG_ENABLED = 1;
    public static final String KEY_ACTION_TYPE = "ActionType";
    public static final String KEY_APP_KEY = "AppKey";
    public static final String KEY_APP_SECRET = "AppSecret";
    public static final String KEY_AUTHOR_TYPE = "AuthorType";
    public static final String KEY_NAV_INDEX = "NavIndex";
    public static final String KEY_URL = "Url";
    public static final String LBS_BAIDU = "baidu";
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_ZERO = 0;
    public static final String PUSH_IGEXIN = "igexin";
    public static final String PUSH_NOCKET = "nocket";
    public static final String PUSH_YOUMENG = "youmeng";
    public static final String PUSH_YOUMENG_OFF = "youmengoff";
    public static final String PUSH_YUNBA = "yunba";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String SCHEME_IREADER = "ireader";
    public static final String SHARE_APP_SECRET = "YOUR_APP_SECRET";
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Created on first getInstance call; creation is done under a class lock so concurrent first
     * calls share one object.
     */
    public static ThirdPlatformConfig instance;
    /**
     * Both platform fields stay null until loadPlatformSettings or a setter has run.
     */
    public String platformPush;
    public String platformLBS;

    public static ThirdPlatformConfig getInstance() {
        synchronized (ThirdPlatformConfig.class) {
            if (instance == null) {
                instance = new ThirdPlatformConfig();
            }
        }
        return instance;
    }

    public void setPlatformLBS(String platformLBS) {
        this.platformLBS = platformLBS;
        // Written through to SPHelper, so the choice is kept across a later loadPlatformSettings.
        SPHelper.getInstance().setString("EnablePlatformLBS", this.platformLBS);
    }

    public void setPlatformPush(String platformPush) {
        this.platformPush = platformPush;
        SPHelper.getInstance().setString("EnablePlatformPush", this.platformPush);
        // Push is re-initialised only after the new choice has been stored.
        PushAppInfo.getInstance().initPush(APP.getAppContext());
    }

    public void reloadPlatforms() {
        loadPlatformSettings();
    }

    public void loadPlatformSettings() {
        this.platformPush = SPHelper.getInstance().getString("EnablePlatformPush", "youmeng");
        this.platformLBS = SPHelper.getInstance().getString("EnablePlatformLBS", "baidu");
    }

    public String getPlatformLBS() {
        return this.platformLBS;
    }

    public String getPlatformPush() {
        return this.platformPush;
    }

    public static final String getAppSecret() {
        // Returns the SHARE_APP_SECRET constant unchanged.
        return SHARE_APP_SECRET;
    }
}
