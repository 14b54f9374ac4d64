package app.core;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a Base64 X.509 public key; the result is Base64 without line breaks. Where the
 * setting PROPERTY_KEY is set, it names the key of the server the app talks to (as URL's setting
 * names its address) in place of the maker's key that the callers name.
 */
public class RsaCipher {
    public static final String PROPERTY_KEY = "ireader.server.key";

    public static String encrypt(String content, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(System.getProperty(PROPERTY_KEY, publicKey), Base64.NO_WRAP);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
