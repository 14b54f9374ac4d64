package app.core;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The versions of the app recorded at certain points, by slot (2: the version whose first start
 * was completed).
 */
public class SysVersionHelper {

    private static final String KEY = "sys_version_";

    public static void saveVersion(int slot, String version) {
        SPHelper.getInstance().setString(KEY + slot, version);
    }

    public static void setVersion(int slot, String version) {
        saveVersion(slot, version);
    }

    public static boolean hasVersion(int slot) {
        String version = SPHelper.getInstance().getString(KEY + slot, null);
        return version != null && version.length() > 0;
    }

    public static String getVersion(int slot) {
        return SPHelper.getInstance().getString(KEY + slot, null);
    }
}
