package com.torbedor.iReader.read.Core;

import android.util.DisplayMetrics;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.Config_Read;

import app.core.LayoutConfig;

/**
 * What the page renderer draws with, in pixels: colours, background, fonts, margins, paddings and
 * the heights of the top and bottom info bars. Built from the read config and its layout.
 */
public class RenderConfig {
    private final int mBgColor;
    private final String mBgImgPath;
    private final boolean mUseBgImg;
    private final int mFontColor;
    private final int mFontSize;
    private final int mDefFontSize;
    private final String mFontFamily;
    private final int mInfobarFontSize;
    private final int mInfoBarHeight;
    private final int mInfoBarTopHeight;
    private final int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;

    public RenderConfig(Config_Read read, LayoutConfig layout) {
        DisplayMetrics dm = APP.getAppContext().getResources().getDisplayMetrics();
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        mBgColor = read.mRead_Theme.bgColor;
        mBgImgPath = read.mRead_Theme.bgImgPath;
        mUseBgImg = read.mRead_Theme.useBgImg && mBgImgPath != null && mBgImgPath.length() > 0;
        mFontColor = read.mRead_Theme.fontColor;
        mFontSize = read.mFontSize;
        mDefFontSize = (int) (dm.density * 18);
        mFontFamily = read.mFontFamily;
        mInfobarFontSize = (int) (dm.scaledDensity * 11);
        mInfoBarHeight = read.mEnableShowBottomInfobar ? (int) (dm.density * 24) : 0;
        mInfoBarTopHeight = read.mEnableShowTopInfobar ? (int) (dm.density * 24) : 0;
        mMarginLeft = mMarginRight = (int) (w * layout.sideMarginScale);
        mMarginTop = (int) (h * layout.topMarginScale);
        mMarginBottom = (int) (h * layout.bottomMarginScale);
    }

    public int getBgColor() {
        return mBgColor;
    }

    public String getBgImgPath() {
        return mBgImgPath;
    }

    public boolean isUseBgImgPath() {
        return mUseBgImg;
    }

    /** Views drawn outside the engine (footers, previews) use the image only when it is a file. */
    public boolean isUseBgImgPathForUnEngine() {
        return mUseBgImg && new java.io.File(mBgImgPath).exists();
    }

    public int getFontColor() {
        return mFontColor;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public int getDefFontSize() {
        return mDefFontSize;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    public int getInfobarFontSize() {
        return mInfobarFontSize;
    }

    public int getInfoBarHeight() {
        return mInfoBarHeight;
    }

    public int getInfoBarTopHeight() {
        return mInfoBarTopHeight;
    }

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public int getPaddingLeft() {
        return mMarginLeft;
    }

    public int getPaddingRight() {
        return mMarginRight;
    }

    public int getPaddingTop() {
        return mMarginTop + mInfoBarTopHeight;
    }

    public int getPaddingBottom() {
        return mMarginBottom + mInfoBarHeight;
    }
}
