package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.PATH;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers on paths given as strings. */
public class FILE {

    public static boolean isExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return path != null && path.length() > 0 && new File(path).isDirectory();
    }

    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the directory path and returns it. */
    public static File createDirWithFile(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean createEmptyFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
    }

    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static void deleteFileSafe(String path) {
        try {
            delete(path);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /** Deletes the directory with everything in it. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static void deleteDirectorySafe(File dir) {
        try {
            deleteDirectory(dir);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /** Deletes what the directory holds and keeps the directory. */
    public static void deleteFilesInDirectorySafe(File dir) {
        try {
            File[] children = dir == null ? null : dir.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /** Deletes the downloaded chapters of the book ("bookId_chapId.*" in the chapter dirs). */
    public static void clearChapCache(long bookId) {
        String prefix = bookId + "_";
        for (String path : new String[]{PATH.getChapDir(), PATH.getChapDirInternal()}) {
            File[] files = new File(path).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.getName().startsWith(prefix)) {
                    file.delete();
                }
            }
        }
    }

    public static boolean rename(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    public static long getSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** File name with its extension. */
    public static String getName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getNameFix(String path) {
        return getName(path);
    }

    public static String getNameNoPostfix(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Extension without the dot, or "" when there is none. */
    public static String getExt(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** Directory of the file, ending with '/'. */
    public static String getPath(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(0, slash + 1) : "";
    }

    public static String getDirName(String path) {
        return getPath(path);
    }

    public static String read(String path) {
        return path == null ? null : read(new File(path));
    }

    public static String read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LOG.e(e);
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean writeFile(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        } finally {
            close(out);
        }
    }

    /** Copies the stream into the file; returns the bytes written, or -1 on failure. */
    public static int copy(InputStream in, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int total = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
            }
            return total;
        } catch (IOException e) {
            LOG.e(e);
            return -1;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean copyDir(String from, String to) {
        File src = new File(from);
        if (!src.isDirectory()) {
            return false;
        }
        File dst = new File(to);
        dst.mkdirs();
        File[] children = src.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                File target = new File(dst, child.getName());
                if (child.isDirectory()) {
                    ok &= copyDir(child.getAbsolutePath(), target.getAbsolutePath());
                } else {
                    try {
                        ok &= copy(new FileInputStream(child), target.getAbsolutePath()) >= 0;
                    } catch (IOException e) {
                        ok = false;
                    }
                }
            }
        }
        return ok;
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
