package app.core;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads the code of one plugin from its package.
 */
public class PluginClassLoader extends DexClassLoader {

    private final String mPluginName;
    private final String mApkPath;
    private final String mPathInfo;

    public PluginClassLoader(String pluginName, String apkPath, String optimizedDir, String libraryPath,
                             String pathInfo, ClassLoader parent) {
        super(apkPath, optimizedDir, libraryPath, parent);
        mPluginName = pluginName;
        mApkPath = apkPath;
        mPathInfo = pathInfo;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public String getPathInfo() {
        return mPathInfo;
    }

    /**
     * Whether the plugin's package is there to load from.
     */
    public boolean isLoaded() {
        return mApkPath != null && new File(mApkPath).isFile();
    }
}
