package app.core;

/**
 * The theme settings of the app, read at start.
 */
public class ThemeConfigManager {

    private static volatile ThemeConfigManager sInstance;

    public static ThemeConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ThemeConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeConfigManager();
                }
            }
        }
        return sInstance;
    }

    private android.content.Context mContext;

    public void init(android.content.Context context) {
        mContext = context;
    }

    public boolean isDefaultTheme() {
        return com.torbedor.iReader.theme.loader.ThemeManager.isDefaultSkin();
    }
}
