/*
 * Stores layout and theme settings (paddings, line and section spacing, font color and day
 * background) in the theme_user_last shared preferences. load builds an instance and fills each
 * field from its preference key, falling back to the field's initial value: -1 for the numbers,
 * false and null for the background image fields. Each setter updates the field and writes it at
 * once through Util.setSetting to the prefs held by the instance. hasPaddingTop and hasUserTheme
 * compare fields with the -1 markers to tell whether the user has set a value.
 */
package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class ThemeSettings
{
    /**
     * -1 marks a value that was never set, so a stored -1 cannot be told apart from unset.
     */
    public final static float UNSET_FLOAT = -1;
    public final static int UNSET_INT = -1;
    
    /**
     * paddingTop 文字区域上空白区域,值为-1时候未设置
     */
    public float paddingTop = UNSET_FLOAT;
    public float paddingBottom = UNSET_FLOAT;
    public float paddingLeft = UNSET_FLOAT;
    public float lineSpace = UNSET_FLOAT;
    public float sectSpace = UNSET_FLOAT;
    public int fontColor = UNSET_INT;
    
    public boolean dayUseBgImg = false;
    public int dayBgColor = UNSET_INT;
    public String dayBgImgPath;
    
    /**
     * Opened for every instance, including the one load creates, so every instance writes to the
     * same preferences file that load reads.
     */
    public SharedPreferences prefs = APP.getAppContext().getSharedPreferences(
            "theme_user_last", APP.getPreferenceMode());
    
    public static ThemeSettings load()
    {
        ThemeSettings settings = new ThemeSettings();
        SharedPreferences prefs = APP.getAppContext().getSharedPreferences(
                "theme_user_last", APP.getPreferenceMode());
        // Each default is the field's initial value, so a missing key leaves the unset marker in
        // place.
        settings.paddingTop = prefs.getFloat("PaddingTop", settings.paddingTop);
        settings.paddingBottom = prefs.getFloat("PaddingBottom", settings.paddingBottom);
        settings.paddingLeft = prefs.getFloat("PaddingLeft", settings.paddingLeft);
        settings.lineSpace = prefs.getFloat("LineSpace", settings.lineSpace);
        settings.sectSpace = prefs.getFloat("SectSpace", settings.sectSpace);
        settings.fontColor = prefs.getInt("FontColor", settings.fontColor);
        
        settings.dayBgColor = prefs.getInt("DayBgColor",
                settings.dayBgColor);
        settings.dayUseBgImg = prefs.getBoolean("DayUseBgImg",
                settings.dayUseBgImg);
        settings.dayBgImgPath = prefs.getString("DayBgImgPath",
                settings.dayBgImgPath);
        
        return settings;
    }
    
    public boolean hasPaddingTop()
    {
        // Exact float comparison holds because the unset default is stored as exactly -1.
        return this.paddingTop != UNSET_FLOAT;
    }
    
    public boolean hasUserTheme()
    {
        // Only fontColor, dayBgColor and dayUseBgImg count; paddings, spacing or an image path
        // alone do not make a user theme.
        if (fontColor != UNSET_INT || dayBgColor != UNSET_INT || dayUseBgImg)
            return true;
        else
            return false;
    }
    
    public void setBgColor(int color)
    {
        this.dayBgColor = color;
        // Each setter saves under the key load reads for that field, so the value comes back on
        // the next load.
        Util.setSetting(prefs, "DayBgColor", dayBgColor);
    }
    
    public void setBgImgPath(String imgPath)
    {
        this.dayBgImgPath = imgPath;
        Util.setSetting(prefs, "DayBgImgPath", dayBgImgPath);
    }
    
    public void setFontColor(int color)
    {
        fontColor = color;
        Util.setSetting(prefs, "FontColor", fontColor);
    }
    
    public void setLineSpace(float lineSpace)
    {
        this.lineSpace = lineSpace;
        Util.setSetting(prefs, "LineSpace", lineSpace);
    }
    
    public void setPaddingBottom(float paddingBottom)
    {
        this.paddingBottom = paddingBottom;
        Util.setSetting(prefs, "PaddingBottom", paddingBottom);
    }
    
    public void setPaddingLeft(float paddingLeft)
    {
        this.paddingLeft = paddingLeft;
        Util.setSetting(prefs, "PaddingLeft", paddingLeft);
    }
    
    public void setPaddingTop(float paddingTop)
    {
        this.paddingTop = paddingTop;
        Util.setSetting(prefs, "PaddingTop", paddingTop);
    }
    
    /**
     * Saves under SectSpace, the same key load reads into sectSpace.
     */
    public void setSectSapce(float sectSpace)
    {
        this.sectSpace = sectSpace;
        Util.setSetting(prefs, "SectSpace", sectSpace);
    }
    
    public void setUseBgImg(boolean useBgImg)
    {
        dayUseBgImg = useBgImg;
        Util.setSetting(prefs, "DayUseBgImg", dayUseBgImg);
    }
}
