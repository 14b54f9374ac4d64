/*
 * Produces lower-case hexadecimal MD5 digests, either of a string's bytes (encode) or of a file's
 * contents (getFileMD5 with toHexString). For the same bytes, both forms give the same
 * 32-character text.
 */
package cn.dradaria.upgrade.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String encode(String string) {
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            messageDigest.update(string.getBytes());
            byte[] data = messageDigest.digest();

            for (int i = 0; i < data.length; i++) {
                String sub = Integer.toHexString(0xFF & data[i]);
                // toHexString drops leading zeros, so each byte is padded to two digits. For
                // example, byte 0x0A gives "a", which becomes "0a".
                hexString.append("" + ((sub.length() == 1) ? "0" : "") + sub);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString.toString();
    }

    public static String getFileMD5(String filePath) {
        MessageDigest messageDigest;
        File file = new File(filePath);

        // A missing file and any read or digest error both return null. Only the missing-file case
        // writes the error log below.
        if (file.exists()) {
            byte[] buffer = new byte[1024];
            int length = 0;

            try {
                messageDigest = MessageDigest.getInstance("MD5");
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    while ((length = fileInputStream.read(buffer, 0, 1024)) != -1) {
                        messageDigest.update(buffer, 0, length);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return toHexString(messageDigest.digest());
        }

        NuLog.e("MD5", "md5 null");
        return null;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder result = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // The high nibble is written first, then the low one. For byte -1, (b & 0xf0) >>> 4 is
            // 15 and b & 0x0f is 15, giving "ff".
            result.append(HEX_DIGITS[(b & 0xf0) >>> 4]).append(HEX_DIGITS[b & 0x0f]);
        }
        return result.toString();
    }
}
