package cn.dradaria.componentsdk.pay.crypto;

import cn.dradaria.componentsdk.pay.secret.ThreeDes;

/**
 * Makes the session's DES key from a random seed.
 */
public class DesKeyGenerator {
    public static byte[] generateKey(String seed) {
        return ThreeDes.hex(seed);
    }
}
