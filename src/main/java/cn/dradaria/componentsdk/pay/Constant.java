package cn.dradaria.componentsdk.pay;

import cn.dradaria.componentsdk.pay.crypto.RsaHelper;

import java.security.interfaces.RSAPublicKey;

public class Constant {
    /** 3DES key of this session, made on first use by Util.getDesKey. */
    public static byte[] desKey;
    /** Modulus, in hex, of the backend's RSA public key. */
    public static final String RSA_MODEL_HEX = modulusHex();

    private static String modulusHex() {
        RSAPublicKey key = RsaHelper.getPublicKey(PayConstants.rsaKeyThree, PayConstants.rsaPublicExponent);
        return key == null ? "" : key.getModulus().toString(16);
    }
}
