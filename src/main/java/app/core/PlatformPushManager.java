package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * Which push service of the platform delivers the app's pushes: none here, as no vendor push is shipped.
 */
public class PlatformPushManager {

    private static volatile PlatformPushManager sInstance;

    public static PlatformPushManager getInstance() {
        if (sInstance == null) {
            synchronized (PlatformPushManager.class) {
                if (sInstance == null) {
                    sInstance = new PlatformPushManager();
                }
            }
        }
        return sInstance;
    }

    public static final String KEY_PLATFORM = "platform_push";

    private String mPlatformPush = "";

    public void init() {
        mPlatformPush = SPHelperTemp.getInstance().getString(KEY_PLATFORM, "");
    }

    public String getPlatformPush() {
        return mPlatformPush;
    }
}
