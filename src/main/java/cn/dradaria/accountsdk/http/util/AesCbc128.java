/*
 * Wraps the JDK Cipher for AES in CBC mode with PKCS5 padding, taking the key and IV either as raw
 * bytes or as strings. The byte overloads build a new key spec, IV spec and Cipher on every call,
 * so an instance holds no state and calls may come in any order. The string overloads convert
 * their inputs and hand them to the byte ones: ciphertext travels as hex text through Hex, and
 * key, IV and plaintext travel in the platform's default charset.
 */
package cn.dradaria.accountsdk.http.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbc128 {
    public static final String mAlgorithm = "AES/CBC/PKCS5Padding";
    public static final String CRYPTO_MODE = "AES";

    public byte[] cbcDecrypt(byte[] key, byte[] iv, byte[] buff)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        SecretKeySpec skey = new SecretKeySpec(key, CRYPTO_MODE);

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance(mAlgorithm);
        // AES needs a 16-byte IV, so init throws InvalidAlgorithmParameterException for any other
        // length.
        cipher.init(Cipher.DECRYPT_MODE, skey, ivParameterSpec);
        return cipher.doFinal(buff);
    }

    public byte[] cbcEncrypt(byte[] key, byte[] iv, byte[] buff)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {

        SecretKeySpec skey = new SecretKeySpec(key, CRYPTO_MODE);

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance(mAlgorithm);
        cipher.init(Cipher.ENCRYPT_MODE, skey, ivParameterSpec);
        return cipher.doFinal(buff);
    }

    public String cbcDecrypt(String key, String iv, String buff)
            throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        // Key and IV come from String.getBytes in the default charset, so a 16-character ASCII key
        // gives a 16-byte key. The input must be hex, with each pair of characters becoming one
        // ciphertext byte.
        return new String(cbcDecrypt(key.getBytes(), iv.getBytes(), Hex.hex2bin(buff)));
    }

    public String cbcEncrypt(String key, String iv, String buff)
            throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        // This is the reverse path: the output is lowercase hex that the string cbcDecrypt above
        // accepts back.
        return Hex.bin2hex(cbcEncrypt(key.getBytes(), iv.getBytes(), buff.getBytes()));
    }
}
