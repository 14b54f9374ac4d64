package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.RenderConfig;

import java.util.Arrays;

import app.core.LayoutConfig;
import app.core.ReaderStyle;
import app.core.ThemeColors;
import app.core.ThemeSettings;

/**
 * The reading settings: theme, style (spacing), layout (margins), font, page effect, screen and
 * the switches of the settings screens. Every change is written to the "config_read" preferences.
 */
public class Config_Read {
    static final String PREF_NAME = "config_read";

    public static final String[] THEMES = {"theme_bg2", "theme_bg1", "theme_pager", "theme_bg_huyan", "theme_bg3",
            "theme_bg5", "theme_bg_yejian7", "theme_user"};
    public static final String[] STYLES = {"def", "publish", "web", "fresh", "theme_user"};
    public static final String[] LAYOUTS = STYLES;
    /** The built-in styles' line and paragraph spacing, in STYLES order; the user sets theme_user's. */
    static final float[][] STYLE_SPACES = {{ReaderStyle.LINE_SPACE_DEFAULT, ReaderStyle.SECT_SPACE_DEFAULT},
            {0.35f, 0.7f}, {0.15f, 0.4f}, {0.5f, 1.0f}};

    public enum ReadMode {
        Read, Scroll
    }

    /** Colours of the theme in use. */
    public static class Theme {
        public int fontColor;
        public int bgColor;
        public String bgImgPath;
        public boolean useBgImg;
    }

    /** Spacing of the style in use: the line space and the paragraph (section) space. */
    public static class Style {
        public float lineSpace;
        public float paragraphSpace;
    }

    public String mUseTheme = "theme_bg2";
    public String mUseStyle = "def";
    public String mUseLayout = "def";
    public String mReadNightStyleFile = "theme_bg_yejian7";
    public Theme mRead_Theme = new Theme();
    public Style mRead_Style = new Style();
    public int mFontSize;
    public String mFontFamily = "";
    public String mFontEnFamily = "跟随中文";
    public int mMiddleRidgeWidth = 20;

    public int mBookEffectMode = 1;
    public int mScreenDirection;
    public boolean mIsVLayout;
    public boolean mLanguage;
    public boolean mEnableTwoPage;
    public boolean mEnableRealBook;
    public boolean mEnableFullScreenNextPage;
    public boolean mEnableShowSysBar;
    public boolean mEnableShowImmersive = true;
    public boolean mEnableShowTopInfobar = true;
    public boolean mEnableShowBottomInfobar = true;
    public boolean mEnableShowBatteryNumber;
    public boolean mEnableShowPositionByPage;
    public boolean mEnableVolumeKey = true;
    public boolean mEnableGesturekey = true;
    public boolean mEnableAutoCloud = true;
    public boolean mEnableSendIdeaOnlyForself;
    public boolean mEnableEpubChangeFont;
    public boolean mEnableChmZoom;
    public boolean mEnableAutoScroll;
    public int mAutoScrollMode;
    public int mAutoScrollSpeed = 50;
    public int mCustomReadProgressMode;
    public int mCustomReadProgStyle;
    public int mRestMindTime;
    public int mCustomLightUpTime = 5;

    public boolean mEnableAutoBrightness = true;
    public boolean mEnableAutoBrightnessForNight = true;
    public float mBrightness = 0.5f;
    public float mBrightnessForNight = 0.2f;

    public boolean mProtectEyes;
    public boolean mProtectEyesPop;
    public int mProtectEyesColor = DEF_EYES_COLOR;
    public int mProtectEyesIntensity = DEF_EYES_INTENSITY;
    public int mProtectEyesDim = DEF_EYES_DIM;

    public int mTTSMode;
    public int mTTSSpeed = 50;
    public String mTTSVoiceL = "";
    public String mTTSVoiceO = "";
    public String mTTSNameL = "";
    public String mTTSNameO = "";

    public int mBookShelfSortMode = 1;
    public int mCartoonReadMode;
    public int mComicReadMode;
    public boolean mEnableCartoonDanmu = true;
    public boolean mCartoonSensorEnable = true;
    public boolean mCartoonNetAlertEnable = true;
    public boolean mCartoonDoubleClickZoomable = true;

    static final int DEF_EYES_COLOR = 50;
    static final int DEF_EYES_INTENSITY = 50;
    static final int DEF_EYES_DIM = 0;

    Config_Read() {
        load();
    }

    SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREF_NAME, APP.getPreferenceMode());
    }

    void put(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else {
            e.putString(key, value == null ? null : String.valueOf(value));
        }
        e.apply();
    }

    void load() {
        SharedPreferences sp = prefs();
        mUseTheme = sp.getString("useTheme", mUseTheme);
        mUseStyle = sp.getString("useStyle", mUseStyle);
        mUseLayout = sp.getString("useLayout", mUseLayout);
        mReadNightStyleFile = sp.getString("readNightStyleFile", mReadNightStyleFile);
        mFontSize = sp.getInt("fontSize", defFontSize());
        mFontFamily = sp.getString("fontFamily", mFontFamily);
        mFontEnFamily = sp.getString("fontEnFamily", mFontEnFamily);
        mBookEffectMode = sp.getInt("bookEffectMode", mBookEffectMode);
        mScreenDirection = sp.getInt("screenDirection", mScreenDirection);
        mIsVLayout = sp.getBoolean("isVLayout", mIsVLayout);
        mLanguage = sp.getBoolean("language", mLanguage);
        mEnableTwoPage = sp.getBoolean("enableTwoPage", mEnableTwoPage);
        mEnableRealBook = sp.getBoolean("enableRealBook", mEnableRealBook);
        mEnableFullScreenNextPage = sp.getBoolean("enableFullScreenNextPage", mEnableFullScreenNextPage);
        mEnableShowSysBar = sp.getBoolean("enableShowSysBar", mEnableShowSysBar);
        mEnableShowImmersive = sp.getBoolean("enableShowImmersive", mEnableShowImmersive);
        mEnableShowTopInfobar = sp.getBoolean("enableShowTopInfobar", mEnableShowTopInfobar);
        mEnableShowBottomInfobar = sp.getBoolean("enableShowBottomInfobar", mEnableShowBottomInfobar);
        mEnableShowBatteryNumber = sp.getBoolean("enableShowBatteryNumber", mEnableShowBatteryNumber);
        mEnableShowPositionByPage = sp.getBoolean("enableShowPositionByPage", mEnableShowPositionByPage);
        mEnableVolumeKey = sp.getBoolean("enableVolumeKey", mEnableVolumeKey);
        mEnableGesturekey = sp.getBoolean("enableGesturekey", mEnableGesturekey);
        mEnableAutoCloud = sp.getBoolean("enableAutoCloud", mEnableAutoCloud);
        mEnableSendIdeaOnlyForself = sp.getBoolean("enableSendIdeaOnlyForself", mEnableSendIdeaOnlyForself);
        mEnableEpubChangeFont = sp.getBoolean("enableEpubChangeFont", mEnableEpubChangeFont);
        mEnableChmZoom = sp.getBoolean("enableChmZoom", mEnableChmZoom);
        mEnableAutoScroll = sp.getBoolean("enableAutoScroll", mEnableAutoScroll);
        mAutoScrollMode = sp.getInt("autoScrollMode", mAutoScrollMode);
        mAutoScrollSpeed = sp.getInt("autoScrollSpeed", mAutoScrollSpeed);
        mCustomReadProgressMode = sp.getInt("customReadProgressMode", mCustomReadProgressMode);
        mCustomReadProgStyle = sp.getInt("customReadProgStyle", mCustomReadProgStyle);
        mRestMindTime = sp.getInt("restMindTime", mRestMindTime);
        mCustomLightUpTime = sp.getInt("customLightUpTime", mCustomLightUpTime);
        mEnableAutoBrightness = sp.getBoolean("enableAutoBrightness", mEnableAutoBrightness);
        mEnableAutoBrightnessForNight = sp.getBoolean("enableAutoBrightnessForNight", mEnableAutoBrightnessForNight);
        mBrightness = sp.getFloat("brightness", mBrightness);
        mBrightnessForNight = sp.getFloat("brightnessForNight", mBrightnessForNight);
        mProtectEyes = sp.getBoolean("protectEyes", mProtectEyes);
        mProtectEyesPop = sp.getBoolean("protectEyesPop", mProtectEyesPop);
        mProtectEyesColor = sp.getInt("protectEyesColor", mProtectEyesColor);
        mProtectEyesIntensity = sp.getInt("protectEyesIntensity", mProtectEyesIntensity);
        mProtectEyesDim = sp.getInt("protectEyesDim", mProtectEyesDim);
        mTTSMode = sp.getInt("ttsMode", mTTSMode);
        mTTSSpeed = sp.getInt("ttsSpeed", mTTSSpeed);
        mTTSVoiceL = sp.getString("ttsVoiceL", mTTSVoiceL);
        mTTSVoiceO = sp.getString("ttsVoiceO", mTTSVoiceO);
        mTTSNameL = sp.getString("ttsNameL", mTTSNameL);
        mTTSNameO = sp.getString("ttsNameO", mTTSNameO);
        mBookShelfSortMode = sp.getInt("bookShelfSortMode", mBookShelfSortMode);
        mCartoonReadMode = sp.getInt("cartoonReadMode", mCartoonReadMode);
        mComicReadMode = sp.getInt("comicReadMode", mComicReadMode);
        mEnableCartoonDanmu = sp.getBoolean("cartoonDanmuOpened", mEnableCartoonDanmu);
        mCartoonSensorEnable = sp.getBoolean("cartoonSensorEnable", mCartoonSensorEnable);
        mCartoonNetAlertEnable = sp.getBoolean("cartoonNetAlertEnable", mCartoonNetAlertEnable);
        mCartoonDoubleClickZoomable = sp.getBoolean("cartoonDoubleClickZoomable", mCartoonDoubleClickZoomable);
        loadTheme();
        loadStyle();
    }

    void loadTheme() {
        if ("theme_user".equals(mUseTheme)) {
            ThemeSettings user = ThemeSettings.load();
            mRead_Theme.fontColor = user.fontColor != ThemeSettings.UNSET_INT ? user.fontColor : ThemeColors.themeColorFor(mUseTheme, 1);
            mRead_Theme.bgColor = user.dayBgColor != ThemeSettings.UNSET_INT ? user.dayBgColor : ThemeColors.themeBgColorFor(mUseTheme);
            mRead_Theme.useBgImg = user.dayUseBgImg;
            mRead_Theme.bgImgPath = user.dayBgImgPath;
        } else {
            mRead_Theme.fontColor = ThemeColors.themeColorFor(mUseTheme, 1);
            mRead_Theme.bgColor = ThemeColors.themeBgColorFor(mUseTheme);
            mRead_Theme.useBgImg = false;
            mRead_Theme.bgImgPath = null;
        }
    }

    void loadStyle() {
        ReaderStyle style = ReaderStyle.loadStyle(mUseStyle);
        int preset = Arrays.asList(STYLES).indexOf(mUseStyle);
        // a built-in style's file gets its spacing when first used, as the custom window writes theme_user's
        if (preset >= 0 && preset < STYLE_SPACES.length && !style.preferences.contains("LineSpace")) {
            style.setLineSpace(STYLE_SPACES[preset][0]);
            style.setSectSpace(STYLE_SPACES[preset][1]);
        }
        mRead_Style.lineSpace = style.lineSpace;
        mRead_Style.paragraphSpace = style.paragraphSpace;
    }

    static int defFontSize() {
        return (int) (APP.getAppContext().getResources().getDisplayMetrics().density * 18);
    }

    /** The values the page renderer draws with: colours, font size, margins and info bars. */
    public RenderConfig buildRenderConfig() {
        LayoutConfig layout = LayoutConfig.loadLayout(mUseLayout, 0);
        return new RenderConfig(this, layout);
    }

    /** Bit flags of the switches the layout core reads. */
    public int getEnableFlag() {
        int flag = 0;
        if (mEnableShowTopInfobar) flag |= 1;
        if (mEnableShowBottomInfobar) flag |= 1 << 1;
        if (mEnableShowBatteryNumber) flag |= 1 << 2;
        if (mEnableShowPositionByPage) flag |= 1 << 3;
        if (mEnableTwoPage) flag |= 1 << 4;
        if (mEnableFullScreenNextPage) flag |= 1 << 5;
        if (mEnableRealBook) flag |= 1 << 6;
        if (mLanguage) flag |= 1 << 7;
        return flag;
    }

    public boolean isNightMode() {
        return mUseTheme != null && mUseTheme.startsWith("theme_bg_yejian");
    }

    public boolean isImmersive() {
        return mEnableShowImmersive && !mEnableShowSysBar;
    }

    public boolean isCartoonDanmuOpened() {
        return mEnableCartoonDanmu;
    }

    public void changeReadNight(String nightTheme) {
        mReadNightStyleFile = nightTheme;
        put("readNightStyleFile", nightTheme);
    }

    public void changeProtectEyes(boolean enable) {
        mProtectEyes = enable;
        put("protectEyes", enable);
    }

    public void changeProtectEyesPop(boolean shown) {
        mProtectEyesPop = shown;
        put("protectEyesPop", shown);
    }

    public void changeProtectEyesColor(int value) {
        mProtectEyesColor = value;
        put("protectEyesColor", value);
    }

    public void changeProtectEyesIntensity(int value) {
        mProtectEyesIntensity = value;
        put("protectEyesIntensity", value);
    }

    public void changeProtectEyesDim(int value) {
        mProtectEyesDim = value;
        put("protectEyesDim", value);
    }

    public void recoveryProtectEyesSetting() {
        changeProtectEyesColor(DEF_EYES_COLOR);
        changeProtectEyesIntensity(DEF_EYES_INTENSITY);
        changeProtectEyesDim(DEF_EYES_DIM);
    }

    public void changeSendIdeaOnlyForself(boolean enable) {
        mEnableSendIdeaOnlyForself = enable;
        put("enableSendIdeaOnlyForself", enable);
    }

    public void changeEpubFont(boolean enable) {
        mEnableEpubChangeFont = enable;
        put("enableEpubChangeFont", enable);
    }

    public void changeCartoonDanmu(boolean opened) {
        mEnableCartoonDanmu = opened;
        put("cartoonDanmuOpened", opened);
    }

    public void enableGestureKey(boolean enable) {
        mEnableGesturekey = enable;
        put("enableGesturekey", enable);
    }

    public void enableAutoBrightness(boolean enable) {
        mEnableAutoBrightness = enable;
        put("enableAutoBrightness", enable);
    }

    public void enableCartoonSensorEnable(boolean enable) {
        mCartoonSensorEnable = enable;
        put("cartoonSensorEnable", enable);
    }

    public void enableCartoonNetworkAlert(boolean enable) {
        mCartoonNetAlertEnable = enable;
        put("cartoonNetAlertEnable", enable);
    }

    public void enableCartoonDoubleClickZoom(boolean enable) {
        mCartoonDoubleClickZoomable = enable;
        put("cartoonDoubleClickZoomable", enable);
    }

    public void setBookShelfSortMode(int mode) {
        mBookShelfSortMode = mode;
        put("bookShelfSortMode", mode);
    }

    public void setCartoonReadMode(int mode) {
        mCartoonReadMode = mode;
        put("cartoonReadMode", mode);
    }

    public void setComicReadMode(int mode) {
        mComicReadMode = mode;
        put("comicReadMode", mode);
    }
}
