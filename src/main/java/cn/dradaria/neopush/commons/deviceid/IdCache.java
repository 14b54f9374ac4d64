package cn.dradaria.neopush.commons.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.Properties;

/**
 * 缓存加载和保存辅助类，基于文件锁，用以支持多进程。
 */
public class IdCache {
    private static final String TAG = "IdCache";

    /**
     * The defaults are synchronous commit, single-process mode, and a 5000 ms lock timeout.
     */
    private boolean syncCommit = true;
    private boolean multiProcess = false;
    private long lockTimeout = 5 * 1000;

    /**
     * 设置是否同步提交文件
     *
     * @param syncCommit true：{@link android.content.SharedPreferences.Editor#commit()}
     *                   false：{@link android.content.SharedPreferences.Editor#apply()}
     */
    public void setSPCommitNow(boolean syncCommit) {
        this.syncCommit = syncCommit;
    }

    /**
     * 设置是否允许多进程存取缓存文件
     */
    public void enableSPMultiProcess(boolean multiProcess) {
        this.multiProcess = multiProcess;
    }

    /**
     * 设置文件锁超时时间，不得低于20ms
     *
     * @param lockTimeout milliseconds
     */
    public void setFlockTimeout(long lockTimeout) {
        this.lockTimeout = lockTimeout;
    }

    /**
     * Arguments that are null, empty or of unequal length make this a no-op. Empty keys and absent
     * entries leave their values slot untouched.
     */
    public void loadFromSP(Context context, String prefs, String[] keys, String[] values) {
        if (context == null || TextUtils.isEmpty(prefs) || keys == null || keys.length < 1
                || values == null || keys.length != values.length) {
            return;
        }
        SharedPreferences sp =
                context.getSharedPreferences(prefs, multiProcess ? Context.MODE_MULTI_PROCESS
                        : Context.MODE_PRIVATE);
        if (sp != null) {
            for (int i = 0; i < keys.length; i++) {
                if (!TextUtils.isEmpty(keys[i])) {
                    try {
                        values[i] = sp.getString(keys[i], null);
                    } catch (Exception e) {
                    /*Nothing to do, ignore*/
                    }
                }
            }
        }
    }

    public void saveToSP(Context context, String prefs, String[] keys, String[] values) {
        if (context == null || TextUtils.isEmpty(prefs) || keys == null || keys.length < 1
                || values == null || keys.length != values.length) {
            return;
        }
        SharedPreferences sp =
                context.getSharedPreferences(prefs, multiProcess ? Context.MODE_MULTI_PROCESS
                        : Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                for (int i = 0; i < keys.length; i++) {
                    if (TextUtils.isEmpty(keys[i])) {
                        continue;
                    }
                    // A null value is passed through as stored.
                    editor.putString(keys[i], values[i]);
                }
                if (syncCommit) {
                    if (!editor.commit()) {
                        Log.e(TAG, "Failed to commit prefs");
                    }
                } else {
                    editor.apply();
                }
            }
        }
    }

    /**
     * A missing or unreadable file leaves values unchanged.
     */
    public void loadFromFile(Context context, String file, String[] keys, String[] values) {
        if (context == null || TextUtils.isEmpty(file) || keys == null || keys.length < 1
                || values == null || keys.length != values.length) {
            return;
        }
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(file);
            Properties properties = new Properties();
            properties.load(fis);
            // 设置到KEYS指定的属性里去
            for (int i = 0; i < keys.length; i++) {
                if (!TextUtils.isEmpty(keys[i])) {
                    try {
                        values[i] = properties.getProperty(keys[i]);
                    } catch (Exception e) {
                    /*Nothing to do, ignore*/
                    }
                }
            }
        } catch (Exception e) {
        /*Nothing to do, ignore*/
        } finally {
            closeQuietly(fis);
        }
    }

    /**
     * This is read-modify-write, so keys not listed here survive. A null value removes its key. If
     * the read fails, the write starts from empty properties and replaces the whole file.
     */
    public void saveToFile(Context context, String file, String[] keys, String[] values) {
        if (context == null || TextUtils.isEmpty(file) || keys == null || keys.length < 1
                || values == null || keys.length != values.length) {
            return;
        }
        FileInputStream fis = null;
        // 先读取已有属性
        Properties properties = new Properties();
        try {
            fis = context.openFileInput(file);
            properties.load(fis);
        } catch (Exception e) {
            /*Nothing to do, ignore*/
        } finally {
            closeQuietly(fis);
        }
        FileOutputStream fos = null;
        // 得到值设置到属性里去
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(keys[i])) {
                try {
                    if (values[i] != null) {
                        properties.setProperty(keys[i], values[i]);
                    } else {
                        properties.remove(keys[i]);
                    }
                } catch (Exception e) {
                /*Nothing to do, ignore*/
                }
            }
        }
        try {
            //打开并保存到文件
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            properties.store(fos, null);
        } catch (Exception e) {
            Log.e(TAG, "Failed to save to file " + e);
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Only the first row is read. Returns false when there is no row. With closeQuiet the cursor
     * is closed even when the arguments are rejected.
     */
    public boolean loadFromCursor(Cursor cursor, String[] keys, String[] values, boolean closeQuiet) {
        boolean res = false;
        if (cursor != null && keys != null && keys.length > 0 && values != null
                && keys.length == values.length) {
            try {
                res = cursor.moveToNext();
            } catch (Exception e) {
                res = false;
            }
            if (res) {
                try {
                    // 设置到KEYS指定的属性里去
                    for (int i = 0; i < keys.length; i++) {
                        if (TextUtils.isEmpty(keys[i])) {
                            continue;
                        }
                        int colIdx = cursor.getColumnIndex(keys[i]);
                        if (colIdx < 0) {
                            continue;
                        }
                        try {
                            values[i] = cursor.getString(colIdx);
                        } catch (Exception e) {
                        /*Nothing to do, ignore*/
                        }
                    }
                } catch (Exception e) {
                /*Nothing to do, ignore*/
                }
            }
        }
        if (closeQuiet && cursor != null) {
            cursor.close();
        }
        return res;
    }

    /**
     * Tries once every 20 ms, lockTimeout / 20 times. The 5000 ms default gives 250 tries. A
     * timeout under 20 gives 0, but the do-while still tries once. Returns null on timeout.
     */
    public Object obtainFileLock(Context context, String fname) {
        FlockHolder hnd = null;
        if (context != null && !TextUtils.isEmpty(fname)) {
            // 尝试获取锁，至少尝试一次
            long mod = 20; // milliseconds
            long times = lockTimeout / mod;
            int retry = 0;
            do {
                hnd = new FlockHolder();
                try {
                    // The lock file sits in the app's files directory as ".lock_" + fname. Each
                    // attempt opens a new stream on it.
                    File ff = new File(context.getFilesDir(), ".lock_" + fname);
                    hnd.stream = new FileOutputStream(ff);
                    // tryLock does not block. It returns null when another process holds the lock.
                    // An overlapping lock in this process throws, which is caught and retried.
                    hnd.lock = hnd.stream.getChannel().tryLock();
                    if (hnd.lock != null && hnd.lock.isValid()) {
                        break;
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Failed to obtain file lock " + e);
                }
                // Each failed attempt's stream is closed before the next one opens.
                releaseFileLock(hnd);
                hnd = null;
                // There is no sleep after the final attempt.
                if (retry < times - 1) {
                    try {
                        Thread.sleep(mod);
                    } catch (Exception e) {
                    /*Nothing to do, ignore*/
                    }
                }
                retry++;
            } while (retry < times);
            if (hnd == null) {
                Log.i(TAG, "Can't obtain file lock, timeout !");
            }
        }
        return hnd;
    }

    /**
     * Null or foreign handles are ignored, so the result of a timed-out acquire can be passed
     * straight in.
     */
    public void releaseFileLock(Object hnd) {
        if (hnd instanceof FlockHolder) {
            FlockHolder fh = (FlockHolder) hnd;
            if (fh.lock != null) {
                try {
                    fh.lock.release();
                } catch (Exception e) {
                /*Nothing to do, ignore*/
                }
            }
            closeQuietly(fh.stream);
        }
    }

    private void closeQuietly(Closeable conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e) {
            /*Nothing to do, ignore*/
            }
        }
    }

    private static class FlockHolder {
        FileLock lock;
        FileOutputStream stream;
    }
}
