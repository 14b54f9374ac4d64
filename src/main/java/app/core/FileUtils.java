/*
 * Static file helpers. getFileSize, isFileExist, delete, renameFile and the String overload of
 * readFileToString return 0, false or null for null or empty paths instead of throwing.
 * readFileToString loads a whole file as UTF-8 text through a 4 KB buffer. renameFile clears the
 * target and creates its parent folders before moving, and writeBytesToFile replaces a file's
 * contents with a byte array. closeQuietly releases streams, only printing any close error.
 */
package app.core;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A null argument is ignored, and an IOException from close is printed, not thrown.
     */
    public static final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for an empty path, a missing file or a directory, so those cases look the same as
     * an empty file.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        File file = new File(path);
        if (file.isFile()) {
            return file.length();
        }
        return 0L;
    }

    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // True only for an existing entry that is not a directory.
        return (file.isDirectory() || !file.exists()) ? false : true;
    }

    /**
     * Returns null for non-files, empty files and any read or decoding error. Example: a
     * 10000-byte file is read in chunks of 4096, 4096 and 1808 bytes.
     */
    public static String readFileToString(File file) {
        BufferedInputStream bufferedInputStream = null;
        if (!file.isFile() || !file.exists()) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] bArr = new byte[4096];
            while (true) {
                int read = bufferedInputStream.read(bArr, 0, 4096);
                // read returns -1 at end of stream; a 0-byte read also ends the loop.
                if (read <= 0) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            if (byteArrayOutputStream.size() > 0) {
                return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(bufferedInputStream);
            closeQuietly(byteArrayOutputStream);
        }
    }

    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted. The result is false for directories, missing paths and
        // failed deletes.
        return file.isFile() && file.exists() && file.delete();
    }

    public static String readFileToString(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return readFileToString(new File(path));
    }

    public static boolean renameFile(String fromPath, String toPath) {
        if (TextUtils.isEmpty(fromPath)) {
            return false;
        }
        if (TextUtils.isEmpty(toPath)) {
            return false;
        }
        // Clears any existing file at the target first. A directory at the target stays, because
        // delete only removes files.
        delete(toPath);
        File from = new File(fromPath);
        File to = new File(toPath);
        File parentFile = to.getParentFile();
        // Creates any missing parent folders of the target before renameTo runs.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return from.renameTo(to);
    }

    /**
     * The file is deleted if present or created if absent, and FileOutputStream then opens it
     * fresh. Exceptions close the stream and return false, while other Throwables are rethrown. A
     * close failure after a successful write is printed, and the method still returns true.
     */
    public static boolean writeBytesToFile(byte[] data, String path) {
        OutputStream outputStream = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(path));
            outputStream.write(data);
            outputStream.flush();
        } catch (Exception e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return false;
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            throw th;
        }
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
