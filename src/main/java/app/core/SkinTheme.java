package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.theme.AbsTheme;
import com.torbedor.iReader.theme.ThemeItem;

import java.util.ArrayList;

/**
 * The reader's skin. The app ships its built-in skin only, so every resource comes from the app's
 * own resources; the skin's name and version are kept.
 */
public class SkinTheme extends AbsTheme {

    public static final String KEY_VERSION = "skin_theme_version_";

    public SkinTheme(String themeName, Context context) {
        mDefualtThemeName = themeName;
        mThemeName = themeName;
        mAppContext = context;
        mThemeItems = new ArrayList<ThemeItem>();
        mTypedValue = new TypedValue();
    }

    @Override
    public void initVersion(String themeName) {
        mThemeName = themeName;
        mCurrThemeVersion = SPHelper.getInstance().getString(KEY_VERSION + themeName, "");
    }

    /**
     * Records the version of the app's themes for themeName; true when it was another before.
     */
    @Override
    public boolean initThemeVersion(String themeName) {
        String saved = SPHelper.getInstance().getString(KEY_VERSION + themeName, "");
        String current = com.torbedor.iReader.app.APP.THEME_VERSION;
        if (current.equals(saved)) {
            return false;
        }
        SPHelper.getInstance().setString(KEY_VERSION + themeName, current);
        mCurrThemeVersion = current;
        return true;
    }

    @Override
    public Bitmap getBitmapByNoState(int resid) {
        return BitmapFactory.decodeResource(mAppContext.getResources(), resid);
    }

    @Override
    public Bitmap getBitmapByNoState160(int resid) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 160;
        options.inTargetDensity = mAppContext.getResources().getDisplayMetrics().densityDpi;
        return BitmapFactory.decodeResource(mAppContext.getResources(), resid, options);
    }

    @Override
    public int loadColor(int key) {
        return mAppContext.getResources().getColor(key);
    }

    @Override
    public Drawable theme(int key) {
        return loadDrawable(key);
    }

    @Override
    public Drawable loadDrawable(int key) {
        return mAppContext.getResources().getDrawable(key);
    }

    @Override
    public boolean isXMLDrawable(int resid) {
        return isXmlDrawble(resid);
    }

    @Override
    public boolean isNinePath(int resid) {
        return is9PathDrawble(resid);
    }

    @Override
    public void doSkin(String themeName) {
        mThemeName = themeName;
    }

    @Override
    public boolean isCurrDefaultSkin(String themeName) {
        return themeName == null || themeName.equals(mDefualtThemeName) || themeName.equals(DEFAULT_SKIN_NAME);
    }

    @Override
    public boolean loadThemeCheckXML(int resid) {
        return isXmlDrawble(resid);
    }
}
