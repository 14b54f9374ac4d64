package com.torbedor.iReader.plugin;

import android.app.Application;
import android.content.Context;

import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import dalvik.system.BaseDexClassLoader;

/**
 * Installs the app's plugins and keeps the list of the installed ones. A plugin ships as the asset
 * "plugins/&lt;key&gt;.zip" (its plugin.meta, apk and libs) or is downloaded into the same form;
 * installing unpacks it into its folder (PluginUtil). A diff plugin's apk is added to the app's
 * own class loader when loaded. A plugin that is not there is simply not installed.
 */
public class PluginManager {
    public static final String ASSET_DIR = "plugins";
    public static final String BOOKSTORE_PLUGIN = "pluginwebdiff_bookstore";

    private static Context sContext;
    private static final ConcurrentHashMap<String, Plug_Manifest> sInstalled = new ConcurrentHashMap<>();
    private static final Map<String, Double> sLoaded = new ConcurrentHashMap<>();

    public static void init(Application application) {
        sContext = application;
        File[] dirs = new File(PluginUtil.getPlugDir("")).listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            Plug_Manifest manifest = PluginUtil.getManifest(dir.getName());
            if (manifest != null) {
                sInstalled.put(dir.getName(), manifest);
            }
        }
    }

    public static ConcurrentHashMap<String, Plug_Manifest> getInstalledPlugin() {
        return sInstalled;
    }

    public static boolean isInstall(String key) {
        Plug_Manifest manifest = sInstalled.get(key);
        if (manifest == null) {
            manifest = PluginUtil.getManifest(key);
            if (manifest != null) {
                sInstalled.put(key, manifest);
            }
        }
        return manifest != null && new File(PluginUtil.getAPKPath(key)).exists();
    }

    /**
     * Installs the plugin shipped in the assets; false when none ships or it cannot be unpacked.
     */
    public static synchronized boolean installAssetPlugin(String key) {
        if (sContext == null) {
            return false;
        }
        InputStream in;
        try {
            in = sContext.getAssets().open(ASSET_DIR + "/" + key + ".zip");
        } catch (Exception e) {
            return false;
        }
        File dir = new File(PluginUtil.getPlugDir(key));
        try {
            unzip(in, dir);
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
        Plug_Manifest manifest = PluginUtil.getManifest(key);
        if (manifest == null) {
            return false;
        }
        sInstalled.put(key, manifest);
        return true;
    }

    private static void unzip(InputStream in, File dir) throws Exception {
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    public static boolean installAdPlugin(String key) {
        return isInstall(key) || installAssetPlugin(key);
    }

    /** Installs every plugin shipped in the assets that is not installed yet. */
    public static void installInitPlugins() {
        if (sContext == null) {
            return;
        }
        String[] names;
        try {
            names = sContext.getAssets().list(ASSET_DIR);
        } catch (Exception e) {
            return;
        }
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (name.endsWith(".zip")) {
                String key = name.substring(0, name.length() - 4);
                if (!isInstall(key)) {
                    installAssetPlugin(key);
                }
            }
        }
    }

    public static void installAssetPluginOnThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                installInitPlugins();
            }
        }, "install_asset_plugin").start();
    }

    /**
     * Adds the installed diff plugin's apk to the app's class loader, once per version; false when
     * it is not installed or cannot be added.
     */
    public static synchronized boolean loadDiffPlugin(String key) {
        if (sContext == null || !isInstall(key)) {
            return false;
        }
        double version = sInstalled.get(key).version;
        Double loaded = sLoaded.get(key);
        if (loaded != null && loaded >= version) {
            return true;
        }
        try {
            Method addDexPath = BaseDexClassLoader.class.getMethod("addDexPath", String.class);
            addDexPath.invoke(sContext.getClassLoader(), PluginUtil.getAPKPath(key));
        } catch (Throwable e) {
            LOG.e(e);
            return false;
        }
        sLoaded.put(key, version);
        return true;
    }

    /** Reads the plugin's manifest again, so that a newly installed version is the one loaded. */
    public static boolean loadLastVersionDiffPlugin(String key) {
        Plug_Manifest manifest = PluginUtil.getManifest(key);
        if (manifest != null) {
            sInstalled.put(key, manifest);
        }
        return loadDiffPlugin(key);
    }

    /** The installed book store plugin's version, "0" without it. */
    public static String getBookStoreVersion() {
        Plug_Manifest manifest = isInstall(BOOKSTORE_PLUGIN) ? sInstalled.get(BOOKSTORE_PLUGIN) : null;
        return manifest == null ? "0" : String.valueOf(manifest.version);
    }

    public static void onAppExit() {
        sLoaded.clear();
    }
}
