package com.torbedor.iReader.tools;

import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 digests as lower-case hex. */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    public static String getMD5(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            return getMD5(str.getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String str) {
        return getMD5(str);
    }

    public static String fileMD5(InputStream in) {
        if (in == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
