package app.core;

import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * A plugin judged by its installed manifest: installed, which version, and whether a version is
 * newer.
 */
public class PluginVersionChecker extends AbsPlugin {
    public PluginVersionChecker(String key) {
        super(key);
    }

    public Plug_Manifest getPluginMeta() {
        return PluginUtil.getManifest(pluginKey);
    }

    @Override
    protected boolean isAvailable() {
        return isInstall(NO_CHECK_VERSION, true);
    }

    @Override
    public double getCurrVersion() {
        Plug_Manifest meta = getPluginMeta();
        return meta == null ? 0 : meta.version;
    }

    @Override
    public boolean isInstall(double version, boolean isCheckFileExists) {
        Plug_Manifest meta = getPluginMeta();
        if (meta == null || meta.version < version) {
            return false;
        }
        return !isCheckFileExists || new File(PluginUtil.getAPKPath(pluginKey)).exists();
    }

    @Override
    public boolean hasUpdate(double revision) {
        return revision > getCurrVersion();
    }

    @Override
    public String getPluginName() {
        return pluginKey;
    }

    @Override
    public boolean uninstall() {
        PluginManager.getInstalledPlugin().remove(pluginKey);
        return FILE.deleteDirectory(new File(PluginUtil.getPlugDir(pluginKey)));
    }
}
