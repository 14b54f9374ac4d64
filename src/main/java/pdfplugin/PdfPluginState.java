package pdfplugin;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;

/**
 * Whether the PDF plugin must be updated: an installed version older than the one this app needs.
 */
public class PdfPluginState {
    public static final String PLUGIN_KEY = "pluginwebdiff_pdf";
    public static final double MIN_VERSION = 1.0;

    private static PdfPluginState sInstance;

    public static synchronized PdfPluginState getInstance() {
        if (sInstance == null) {
            sInstance = new PdfPluginState();
        }
        return sInstance;
    }

    public boolean needsUpdate() {
        return PluginManager.isInstall(PLUGIN_KEY) && PluginUtil.getPluginNewestVersion(PLUGIN_KEY) < MIN_VERSION;
    }
}
