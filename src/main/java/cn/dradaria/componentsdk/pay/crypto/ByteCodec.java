package cn.dradaria.componentsdk.pay.crypto;

import android.util.Base64;

/**
 * Base64 text form of bytes, without line breaks.
 */
public class ByteCodec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
