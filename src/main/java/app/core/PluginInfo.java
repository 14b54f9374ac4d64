package app.core;

import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PlatForm;

/**
 * A plugin whose main class the app loads and runs (e.g. the speech plugin).
 */
public class PluginInfo extends PluginVersionChecker {
    private Plug_Manifest mCachedMeta;

    public PluginInfo(String key) {
        super(key);
    }

    /** The manifest as first read by this object. */
    public Plug_Manifest getPluginMetaWithCacheMeta() {
        if (mCachedMeta == null) {
            mCachedMeta = getPluginMeta();
        }
        return mCachedMeta;
    }

    /**
     * Loads the plugin's main class through the platform: onNotInstalled without the plugin,
     * onNeedUpdate when its class cannot be loaded, else onLoaded.
     */
    public void loadPlugin(PlatForm platform, PluginLoadCallback callback) {
        if (!isInstall(NO_CHECK_VERSION, true)) {
            callback.onNotInstalled();
            return;
        }
        callback.onLoadStart();
        Class<?> cls = null;
        try {
            cls = platform.getAPPContext().getClassLoader().loadClass(getPluginMetaWithCacheMeta().mainClass);
        } catch (Throwable e) {
            cls = null;
        }
        callback.onLoadEnd();
        if (cls == null) {
            callback.onNeedUpdate();
        } else {
            callback.onLoaded(cls);
        }
    }
}
