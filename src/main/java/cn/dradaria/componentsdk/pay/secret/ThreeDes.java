package cn.dradaria.componentsdk.pay.secret;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Derives a 24-byte 3DES key from a seed string.
 */
public class ThreeDes {
    public static byte[] hex(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes("utf-8"));
            byte[] key = Arrays.copyOf(digest, 24);
            // 16-byte digest as K1|K2, with K3 = K1 (two-key 3DES)
            System.arraycopy(digest, 0, key, 16, 8);
            return key;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
