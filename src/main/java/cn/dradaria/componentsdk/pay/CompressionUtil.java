/*
 * Compresses and decompresses byte arrays in memory with gzip or a single-entry zip, and formats
 * bytes as hex. Each compression method catches every exception, prints it and returns null, so
 * callers must check for null. A null input ends the same way.
 */
package cn.dradaria.componentsdk.pay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CompressionUtil {

    /**
     * method name:gzipCompress
     * method description:gzipCompress数据压缩
     */
    public static byte[] gzipCompress(byte[] data) {
        byte[] output = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data);
            // finish writes the gzip trailer, and the bytes are taken only after close, so the
            // output is complete. Empty input still yields a valid gzip header and trailer.
            gzipOutputStream.finish();
            gzipOutputStream.close();
            output = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    //gzip数据解压
    public static byte[] gzipDecompress(byte[] input) {
        byte[] output = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(input);
            GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            byte[] buf = new byte[1024];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1 and keeps only the bytes actually
            // read, so 3000 decompressed bytes arrive as 1024, 1024 and 952.
            while (true) {
                int read = gzipInputStream.read(buf, 0, buf.length);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buf, 0, read);
            }
            output = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            gzipInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 压缩
     */
    public static byte[] zipCompress(byte[] input) {
        byte[] output = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
            // Writes one entry named zip. The declared size equals input.length, which the stream
            // checks against the bytes written when the entry closes.
            ZipEntry entry= new ZipEntry("zip");
            entry.setSize(input.length);
            zipOutputStream.putNextEntry(entry);
            zipOutputStream.write(input);
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            output = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 解压
     */
    public static byte[] zipDecompress(byte[] inputByte) {
        byte[] output = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(inputByte);
            ZipInputStream zipInputStream = new ZipInputStream(byteArrayInputStream);
            // Each entry is read fully, but output is overwritten per entry, so the result is the
            // last entry's bytes; with no entries it stays null.
            while ((zipInputStream.getNextEntry()) != null) {
                byte[] buf = new byte[1024];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    int read = zipInputStream.read(buf, 0, buf.length);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buf, 0, read);
                }
                output = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
            }
            zipInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    public static String bytesToHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer(buf.length);
        int i;
        for (i = 0; i < buf.length; i++) {
            // Masks each byte to 0–255 and pads single digits, so every byte gives two uppercase
            // hex digits: -1 gives FF and 10 gives 0A. Empty input gives an empty string; null
            // input throws, because this method catches nothing.
            if (((int) buf[i] & 0xff) < 0x10) {
                strbuf.append("0");
            }
            strbuf.append(Long.toString((int) buf[i] & 0xff, 16).toUpperCase());
        }
        return (strbuf.toString());
    }

}
