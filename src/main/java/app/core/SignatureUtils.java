/*
 * Reads the signing certificates of an installed package through PackageManager and turns each one
 * into a hash string with SignatureHasher. These hashes can be joined into one comma-separated
 * string or compared with an expected hash, ignoring case.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SignatureUtils {

    /**
     * Returns null for an empty package name, for a package that is not installed, or when no
     * signatures are reported. Otherwise it returns one hash per signature, in PackageInfo order.
     * This needs a non-null context.
     */
    public static List<String> getSignatureHashes(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        List<String> signatureHashes = new ArrayList<String>();
        Signature[] signatures = pi.signatures;
        if (signatures != null) {
            for (Signature signature : signatures) {
                signatureHashes.add(SignatureHasher.hash(signature
                        .toByteArray()));
            }
            return signatureHashes;
        }
        return null;
    }

    /**
     * Joins the hashes in list order with commas and no spaces; for example, ["a1", "b2"] gives
     * "a1,b2". A null or empty list gives null.
     */
    public static String joinSignatures(List<String> signatureHashes) {
        if (signatureHashes == null || signatureHashes.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < signatureHashes.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }

            String s = signatureHashes.get(i);
            sb.append(s);
        }

        return sb.toString();
    }

    /**
     * Returns false for a null context, an empty argument or an unreadable package. It returns
     * true as soon as any of the package's hashes equals the expected one, ignoring case.
     */
    public static boolean hasSignature(Context context, String packageName,
                                       String signatureHash) {
        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(signatureHash) || context == null) {
            return false;
        }
        List<String> signHashes = getSignatureHashes(context, packageName);
        if (signHashes != null && signHashes.size() > 0) {
            for (String hash : signHashes) {
                if (signatureHash.equalsIgnoreCase(hash)) {
                    return true;
                }
            }
        }
        return false;
    }
}
