package app.core;

import com.torbedor.iReader.plugin.PluginManager;

/**
 * A plugin of the app that is installed from the package shipped in the app's assets.
 */
public class PluginBase extends PluginVersionChecker {

    protected final String pluginId;

    public PluginBase(String key) {
        super(key);
        pluginId = key;
    }

    public boolean install() {
        return PluginManager.installAssetPlugin(pluginId);
    }

    /**
     * Called for each installed plugin at start; the meta of the plugin is read again.
     */
    public void onInstalled() {
        getPluginMeta();
    }
}
