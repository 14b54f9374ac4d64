/*
 * Opens the SQLite task database through SQLiteOpenHelper at schema version 4, with one shared
 * instance built lazily by getInstance. The table SQL comes from AdScheduleManager: onCreate runs
 * it on a new file, onUpgrade runs it again, and onDowngrade drops the known tables before
 * recreating them.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

public class TaskDatabaseHelper extends SQLiteOpenHelper {
    /**
     * A file stored at a lower version makes SQLiteOpenHelper call onUpgrade; a file stored at a
     * higher version goes to onDowngrade.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "task.db";
    public static TaskDatabaseHelper instance;
    public boolean upgraded = false;

    public TaskDatabaseHelper() {
        super(IreaderApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public TaskDatabaseHelper(String name) {
        // An empty name gives "task.db", while "u1" gives "u1task.db", a separate file.
        super(IreaderApplication.getInstance(), StringUtil.isEmpty(name) ? DATABASE_NAME : name + DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Drops seven table names, three more than createAllTables creates.
     */
    private void dropAllTables(SQLiteDatabase db) {
        db.execSQL("drop table if exists featuretask");
        db.execSQL("drop table if exists todayReadTask");
        db.execSQL("drop table if exists histroyReadTime");
        db.execSQL("drop table if exists todayAccumalateReadTime");
        db.execSQL("drop table if exists todayDuration");
        db.execSQL("drop table if exists histroyDuration");
        db.execSQL("drop table if exists todayAccumalateDuration");
    }

    private void createAllTables(SQLiteDatabase db) {
        db.execSQL(AdScheduleManager.getInstance().getSQLCreateFeatureTask());
        db.execSQL(AdScheduleManager.getInstance().getSqlCreateTodayReadTask());
        db.execSQL(AdScheduleManager.getInstance().getSqlCreateHistroyReadTime());
        db.execSQL(AdScheduleManager.getInstance().getSqlCreateTodayReadTime());
    }

    /**
     * The double-checked lock on the class makes concurrent first calls build a single helper,
     * which always uses the default file name.
     */
    public static TaskDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (TaskDatabaseHelper.class) {
                if (instance == null) {
                    instance = new TaskDatabaseHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        createAllTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.E("TaskMgr", "onDowngrade \noldVersion = " + oldVersion + ", newVersion =" + newVersion);
        // All rows are lost here, because the tables are dropped before they are recreated.
        dropAllTables(db);
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.E("TaskMgr", "onUpgrade \noldVersion = " + oldVersion + ", newVersion =" + newVersion);
        createAllTables(db);
        // Nothing is dropped on upgrade; upgraded records that this callback ran for this helper
        // instance.
        upgraded = true;
    }

}
