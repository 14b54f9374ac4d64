/*
 * Hashes a string with SHA-1 and returns the 20-byte digest as 40 lowercase hex characters.
 */
package cn.dradaria.accountsdk.http.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1 {
    public static String doSha1(String psw) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
        // getBytes() uses the platform default charset, so non-ASCII input can hash differently
        // across devices; a null psw throws NullPointerException.
        messageDigest.update(psw.getBytes());
        StringBuilder builder = new StringBuilder();
        for (byte sha1 : messageDigest.digest()) {
            // Turns a signed byte into 0–255; for example, -1 becomes 255, which is "ff".
            int sign = sha1 < 0 ? 256 + sha1 : sha1;
            String temp = Integer.toHexString(sign);
            // Pads single-digit values, so 10 becomes "0a" and every byte always contributes two
            // characters.
            if (sign < 16) {
                builder.append("0");
            }
            builder.append(temp);
        }
        return builder.toString();
    }
}
