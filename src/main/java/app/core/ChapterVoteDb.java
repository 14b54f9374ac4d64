/*
 * Opens the SQLite database for chapter votes, one file per suffix, at schema version 2, creating
 * its two tables from SQL supplied by MagazineManager.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.app.IreaderApplication;

public class ChapterVoteDb extends BaseSQLiteHelper {

	public  ChapterVoteDb(String suffix) {
		// A suffix "u1" gives the file u1chapvote.db; an empty suffix gives chapvote.db.
		super(IreaderApplication.getInstance(), StringUtil.isEmpty(suffix) ? "chapvote.db" : suffix + "chapvote.db", null, 2);
	}

	@Override
	public void onCreateDatabase(SQLiteDatabase sqLiteDatabase) {
		createTables(sqLiteDatabase);
	}

	@Override
	public void onDowngradeDatabase(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// A downgrade reruns the fresh-database create statements on the existing file.
		createTables(sqLiteDatabase);
	}

	@Override
	public void onUpgradeDatabase(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			String sql;
			// Only a target version of 2 adds the isDissed column, to both chapVote and failvote.
			switch (newVersion) {
				case 2:
					sql = "ALTER TABLE chapVote ADD isDissed integer;";
					sqLiteDatabase.execSQL(sql);
					sql = "ALTER TABLE failvote ADD isDissed integer;";
					sqLiteDatabase.execSQL(sql);
					break;
			}
		}
	}

	private void createTables(SQLiteDatabase sqLiteDatabase){
        String sql;
        sql = MagazineManager.getInstance().getSQLCreateVoteCount();
        sqLiteDatabase.execSQL(sql);

        sql = MagazineManager.getInstance().getSQLCreateFailVote();
        sqLiteDatabase.execSQL(sql);
	}
}
