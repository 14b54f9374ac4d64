package app.core;

public class CartoonSettingManager {

    private static CartoonSettingManager sInstance;

    public static synchronized CartoonSettingManager getInstance() {
        if (sInstance == null) {
            sInstance = new CartoonSettingManager();
        }
        return sInstance;
    }

    public CartoonSetting getSetting(Object obj, boolean enable) {
        return null;
    }
}
