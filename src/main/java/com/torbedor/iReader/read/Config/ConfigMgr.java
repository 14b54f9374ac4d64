package com.torbedor.iReader.read.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.CustomSummary;
import app.core.ThemeSettings;

/**
 * Holds the reading settings (read config, general config, user theme overrides) and the built-in
 * themes, styles and layouts the reader menus offer. Settings are kept in SharedPreferences.
 */
public class ConfigMgr {
    private static ConfigMgr sInstance;

    /** Set while a book is reopened from the backup database, so the backup is not offered again. */
    public boolean mBakDBBookOpening;

    private Config_Read mReadConfig;
    private Config_General mGeneralConfig;
    private final Map<String, CustomSummary> mThemes = new LinkedHashMap<>();
    private final Map<String, CustomSummary> mStyles = new LinkedHashMap<>();
    private final Map<String, CustomSummary> mLayouts = new LinkedHashMap<>();

    public static synchronized ConfigMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigMgr();
        }
        return sInstance;
    }

    private ConfigMgr() {
        mReadConfig = new Config_Read();
        mGeneralConfig = new Config_General();
        for (String key : Config_Read.THEMES) {
            CustomSummary theme = CustomSummary.theme(key);
            mThemes.put(key, theme);
        }
        for (int i = 0; i < Config_Read.STYLES.length; i++) {
            String key = Config_Read.STYLES[i];
            CustomSummary style = CustomSummary.named(key);
            // the menu tells a built-in style by its name, a string reference ("@string/publish")
            if (!"theme_user".equals(key)) {
                style.name = "@string/" + key;
            }
            mStyles.put(key, style);
        }
        for (String key : Config_Read.LAYOUTS) {
            mLayouts.put(key, CustomSummary.named(key));
        }
    }

    /**
     * Rereads the read settings from storage. In free-ad mode the reader cannot use the effect
     * mode 3 (smooth scroll); the callers replace it, so the stored value is kept as it is.
     */
    public void load(boolean freeAdMode) {
        mReadConfig.load();
        mGeneralConfig.load();
    }

    public Config_Read getReadConfig() {
        return mReadConfig;
    }

    public Config_General getGeneralConfig() {
        return mGeneralConfig;
    }

    public ThemeSettings getConfig_UserStore() {
        return ThemeSettings.load();
    }

    public Map<String, CustomSummary> getThemes() {
        return mThemes;
    }

    public Map<String, CustomSummary> getStyles() {
        return mStyles;
    }

    public Map<String, CustomSummary> getLayouts() {
        return mLayouts;
    }
}
