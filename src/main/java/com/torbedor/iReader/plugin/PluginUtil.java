package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.vellelor.iReaderFree.R;

import java.io.File;

/**
 * Where plugins live: each in its own folder under the plugin base dir, holding "plugin.meta",
 * the apk "&lt;key&gt;.apk" and its native libraries in "lib/"; its optimized dex goes to the
 * app's private "plugin_dex" dir.
 */
public class PluginUtil {
    public static final String META_FILE = "plugin.meta";

    public static final int CPU_UNKNOWN = 0;
    public static final int CPU_X86 = 1;
    public static final int CPU_ARMEABI = 2;
    public static final int CPU_ARMEABI_V7A = 3;
    public static final int CPU_ARM64_V8A = 4;
    public static final int CPU_X86_64 = 5;

    /** The plugin's folder, ending with "/"; the base dir for an empty key. */
    public static String getPlugDir(String key) {
        String base = PATH.getPluginBaseDir();
        return key == null || key.length() == 0 ? base : base + key + "/";
    }

    public static String getPathInfo(String key) {
        return getPlugDir(key);
    }

    public static String getAPKPath(String key) {
        return getPlugDir(key) + key + ".apk";
    }

    public static String getLibFileInside(String key) {
        return getPlugDir(key) + "lib/";
    }

    public static String getDexCacheParentDirectPath(String key) {
        Context context = APP.getAppContext();
        File dir = new File(context.getDir("plugin_dex", Context.MODE_PRIVATE), key);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static Plug_Manifest getManifest(String key) {
        return Plug_Manifest.read(new File(getPlugDir(key) + META_FILE));
    }

    /** The newest version known for the plugin: the installed one, 0 when it is not installed. */
    public static double getPluginNewestVersion(String key) {
        Plug_Manifest manifest = getManifest(key);
        return manifest == null ? 0 : manifest.version;
    }

    public static int getCpuArchitecture() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        switch (abi) {
            case "arm64-v8a":
                return CPU_ARM64_V8A;
            case "armeabi-v7a":
                return CPU_ARMEABI_V7A;
            case "armeabi":
                return CPU_ARMEABI;
            case "x86_64":
                return CPU_X86_64;
            case "x86":
                return CPU_X86;
            default:
                return CPU_UNKNOWN;
        }
    }

    public static boolean is64Cpu() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /** Whether the book was added to one of the user's book lists, as the book list pages noted. */
    public static Boolean isBooklistAdded(String bid) {
        return SPHelperTemp.getInstance().getBoolean("booklist_added_" + bid, false);
    }

    /**
     * Moves a plugin installed under the app's own files ("plugins/&lt;key&gt;") to the plugin base
     * dir, when it is not there already.
     */
    public static void movePluginDir(String key) {
        Context context = APP.getAppContext();
        if (context == null) {
            return;
        }
        File old = new File(new File(context.getFilesDir(), "plugins"), key);
        File current = new File(getPlugDir(key));
        if (old.isDirectory() && !new File(current, META_FILE).exists()) {
            current.getParentFile().mkdirs();
            if (current.exists()) {
                com.torbedor.iReader.tools.FILE.deleteDirectory(current);
            }
            old.renameTo(current);
        }
    }

    public static void activityRightInRightOut(Activity activity) {
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public static void setBookDetailWindowAnim(Window window) {
        window.setWindowAnimations(R.style.Animation_menuAnim);
    }

    public static void setBottomInWindowAnim(Window window) {
        window.setWindowAnimations(R.style.Animation_menuAnim);
    }
}
