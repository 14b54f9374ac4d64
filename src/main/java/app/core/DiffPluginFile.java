/*
 * Installs a plugin through the base class and, only when that succeeds, loads it as a diff plugin
 * by its id.
 */
package app.core;

import com.torbedor.iReader.plugin.PluginManager;

public class DiffPluginFile extends PluginBase {
    public DiffPluginFile(String str) {
        super(str);
    }

    @Override
    public boolean install() {
        boolean installed = super.install();
        if (installed) {
            PluginManager.loadDiffPlugin(this.pluginId);
        }
        return installed;
    }
}
