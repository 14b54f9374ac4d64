package app.core;

import com.torbedor.iReader.tools.MD5;

/** The digest an app signature is compared by (MD5, lower-case hex). */
public class SignatureHasher {

    public static String hash(byte[] signature) {
        return MD5.getMD5(signature);
    }
}
