package app.core;

import com.torbedor.iReader.tools.LOG;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The shelf backup and the read-time upload go to the server gzipped ("a.gzip"); a restored
 * backup comes back as a zip that is unpacked into a folder.
 */
public class Compressor {

    /** The gzip of bytes; null when bytes is null or cannot be written. */
    public static byte[] compress(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(bytes);
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /** The bytes gzipped in bytes; null when they are not gzip. */
    public static byte[] decompress(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return copy(new GZIPInputStream(new ByteArrayInputStream(bytes)), new ByteArrayOutputStream()).toByteArray();
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Unpacks the zip file into the folder dir; with replace, files already there are written
     * over, otherwise kept. False when the zip cannot be read.
     */
    public boolean extract(String zipPath, String dir, boolean replace) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            new File(dir).mkdirs();
            String root = new File(dir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            boolean any = false;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                any = true;
                if (file.exists() && !replace) {
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
            return any;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    private static <T extends OutputStream> T copy(InputStream in, T out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out;
    }
}
