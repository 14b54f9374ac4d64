package cn.dradaria.neopush.database;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dradaria.neopush.protocol.model.message.MessageContent;
import cn.dradaria.neopush.protocol.model.message.MsgNotifyContent;

/**
 * Reads and writes the push service's message tables. Shown notifications are kept in
 * msg_notify, so a repeat for the same app notify id on the same day reuses its notification.
 */
public class MessageDbHelper {
    public static final String MESSAGE_TABLE_NOTIFY = "msg_notify";
    private static final long DAY = 24L * 60L * 60L * 1000L;

    private static SQLiteDatabase open(Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).openDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE_NOTIFY + "("
                + "_id INTEGER PRIMARY KEY autoincrement,"
                + "package_name TEXT,"
                + "notify_id INTEGER,"
                + "server_notify_id INTEGER,"
                + "show_time LONG,"
                + "show_day LONG);");
        return db;
    }

    private static void close(Context context) {
        DatabaseHelper.getInstance(context).closeDatabase();
    }

    public static MsgNotifyContent getMsgNotify(Context context, long time, String packageName, int serverNotifyId) {
        MsgNotifyContent content = null;
        try {
            SQLiteDatabase db = open(context);
            Cursor c = db.query(MESSAGE_TABLE_NOTIFY, null,
                    "package_name=? AND server_notify_id=? AND show_day=?",
                    new String[]{String.valueOf(packageName), String.valueOf(serverNotifyId),
                            String.valueOf(time / DAY)}, null, null, "show_time DESC", "1");
            if (c.moveToFirst()) {
                content = new MsgNotifyContent();
                content.id = c.getInt(c.getColumnIndex("_id"));
                content.packageName = c.getString(c.getColumnIndex("package_name"));
                content.notifyId = c.getInt(c.getColumnIndex("notify_id"));
                content.serverNotifyId = c.getInt(c.getColumnIndex("server_notify_id"));
                content.showTime = c.getLong(c.getColumnIndex("show_time"));
                content.showDay = c.getLong(c.getColumnIndex("show_day"));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(context);
        }
        return content;
    }

    public static void cacheNewNotify(Context context, long time, String packageName, int notifyId, int serverNotifyId) {
        try {
            SQLiteDatabase db = open(context);
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            values.put("notify_id", notifyId);
            values.put("server_notify_id", serverNotifyId);
            values.put("show_time", time);
            values.put("show_day", time / DAY);
            db.insert(MESSAGE_TABLE_NOTIFY, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(context);
        }
    }

    public static long getLastNotifyTime(Context context, int notifyId) {
        long time = 0L;
        try {
            SQLiteDatabase db = open(context);
            Cursor c = db.query(MESSAGE_TABLE_NOTIFY, new String[]{"show_time"}, "notify_id=?",
                    new String[]{String.valueOf(notifyId)}, null, null, "show_time DESC", "1");
            if (c.moveToFirst()) {
                time = c.getLong(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(context);
        }
        return time;
    }

    public static void notifyMessage(Context context, long messageId) {
        try {
            SQLiteDatabase db = open(context);
            ContentValues values = new ContentValues();
            values.put("has_notified", 1);
            db.update(DatabaseHelper.MESSAGE_TABLE_NAME, values, "message_id=?",
                    new String[]{String.valueOf(messageId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(context);
        }
    }

    /** The user's notification switch; 1 (on) when the user has none stored. */
    public static int getSwitchByUId(Context context, String uid) {
        int swt = 1;
        try {
            SQLiteDatabase db = open(context);
            Cursor c = db.query(DatabaseHelper.MESSAGE_TABLE_SWITCH, new String[]{"switch"},
                    "user_id=?", new String[]{String.valueOf(uid)}, null, null, null);
            if (c.moveToFirst()) {
                swt = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(context);
        }
        return swt;
    }

    /** Stores a message unless its id is already stored; true when it was new or the store failed. */
    public static boolean cacheNewMessage(Context context, MessageContent msg) {
        boolean isNew = false;
        try {
            SQLiteDatabase db = open(context);
            Cursor c = db.query(DatabaseHelper.MESSAGE_TABLE_NAME, new String[]{"_id"},
                    "message_id=?", new String[]{String.valueOf(msg.messageId)}, null, null, null);
            boolean exists = c.moveToFirst();
            c.close();
            if (!exists) {
                ContentValues values = new ContentValues();
                values.put("message_id", msg.messageId);
                values.put("insert_time", System.currentTimeMillis());
                values.put("message_sub_type", msg.type);
                values.put("content", msg.content);
                values.put("title", msg.title);
                values.put("description", msg.description);
                values.put("notify_id", msg.notifyId);
                values.put("notify_type", msg.notifyType);
                values.put("package_name", msg.packageName);
                values.put("show_time", msg.showtime);
                values.put("overdate_time", msg.overDatetime);
                values.put("has_notified", 0);
                values.put("has_clicked", 0);
                values.put("has_passthroughed", 0);
                values.put("extra", msg.extra);
                isNew = db.insertOrThrow(DatabaseHelper.MESSAGE_TABLE_NAME, null, values) != -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isNew = true;
        } finally {
            close(context);
        }
        return isNew;
    }

    /** Puts the stored message's title, description, content and extra into out. */
    public static void readMessage(Context context, long messageId, Bundle out) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        try {
            SQLiteDatabase db = helper.openDatabase();
            Cursor c = db.query(DatabaseHelper.MESSAGE_TABLE_NAME,
                    new String[]{"title", "description", "content", "extra"}, "message_id=?",
                    new String[]{String.valueOf(messageId)}, null, null, null);
            if (c.moveToFirst()) {
                out.putString("title", c.getString(0));
                out.putString("description", c.getString(1));
                out.putString("content", c.getString(2));
                out.putString("extra", c.getString(3));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.closeDatabase();
        }
    }
}
