package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;

/**
 * A reading theme (background color or picture, and font color) kept under its file name. The
 * user's theme ("theme_user") is edited with the setters, which store the change at once.
 * imgPath/bgImagePath, useBgImg/hasBgImage and fontColor/textColor are the same values under the
 * names different screens read them by.
 */
public class ThemeInfo {

    public final String name;
    public int bgColor;
    public int fontColor;
    public int textColor;
    public String imgPath;
    public String bgImagePath;
    public boolean useBgImg;
    public boolean hasBgImage;

    private ThemeInfo(String name) {
        this.name = name;
        SPHelper sp = SPHelper.getInstance();
        bgColor = sp.getInt(key("bg_color"), ThemeColors.themeBgColorFor(name));
        fontColor = sp.getInt(key("font_color"), ThemeColors.themeColorFor(name, 1));
        textColor = fontColor;
        imgPath = sp.getString(key("img_path"), null);
        bgImagePath = imgPath;
        useBgImg = sp.getBoolean(key("use_bg_img"), false) && !TextUtils.isEmpty(imgPath);
        hasBgImage = useBgImg;
    }

    private String key(String field) {
        return "theme_info_" + name + "_" + field;
    }

    /** The theme stored under name, with defaults for what was never stored. */
    public static ThemeInfo create(String name) {
        return new ThemeInfo(name);
    }

    /** The theme of a theme file name. */
    public static ThemeInfo parse(String fileName) {
        return new ThemeInfo(fileName);
    }

    public void setBgColor(int color) {
        bgColor = color;
        SPHelper.getInstance().setInt(key("bg_color"), color);
    }

    public void setFontColor(int color) {
        fontColor = color;
        textColor = color;
        SPHelper.getInstance().setInt(key("font_color"), color);
    }

    public void setImgPath(String path) {
        imgPath = path;
        bgImagePath = path;
        hasBgImage = useBgImg && !TextUtils.isEmpty(path);
        SPHelper.getInstance().setString(key("img_path"), path);
    }

    public void setUseBgImg(boolean use) {
        useBgImg = use;
        hasBgImage = use && !TextUtils.isEmpty(imgPath);
        SPHelper.getInstance().setBoolean(key("use_bg_img"), use);
    }
}
