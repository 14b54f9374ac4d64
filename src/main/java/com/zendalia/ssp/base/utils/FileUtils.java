package com.zendalia.ssp.base.utils;

import android.database.Cursor;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Files and streams of the SDK. Its directories lie under the app's cache directory.
 */
public class FileUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing left to do with a stream that will not close
            }
        }
    }

    public static void closeQuietly(Closeable first, Closeable second) {
        closeQuietly(first);
        closeQuietly(second);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** All bytes of the stream; null after a read error. */
    public static byte[] readBytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
        return out.toByteArray();
    }

    public static byte[] toByteArray(InputStream in) {
        return readBytes(in);
    }

    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    private static String dir(String name) {
        File base = Utils.getContext() == null ? new File(System.getProperty("java.io.tmpdir"))
                : Utils.getContext().getCacheDir();
        String path = new File(base, name).getAbsolutePath() + File.separator;
        ensureDirectory(path);
        return path;
    }

    public static String getTempDirPath() {
        return dir("ssp_temp");
    }

    public static String getDownloadDir() {
        return dir("ssp_download");
    }

    public static String getImageCacheDir() {
        return dir("ssp_image");
    }

    /** Where the cuid backup is kept: the app's external files, else its files directory. */
    public static String getBackupDirectory() {
        File base = null;
        if (Utils.getContext() != null) {
            base = Utils.getContext().getExternalFilesDir(null);
            if (base == null) {
                base = Utils.getContext().getFilesDir();
            }
        }
        if (base == null) {
            base = Environment.getExternalStorageDirectory();
        }
        return new File(base, ".ssp").getAbsolutePath();
    }

    /** The MD5 hex of the file, "" when it cannot be read. */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return KeyUtil.toHexString(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }
}
