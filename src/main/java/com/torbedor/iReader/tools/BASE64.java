package com.torbedor.iReader.tools;

import android.util.Base64;

/** Base64 without line breaks. */
public class BASE64 {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
