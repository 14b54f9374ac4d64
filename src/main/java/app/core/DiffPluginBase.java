package app.core;

import android.net.Uri;

import com.torbedor.iReader.plugin.PluginUtil;

/**
 * A plugin that can stand in for web pages: it tells which urls it matches (0 none) and the
 * plugin page to open for them ({name, version, fragment, parameters}).
 */
public abstract class DiffPluginBase {

    public abstract String getName();

    public abstract int getMatchType(String url, Uri uri);

    public abstract String[] getPluginInfo(String url, Uri uri, int type);

    /** The installed version of this plugin. */
    public String getVersion() {
        return String.valueOf(PluginUtil.getPluginNewestVersion(getName()));
    }
}
