/*
 * Manages the idea.db SQLite database through a lazily created singleton. initDatabase picks the
 * file location, deletes the copy in the unused location, and creates an IdeaDbHelper when needed,
 * storing the writable database in the inherited mDB. init and open call initDatabase(true) only
 * while no helper exists. close drops the singleton, so the next getInstance builds a new one.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

public class IdeaDbManager extends BaseDbManager {
    public IdeaDbHelper dbHelper;
    public static IdeaDbManager mIdeaDbManager;

    public static IdeaDbManager getInstance() {
        if (mIdeaDbManager == null) {
            synchronized (IdeaDbManager.class) {
                if (mIdeaDbManager == null) {
                    mIdeaDbManager = new IdeaDbManager();
                }
            }
        }
        return mIdeaDbManager;
    }

    public void initDatabase(boolean isFix) {
        String prePath = "";
        File fDB = null;
        File dDB = null;
        // With external storage available, the idea directory holds the database and the app's
        // internal database path is the copy to delete. Without it the roles are swapped and
        // prePath stays empty.
        if (SD.isAvailable(false)) {
            prePath = PATH.getIdeaDir();
            FILE.createDir(prePath);
            fDB = new File(prePath + "idea.db");

            try {
                dDB = IreaderApplication.getInstance().getDatabasePath("idea.db");
            } catch (Exception e) {
                LOG.e(e);
            }
        } else {
            fDB = IreaderApplication.getInstance().getDatabasePath("idea.db");
            dDB = new File(PATH.getIdeaDir() + "idea.db");
        }

        // 删除未使用位置中的数据库文件
        if (dDB != null && dDB.exists()) {
            dDB.delete();
        }

        synchronized (this) {

            // When the file already exists and isFix is false, no helper is created and mDB is
            // left as it was; init passes true so a helper is always attempted.
            if (!fDB.exists() || isFix) {

                try {
                    dbHelper = new IdeaDbHelper(prePath);
                    mDB = dbHelper.getWritableDatabase();
                } catch (Throwable e) {
                    LOG.e(e);
                }

            }
        }

    }

    @Override
    public void close() {
        SQLiteDatabase mDB = this.mDB;
        if (mDB != null) {
            mDB.close();
            // The singleton is cleared only when a database was open; otherwise it and its helper
            // are kept.
            mIdeaDbManager = null;
        }
    }

    @Override
    public void init() {
        if (dbHelper == null) {
            initDatabase(true);
        }
    }

    @Override
    public void open() {
        if (!isOpen()) {
            init();
            if (dbHelper != null) {
                dbHelper.getWritableDatabase();
            }
        }
    }

}
