/*
 * Computes MD5 digests of strings, byte arrays and files, and converts between byte arrays and hex
 * text. Each digest method gets a fresh MessageDigest, feeds it the input and hands the raw bytes
 * to one of two hex encoders; failures are reported by returning an empty string or null rather
 * than throwing.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {


    /**
     * Parses the text two characters at a time, so input must have an even length; an odd last
     * character makes substring throw. Example: "ff" gives BigInteger 255, whose byteValue is -1,
     * stored as byte 0xFF.
     */
    public static byte[] hexStringToBytes(String md5) {
        StringBuffer md5str = new StringBuffer(md5);
        int digital;
        byte bytes[] = new byte[md5str.length() / 2];
        for (int i = 0; i < md5str.length(); i = i + 2) {
            String tempString = md5str.substring(i, i + 2);
            BigInteger temp = new BigInteger(tempString, 16);
            digital = temp.byteValue();
            bytes[i / 2] = (byte) (digital & 0xff);
        }

        return bytes;
    }
    public static String md5HexOfString(String str) {
        // Null input yields an empty string here, whereas md5HexOfBytes returns null for null.
        if (str == null) {
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII text hashes to
        // charset-dependent results.
        md5.update(str.getBytes());
        return bytesToHexLower(md5.digest());
    }

    public static String md5HexOfBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        md5.update(bytes);
        return bytesToHexLower(md5.digest());
    }

    public static byte[] md5BytesOfString(String str) {
        if (str == null) {
            return null;
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        md5.update(str.getBytes());
        return md5.digest();
    }

    public static String bytesToHexLower(byte a[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < a.length; ++i) {
            // Each byte becomes exactly two lowercase hex digits, so a 16-byte digest yields 32
            // characters.
            sb.append(String.format("%02x", a[i]));
        }
        return sb.toString();
    }

    /**
     * 经过MD5加密后，转化成16进制字符串
     */
    public static final String md5LowerHexOfString(String data) {
        // Stays empty if anything fails, including a null argument, whose getBytes call throws
        // inside the try.
        String reValue = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes());
            byte[] messageDigest = digest.digest();
            reValue = bytesToHexUpper(messageDigest);
            reValue = reValue.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reValue;
    }

    /**
     * 获取文件的byte[]形式的MD5编码
     */
    public static byte[] md5BytesOfFile(File file) {
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("md5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks until read returns -1 at end of file, hashing only the len
            // bytes actually filled.
            while ((len = in.read(buffer)) > -1) {
                digest.update(buffer, 0, len);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including after a failed read.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 字节数组转化为16进制字符串
     */
    public static final String bytesToHexUpper(byte[] bs) {
        StringBuilder sb = new StringBuilder(bs.length * 2);
        for (int i = 0; i < bs.length; i++) {
            // Masks to the high nibble and shifts it down to index the table; for byte 0x3C this
            // gives 3 then 12, producing "3C"; the mask also stops a negative byte's sign bits
            // from reaching the index.
            sb.append(HEX_DIGITS[(bs[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[(bs[i] & 0x0f)]);
        }
        return sb.toString();
    }
}
