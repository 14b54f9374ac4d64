package app.core;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.DB.SPHelper;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fonts the user added, by the md5 of their file: path and type, kept in SPHelper.
 */
public class FontManager {

    private static volatile FontManager sInstance;

    public static FontManager getInstance() {
        if (sInstance == null) {
            synchronized (FontManager.class) {
                if (sInstance == null) {
                    sInstance = new FontManager();
                }
            }
        }
        return sInstance;
    }

    public static final String KEY_FONTS = "font_manager_fonts";

    private JSONObject mFonts = new JSONObject();

    public synchronized void init() {
        try {
            mFonts = new JSONObject(SPHelper.getInstance().getString(KEY_FONTS, "{}"));
        } catch (Exception e) {
            mFonts = new JSONObject();
        }
    }

    public synchronized boolean contains(String md5) {
        return md5 != null && mFonts.has(md5);
    }

    public synchronized void addFont(String md5, String path, int type) {
        try {
            JSONObject font = new JSONObject();
            font.put("path", path);
            font.put("type", type);
            mFonts.put(md5, font);
            SPHelper.getInstance().setString(KEY_FONTS, mFonts.toString());
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
    }

    /**
     * A font's name is its file's name without the extension.
     */
    public String getFontName(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public synchronized List<String> getFontNames() {
        List<String> names = new ArrayList<String>();
        Iterator<String> keys = mFonts.keys();
        while (keys.hasNext()) {
            JSONObject font = mFonts.optJSONObject(keys.next());
            if (font != null) {
                names.add(getFontName(font.optString("path")));
            }
        }
        return names;
    }

    /**
     * The fonts of a type: path to name.
     */
    public synchronized ArrayMap<String, String> getFontMap(int type) {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        Iterator<String> keys = mFonts.keys();
        while (keys.hasNext()) {
            JSONObject font = mFonts.optJSONObject(keys.next());
            if (font != null && font.optInt("type") == type) {
                String path = font.optString("path");
                map.put(path, getFontName(path));
            }
        }
        return map;
    }
}
