package app.core;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with 16-character keys; cipher text is Base64 without line breaks. The CBC forms use the key
 * as the IV.
 */
public class AesCipher {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String getRandomKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * A 16-character key made from seed (the first half of its MD5).
     */
    public static String deriveKey(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return seed;
        }
    }

    public static String encrypt(String content, String key) throws Exception {
        return crypt("AES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE, content, key);
    }

    public static String decrypt(String content, String key) throws Exception {
        return crypt("AES/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, content, key);
    }

    public static String encryptCbc(String content, String key) throws Exception {
        return crypt("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, content, key);
    }

    public static String decryptCbc(String content, String key) throws Exception {
        return crypt("AES/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, content, key);
    }

    private static String crypt(String transformation, int mode, String content, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec spec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        if (transformation.contains("CBC")) {
            cipher.init(mode, spec, new IvParameterSpec(keyBytes));
        } else {
            cipher.init(mode, spec);
        }
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        }
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
    }
}
