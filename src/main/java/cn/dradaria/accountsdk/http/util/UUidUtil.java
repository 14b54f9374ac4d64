/*
 * Builds random identifiers from UUID.randomUUID, optionally prefixed with the current time in
 * milliseconds.
 */
package cn.dradaria.accountsdk.http.util;

import java.util.UUID;

public class UUidUtil {
    public static String getUUid() {

        String uuid = "";

        try {
            uuid = UUID.randomUUID().toString();
        } catch (Exception e) {
            // On failure the exception is only printed, and the empty string is returned.
            e.printStackTrace();
        }
        return uuid;
    }

    public static String randomToken() {
        // Millisecond digits run straight into the 36-character UUID with no separator; if getUUid
        // returned "", only the digits remain.
        return System.currentTimeMillis() + getUUid();
    }
}
