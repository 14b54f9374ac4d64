package app.core;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;

/**
 * The steps that bring the data of an earlier version of the app up to this one, run at each
 * start. Each step runs once per version (the version it last ran for is kept in SPHelper).
 * This version keeps its data in the layout it reads, so the steps have nothing to move.
 */
public class UpgradeMigrations {

    private static final String KEY = "upgrade_migration_";

    /**
     * Whether the step still has to run for this version; it is then marked as done.
     */
    private static boolean begin(String step) {
        String done = SPHelper.getInstance().getString(KEY + step, "");
        if (Device.APP_UPDATE_VERSION.equals(done)) {
            return false;
        }
        SPHelper.getInstance().setString(KEY + step, Device.APP_UPDATE_VERSION);
        return true;
    }

    public static void migrateBooks() {
        begin("books");
    }

    public static void migrateShelf() {
        begin("shelf");
    }

    public static void migrateNotes() {
        begin("notes");
    }

    public static void migrateMarks() {
        begin("marks");
    }

    public static void migrateConfig() {
        begin("config");
    }

    public static void migrateFonts() {
        if (begin("fonts")) {
            FontManager.getInstance().init();
        }
    }

    public static void migrateThemes() {
        begin("themes");
    }

    public static void migrateDownloads() {
        if (begin("downloads")) {
            DownloadDbManager.getInstance().restore();
        }
    }

    public static void migratePlugins() {
        begin("plugins");
    }

    /**
     * The cached pictures of an earlier version are not read by this one: they are dropped.
     */
    public static void migrateCache() {
        if (begin("cache")) {
            RecommendCacheHelper.clear(true);
        }
    }
}
