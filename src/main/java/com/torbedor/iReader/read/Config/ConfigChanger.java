package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.RenderConfig;

import app.core.LayoutConfig;
import app.core.ThemeSettings;

/**
 * Changes one reading setting at a time: it stores the value in the read config and, when it was
 * made for an open book, hands it to the layout core so the page is drawn again.
 */
public class ConfigChanger {
    public interface ThemeChangeListener {
        void onThemeChange();
    }

    private final LayoutCore mCore;
    private final Config_Read mRead;
    private ThemeChangeListener mThemeChangeListener;

    public ConfigChanger() {
        this(null);
    }

    public ConfigChanger(LayoutCore core) {
        mCore = core;
        mRead = ConfigMgr.getInstance().getReadConfig();
    }

    public void setOnThemeChangeListener(ThemeChangeListener listener) {
        mThemeChangeListener = listener;
    }

    public RenderConfig getRenderConfig() {
        return mRead.buildRenderConfig();
    }

    /** Width of the page edge drawn beside the text in the real-book effect. */
    public int getBookSideWidth() {
        return mRead.mEnableRealBook ? (int) (APP.getAppContext().getResources().getDisplayMetrics().density * 12) : 0;
    }

    private void applyRender() {
        if (mCore == null) {
            return;
        }
        RenderConfig render = mRead.buildRenderConfig();
        mCore.setConfigBg(render.getBgColor(), render.getBgImgPath(), render.isUseBgImgPath());
        mCore.setConfigFontColor(render.getFontColor());
        mCore.setConfigFontSize(render.getFontSize());
        mCore.setConfigFontFamily(mRead.mFontFamily);
        mCore.setConfigLineSpacePer(mRead.mRead_Style.lineSpace);
        mCore.setConfigSectSpacePer(mRead.mRead_Style.paragraphSpace);
        mCore.setConfigMargin(render.getMarginLeft(), render.getMarginTop(), render.getMarginRight(), render.getMarginBottom());
        mCore.setConfigEnableFlag(mRead.getEnableFlag());
        mCore.applyConfigChange();
    }

    private void themeChanged() {
        mRead.loadTheme();
        applyRender();
        if (mThemeChangeListener != null) {
            mThemeChangeListener.onThemeChange();
        }
    }

    public void themeTo(String theme) {
        mRead.mUseTheme = theme;
        mRead.put("useTheme", theme);
        themeChanged();
    }

    public void styleTo(String style) {
        mRead.mUseStyle = style;
        mRead.put("useStyle", style);
        mRead.loadStyle();
        applyRender();
    }

    public void layoutTo(String layout, int mode, boolean hasLoadedBook) {
        mRead.mUseLayout = layout;
        mRead.put("useLayout", layout);
        LayoutConfig.loadLayout(layout, mode);
        if (hasLoadedBook) {
            applyRender();
        }
    }

    public void sizeTo(int size) {
        mRead.mFontSize = size;
        mRead.put("fontSize", size);
        applyRender();
    }

    public void fontFamilyTo(String family, int which) {
        // which 1 is the family for Latin text, anything else the main family
        if (which == 1) {
            mRead.mFontEnFamily = family;
            mRead.put("fontEnFamily", family);
            if (mCore != null) {
                mCore.setConfigFontEnFamily(family);
                mCore.applyConfigChange();
            }
        } else {
            mRead.mFontFamily = family;
            mRead.put("fontFamily", family);
            applyRender();
        }
    }

    /** The user theme's colours and background live in the user store. */
    private ThemeSettings userStore() {
        return ConfigMgr.getInstance().getConfig_UserStore();
    }

    public void fontColorTo(int color) {
        userStore().prefs.edit().putInt("FontColor", color).apply();
        themeChanged();
    }

    public void bgColorTo(int color) {
        userStore().prefs.edit().putInt("DayBgColor", color).putBoolean("DayUseBgImg", false).apply();
        themeChanged();
    }

    public void bgImgTo(String path) {
        userStore().prefs.edit().putString("DayBgImgPath", path).apply();
        themeChanged();
    }

    public void useBgImg(boolean use) {
        userStore().prefs.edit().putBoolean("DayUseBgImg", use).apply();
        themeChanged();
    }

    public void turnBookEffectTo(int mode) {
        mRead.mBookEffectMode = mode;
        mRead.put("bookEffectMode", mode);
        if (mCore != null) {
            mCore.setConfigEffectMode(mode);
            mCore.reloadTurnEffect();
        }
    }

    /** Scroll reading is effect 3; leaving it goes back to the page effect 1, other effects stay. */
    public void readModeTo(Config_Read.ReadMode mode) {
        if (mode == Config_Read.ReadMode.Scroll) {
            turnBookEffectTo(3);
        } else if (mRead.mBookEffectMode == 3) {
            turnBookEffectTo(1);
        }
    }

    public void changeHVLayout(boolean vertical) {
        mRead.mIsVLayout = vertical;
        mRead.put("isVLayout", vertical);
        if (mCore != null) {
            mCore.setConfigIsVerticalLayout(vertical);
            mCore.applyConfigChange();
        }
    }

    public void changeLauguage(boolean traditional) {
        mRead.mLanguage = traditional;
        mRead.put("language", traditional);
        applyRender();
    }

    public void screenDirectionTo(int direction) {
        mRead.mScreenDirection = direction;
        mRead.put("screenDirection", direction);
    }

    public void autoScrollEffectTo(int mode) {
        mRead.mAutoScrollMode = mode;
        mRead.put("autoScrollMode", mode);
    }

    public void autoScrollSpeedTo(int speed) {
        mRead.mAutoScrollSpeed = speed;
        mRead.put("autoScrollSpeed", speed);
        if (mCore != null) {
            mCore.setConfigScrollSpeed(speed);
        }
    }

    public void brightnessTo(float brightness) {
        mRead.mBrightness = brightness;
        mRead.put("brightness", brightness);
    }

    public void neightBrightnessTo(float brightness) {
        mRead.mBrightnessForNight = brightness;
        mRead.put("brightnessForNight", brightness);
    }

    public void enableAutoBrightness(boolean enable) {
        mRead.enableAutoBrightness(enable);
    }

    public void enableNeightAutoBrightness(boolean enable) {
        mRead.mEnableAutoBrightnessForNight = enable;
        mRead.put("enableAutoBrightnessForNight", enable);
    }

    /**
     * Night mode switches to the stored night theme, day mode back to the theme used before. A
     * fixed-layout book (keepImages) keeps its own colours, so only the setting changes.
     */
    public void enableNightMode(boolean night, boolean keepImages) {
        Config_General general = ConfigMgr.getInstance().getGeneralConfig();
        if (night && !mRead.isNightMode()) {
            general.changeReadStyleRec(mRead.mUseTheme);
        }
        general.changeNight(night);
        String theme = night ? mRead.mReadNightStyleFile : general.mReadCurrStyle;
        mRead.mUseTheme = theme;
        mRead.put("useTheme", theme);
        if (keepImages) {
            mRead.loadTheme();
        } else {
            themeChanged();
        }
    }

    private void flag(String key, boolean value) {
        mRead.put(key, value);
        if (mCore != null) {
            mCore.setConfigEnableFlag(mRead.getEnableFlag());
            mCore.applyConfigChange();
        }
    }

    public void enableTwoPage(boolean enable) {
        mRead.mEnableTwoPage = enable;
        flag("enableTwoPage", enable);
    }

    public void enableFullScreenNextPage(boolean enable) {
        mRead.mEnableFullScreenNextPage = enable;
        flag("enableFullScreenNextPage", enable);
    }

    public void enableGlobalRealBook(boolean enable) {
        mRead.mEnableRealBook = enable;
        flag("enableRealBook", enable);
    }

    public void enableShowTopInfoBar(boolean enable) {
        mRead.mEnableShowTopInfobar = enable;
        flag("enableShowTopInfobar", enable);
    }

    public void enableShowBottomInfoBar(boolean enable) {
        mRead.mEnableShowBottomInfobar = enable;
        flag("enableShowBottomInfobar", enable);
    }

    public void enableShowBatteryNumber(boolean enable) {
        mRead.mEnableShowBatteryNumber = enable;
        flag("enableShowBatteryNumber", enable);
    }

    public void enableShowSysBar(boolean enable) {
        mRead.mEnableShowSysBar = enable;
        mRead.put("enableShowSysBar", enable);
    }

    public void enableShowImmersive(boolean enable) {
        mRead.mEnableShowImmersive = enable;
        mRead.put("enableShowImmersive", enable);
    }

    public void enableVolumeKey(boolean enable) {
        mRead.mEnableVolumeKey = enable;
        mRead.put("enableVolumeKey", enable);
    }

    public void enableCloud(boolean enable) {
        mRead.mEnableAutoCloud = enable;
        mRead.put("enableAutoCloud", enable);
    }

    public void disableAnimation(boolean disable) {
        ConfigMgr.getInstance().getGeneralConfig().changeDisableAnimation(disable);
    }

    public void customLightUpTimeTo(int minutes) {
        mRead.mCustomLightUpTime = minutes;
        mRead.put("customLightUpTime", minutes);
    }

    public void restMindTimeTo(int minutes) {
        mRead.mRestMindTime = minutes;
        mRead.put("restMindTime", minutes);
    }

    public void restReadProgStyleTo(int style) {
        mRead.mCustomReadProgStyle = style;
        mRead.put("customReadProgStyle", style);
    }

    public void ttsModeTo(int mode) {
        mRead.mTTSMode = mode;
        mRead.put("ttsMode", mode);
    }
}
