package cn.dradaria.componentsdk.pay.crypto;

import android.util.Base64;

import cn.dradaria.componentsdk.pay.secret.RSA;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

public class RsaHelper {
    /**
     * The key is either a Base64 X.509 public key (the exponent it carries wins) or a hex modulus
     * used with exponentHex.
     */
    public static RSAPublicKey getPublicKey(String key, String exponentHex) {
        try {
            byte[] der = Base64.decode(key, Base64.DEFAULT);
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            return RSA.generateRSAPublicKeyHex(key, exponentHex);
        }
    }

    public static byte[] encrypt(RSAPublicKey key, byte[] data) {
        return RSA.encrypt(key, data);
    }
}
