/*
 * Reads and writes string values in private SharedPreferences files, and reads them from the next
 * row of a Cursor, for one key or for parallel key and value arrays. Every method returns quietly
 * (null, false or no change) when the context, prefs name or key is missing, and it swallows read
 * exceptions. The array forms need keys and values of equal, nonzero length and match them by
 * index, skipping empty keys.
 */
package cn.dradaria.upgrade.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

public class IdCache {
    public static final String TAG = "IdCache";

    /**
     * Returns null when an input is missing, the key is absent, or the read throws, for example
     * when the key holds a value that is not a string.
     */
    public static String load(Context context, String prefs, String key) {
        if (context == null || TextUtils.isEmpty(prefs) || TextUtils.isEmpty(key)) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        if (sp == null) {
            return null;
        }

        try {
            return sp.getString(key, null);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Advances the cursor once, so a fresh cursor yields its first row, and returns that row's
     * value in the column named key. Returns null when there is no next row, no such column, or an
     * exception. With close true the cursor is closed even after a failure.
     */
    public static String loadFromCursor(Cursor cursor, String key, boolean close) {
        String result = null;

        if (cursor != null && !TextUtils.isEmpty(key)) {
            try {
                if (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(key);
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
            }
        }

        if (close && cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * With commit true the write is synchronous and a failed write is logged. With commit false,
     * apply queues the write and reports no failure. A null value passed to putString removes the
     * key.
     */
    public static void save(Context context, String prefs, String key, String value, boolean commit) {
        if (context == null || TextUtils.isEmpty(prefs) || TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor ed = sp.edit();
            if (ed != null) {
                ed.putString(key, value);

                if (commit) {
                    if (!ed.commit()) {
                        Log.e(TAG, "Failed to commit pref " + key);
                    }
                } else {
                    ed.apply();
                }
            }
        }
    }

    /**
     * Fills values[i] from keys[i]. Absent keys become null, while empty keys and reads that throw
     * leave the caller's entry unchanged. Example: keys {"a","","b"} with only "a" stored gives
     * {stored value, unchanged, null}.
     */
    public static void load(Context context, String prefs, String[] keys, String[] values) {
        if (context == null || TextUtils.isEmpty(prefs) || keys == null || keys.length <= 0
                || values == null || keys.length != values.length) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }

        for (int i = 0; i < keys.length; i++) {
            if (TextUtils.isEmpty(keys[i])) {
                continue;
            }
            try {
                values[i] = sp.getString(keys[i], null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The result only says whether a row was reached: a row that has none of the columns still
     * returns true with values unchanged. An exception from getColumnIndex ends the loop early.
     */
    public static boolean loadFromCursor(Cursor cursor, String[] keys, String[] values, boolean close) {
        boolean result = false;
        if (cursor != null && keys != null && keys.length > 0 && values != null
                && keys.length == values.length) {
            try {
                result = cursor.moveToNext();
            } catch (Exception e) {
                result = false;
            }

            if (result) {
                try {
                    for (int i = 0; i < keys.length; i++) {
                        if (TextUtils.isEmpty(keys[i])) {
                            continue;
                        }
                        int index = cursor.getColumnIndex(keys[i]);
                        if (index >= 0) {
                            try {
                                values[i] = cursor.getString(index);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        if (close && cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * All non-empty keys share one editor, so they are written together by a single commit or
     * apply.
     */
    public static void save(Context context, String prefs, String[] keys, String[] values, boolean commit) {
        if (context == null || TextUtils.isEmpty(prefs) || keys == null || keys.length <= 0
                || values == null || keys.length != values.length) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor ed = sp.edit();
            if (ed != null) {
                for (int i = 0; i < keys.length; i++) {
                    if (TextUtils.isEmpty(keys[i])) {
                        continue;
                    }
                    ed.putString(keys[i], values[i]);
                }

                if (commit) {
                    if (!ed.commit()) {
                        Log.e(TAG, "Failed to commit prefs");
                    }
                } else {
                    ed.apply();
                }
            }
        }
    }
}
