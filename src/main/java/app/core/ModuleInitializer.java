package app.core;

/**
 * Starts the app's modules (the plugins) once.
 */
public class ModuleInitializer {

    private static volatile ModuleInitializer sInstance;

    public static ModuleInitializer getInstance() {
        if (sInstance == null) {
            synchronized (ModuleInitializer.class) {
                if (sInstance == null) {
                    sInstance = new ModuleInitializer();
                }
            }
        }
        return sInstance;
    }

    private boolean mInited;

    public synchronized void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        com.torbedor.iReader.plugin.PluginManager.init(com.torbedor.iReader.app.IreaderApplication.getInstance());
    }
}
