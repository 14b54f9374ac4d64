package com.zendalia.ssp.base.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and the AES/CBC cipher of the SDK. The AES key is the MD5 of the key text (a built-in
 * text when it is empty) and the IV the MD5 of that key; the text forms are Base64.
 */
public class KeyUtil {
    private static final String DEFAULT_KEY = "ssp_default_key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    public static String bytesToHex(byte[] bytes) {
        return toHexString(bytes);
    }

    public static String getMd5(String s) {
        if (s == null) {
            return "";
        }
        try {
            return toHexString(md5(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** A file-name-safe key for a url. */
    public static String generateKey(String url) {
        return getMd5(url);
    }

    public static String hashKey(String url) {
        return getMd5(url);
    }

    public static String getSign(String params) {
        return getMd5(params);
    }

    /** A one-way id made from the text: its MD5. */
    public static String encrypt(String text) {
        return getMd5(text);
    }

    private static byte[] crypt(int mode, String key, String iv, byte[] data) throws Exception {
        byte[] keyBytes = md5((TextUtils.isEmpty(key) ? DEFAULT_KEY : key).getBytes("UTF-8"));
        byte[] ivBytes = TextUtils.isEmpty(iv) ? md5(keyBytes) : md5(iv.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher.doFinal(data);
    }

    /** Empty when the data cannot be encrypted. */
    public static byte[] encrypt(String key, String iv, byte[] data) {
        try {
            return crypt(Cipher.ENCRYPT_MODE, key, iv, data);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return new byte[0];
        }
    }

    /** Empty when the data cannot be decrypted. */
    public static byte[] decrypt(String key, String iv, byte[] data) {
        try {
            return crypt(Cipher.DECRYPT_MODE, key, iv, data);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return new byte[0];
        }
    }

    /** The Base64 text of the encrypted text; "" when it cannot be encrypted. */
    public static String encrypt(String key, String text) {
        try {
            return Base64.encode(crypt(Cipher.ENCRYPT_MODE, key, null, text.getBytes("UTF-8")), "UTF-8");
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return "";
        }
    }

    public static String encryptString(String text, String key) throws Exception {
        return Base64.encode(crypt(Cipher.ENCRYPT_MODE, key, null, text.getBytes("UTF-8")), "UTF-8");
    }

    public static String decryptString(String text, String key) throws Exception {
        return new String(crypt(Cipher.DECRYPT_MODE, key, null, Base64.decode(text.getBytes("UTF-8"))), "UTF-8");
    }

    public static String decryptText(String text, String key) throws Exception {
        return decryptString(text, key);
    }

    public static byte[] encryptBytes(String key, String iv, byte[] data) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    public static byte[] decryptBytes(String key, String iv, byte[] data) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, key, iv, data);
    }
}
