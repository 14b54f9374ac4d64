package app.core;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;

/** The third-party platforms' keys and sessions, as kept by ThirdAuthManager. */
public class AppKeyProvider {

    public static String getAppKey(Context context, String platform) {
        return ThirdAuthManager.getAppKey(context, platform);
    }

    public static String getAppId(Context context, String platform) {
        return ThirdAuthManager.getAppKey(context, platform);
    }

    public static String getKey(Context context, String platform) {
        return ThirdAuthManager.getAppKey(context, platform);
    }

    public static String getPartnerId(Context context, String platform) {
        return ThirdAuthManager.getAppKey(context, platform);
    }

    public static String getPlatformKey(Context context, String platform) {
        return ThirdAuthManager.getAppKey(context, platform);
    }

    public static String getToken(Context context, String platform) {
        return ThirdAuthManager.getAccessToken(context, platform);
    }

    public static boolean isSupported(Context context, String platform) {
        return ThirdAuthManager.isSessionValid(context, platform);
    }

    /** True when resp answered a WeChat login, which ThirdAuthManager then handles. */
    public static boolean isValidResponse(BaseResp resp) {
        return ThirdAuthManager.handleWeixinResponse(resp);
    }

    /** Starts the platform's authorization. */
    public static void open(Context context, String platform) {
        ThirdAuthManager.authorize(context, platform, null);
    }
}
