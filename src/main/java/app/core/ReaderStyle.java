/*
 * Holds one named reading style (line spacing, paragraph spacing and indent) stored in its own
 * SharedPreferences file, plus layout bases tuned to screen size and kept in static fields. Every
 * construction rewrites those statics from DeviceInfor.getScreenInch, which is why loadStyle
 * builds the object before reading stored values. The setters change the field and persist it at
 * once through Util.setSetting, under the same key that loadStyle reads.
 */
package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

/**
 * 阅读界面风格
 *
 */
public class ReaderStyle
{
    /**
     * This and the other bases below are rewritten by every constructor call to match the screen
     * size.
     */
    public static float indentBase = 0.1f;
    public static float fontScale = 1;

    public static float paraSpaceBase = 0.3f;
    public static float scaleBase = 1.2f;

    /**
     * Defaults for phones and unmatched sizes; the SEVEN and TEN groups below replace them for
     * larger screens.
     */
    public static final float LINE_SPACE_MIN = 0.1f;
    public static final float LINE_SPACE_DEFAULT = 0.22f;
    public static final float FONT_SCALE_DEFAULT = 1;
    public static final float PARA_SPACE_MIN = 0.3f;

    public static final float SECT_SPACE_DEFAULT = 0.5f;
    /** The largest line and paragraph spacing the custom distance window offers. */
    public static final float MAX_LINE_SPACE = 1.0f;
    public static final float MAX_PARAGRAPH_SPACE = 2.0f;
    public static final float SCALE_MAX = 1.2f;

    //------7英寸
    public static final float LINE_SPACE_MIN_SEVEN = 0.1f;
    public static final float LINE_SPACE_DEFAULT_SEVEN = 0.22f;
    public static final float FONT_SCALE_SEVEN = 0.8f;
    public static final float PARA_SPACE_SEVEN = 0.3f;

    public static final float SECT_SPACE_SEVEN = 0.5f;
    public static final float SCALE_SEVEN = 1.2f;

    //-------10英寸
    public static final float LINE_SPACE_MIN_TEN = 0.1f;
    public static final float LINE_SPACE_TEN = 0.4f;
    public static final float FONT_SCALE_TEN = 1;
    public static final float PARA_SPACE_TEN = 0.3f;

    public static final float SECT_SPACE_TEN = 1;
    public static final float SCALE_MAX_TEN = 1.2f;


    /**
     * Set by loadStyle; the setters write through it.
     */
    public SharedPreferences preferences;
    public String styleName;
    public String styleThumb;
    public float lineSpace;
    /**
     * Stored under the key SectSpace.
     */
    public float paragraphSpace;
    public float indentChar;


    /**
     * Fallbacks that loadStyle uses when a style has no stored LineSpace or SectSpace; each
     * constructor sets them.
     */
    public static float defaultLineSpace = LINE_SPACE_DEFAULT;
    public static float defaultSectSpace = SECT_SPACE_DEFAULT;

    public ReaderStyle()
    {
        // 按屏幕尺寸设置默认值
        switch (DeviceInfor.getScreenInch())
        {
            // THREE to SIX, and any unlisted size, get the phone values. A TEN screen gives
            // defaultLineSpace 0.4 and defaultSectSpace 1, while SEVEN keeps the phone spacing but
            // sets fontScale to 0.8.
            case THREE:
            case FOUR:
            case FIVE:
            case SIX:
                defaultLineSpace = LINE_SPACE_DEFAULT;
                defaultSectSpace = SECT_SPACE_DEFAULT;
                indentBase = 0.1f;
                fontScale = 1;
                paraSpaceBase = PARA_SPACE_MIN;
                scaleBase = SCALE_MAX;
                break;
            case SEVEN:
                defaultLineSpace = LINE_SPACE_DEFAULT_SEVEN;
                defaultSectSpace = SECT_SPACE_SEVEN;
                indentBase = 0.1f;
                fontScale = FONT_SCALE_SEVEN;
                paraSpaceBase = PARA_SPACE_SEVEN;
                scaleBase = SCALE_SEVEN;
                break;
            case TEN:
                defaultLineSpace =LINE_SPACE_TEN;
                defaultSectSpace =SECT_SPACE_TEN;
                indentBase = 0.1f;
                fontScale = FONT_SCALE_TEN;
                paraSpaceBase = PARA_SPACE_TEN;
                scaleBase = SCALE_MAX_TEN;
                break;
            default:
                defaultLineSpace = LINE_SPACE_DEFAULT;
                defaultSectSpace = SECT_SPACE_DEFAULT;
                indentBase = 0.1f;
                fontScale = 1;
                paraSpaceBase = PARA_SPACE_MIN;
                scaleBase = SCALE_MAX;
                break;
        }
    }

    public static ReaderStyle loadStyle(String styleKey)
    {
        // Constructing first sets defaultLineSpace and defaultSectSpace for this screen, and the
        // reads below fall back to those values.
        ReaderStyle style = new ReaderStyle();
        SharedPreferences pref = APP.getAppContext().getSharedPreferences(styleKey,
                APP.getPreferenceMode());
        style.setSharedPreference(pref);
        // A missing name defaults to "@string/custom", which is then passed through APP.getString
        // with the raw text as the fallback.
        String name = pref.getString("StyleName", "@string/custom");
        name = APP.getString(name, name);
        style.styleName = name;

        style.styleThumb = pref.getString("StyleThumb", null);

        // Example: on a TEN screen, a style with no stored LineSpace gets 0.4.
        style.lineSpace = pref.getFloat("LineSpace", defaultLineSpace);

        style.paragraphSpace = pref.getFloat("SectSpace", defaultSectSpace);

        style.indentChar = pref.getFloat("IndentChar", 2);

        return style;
    }

    private void setSharedPreference(SharedPreferences pref)
    {
        preferences = pref;
    }

    public void setIndentChar(float indent)
    {
        this.indentChar = indent;
        // Persisted under IndentChar, the key loadStyle reads back, where an unset value falls
        // back to 2.
        Util.setSetting(preferences, "IndentChar", indent);
    }

    public void setLineSpace(float lineSpace)
    {
        this.lineSpace = lineSpace;
        Util.setSetting(preferences, "LineSpace", lineSpace);
    }

    public void setSectSpace(float sectSpace)
    {
        // Paragraph spacing is kept under the SectSpace key, matching loadStyle.
        this.paragraphSpace = sectSpace;
        Util.setSetting(preferences, "SectSpace", sectSpace);
    }
}
