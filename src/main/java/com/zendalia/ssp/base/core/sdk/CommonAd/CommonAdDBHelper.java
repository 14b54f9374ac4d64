/*
 * Creates and opens the SQLite database that holds one row per ad, a unique text id plus a text
 * payload, and supplies the SQL the manager uses to replace, select and delete a row by id.
 */
package com.zendalia.ssp.base.core.sdk.CommonAd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CommonAdDBHelper extends SQLiteOpenHelper {
  private static final String DB_NAME = "ssp_common_ad_info.db";
  private static final int DB_VERSION = 1;

  /**
   * 广告表
   */
  static final String TABLE_NAME = "common_ad_info";
  static final String COLUMN_AD_ID = "common_ad_id";
  static final String COLUMN_AD_DATA = "common_ad_data";

  private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
      + TABLE_NAME
      + " ( "
      + COLUMN_AD_ID
      + " TEXT UNIQUE , "
      + COLUMN_AD_DATA
      + " TEXT )";

  /**
   * REPLACE INTO on the UNIQUE id column means saving an id that already exists overwrites its row
   * rather than adding a second one.
   */
  static final String SQL_INSERT_AD  = "REPLACE INTO "
      + TABLE_NAME
      + "( "
      + COLUMN_AD_ID
      + " , "
      + COLUMN_AD_DATA
      + " ) VALUES (?,?)";
  static final String SQL_SELECT_AD = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_AD_ID + " = ?";
  static final String SQL_DELETE_AD = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_AD_ID + " = ?";

  CommonAdDBHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL(SQL_CREATE_TABLE);
  }

  /**
   * Any version change drops the table and creates it again, so stored ads are discarded, not
   * migrated.
   */
  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    db.execSQL(SQL_CREATE_TABLE);
  }

}
