package app.core;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * Drops what earlier versions left in the database: the tables of the old comic and vote stores.
 */
public class DatabaseCleaner {

    public static void clean() {
        DBAdapter.getInstance().execSQL("drop table if exists cartoon_paint_old");
        DBAdapter.getInstance().execSQL("drop table if exists chapter_vote_old");
    }
}
