/*
 * Handles ID strings: joins a list into one pipe-delimited string, and unserialize splits it back
 * into a list without duplicates. It also detects strings made only of '0' characters and produces
 * lowercase hex SHA-256 digests through toHexString.
 */
package cn.dradaria.upgrade.deviceid;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;

public class IdCodecer {
    public static final String TAG = "IdCodecer";
    public static final String FAKE_ID = "00000000";

    /**
     * True only for a non-empty string in which every character is '0'; null or empty returns
     * false.
     */
    public static boolean allZeros(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < id.length(); i++) {
                if ('0' != id.charAt(i)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Each non-null ID gets a leading '|' and one closing '|' is added, so ["a","b"] gives
     * "|a|b|". A null list, an empty list, or one holding only nulls gives "".
     */
    public static String serialize(ArrayList<String> ids) {
        StringBuilder ser = new StringBuilder();
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                if (id != null) {
                    ser.append("|");
                    ser.append(id);
                }
            }//end for

            if (ser.length() > 0) {
                ser.append("|");
            }
        }
        return ser.toString();
    }

    /**
     * Hashes the UTF-8 bytes of str followed by data, either of which may be absent. Returns null
     * when both are empty or hashing throws.
     */
    public static String sha256(String str, byte[] data) {
        if (!TextUtils.isEmpty(str) || (data!=null && data.length>0)) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                if(!TextUtils.isEmpty(str)){
                    digest.update(str.getBytes("UTF-8"));
                }
                if(data!=null && data.length>0){
                    digest.update(data);
                }
                return toHexString(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static final char[] mDigits =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
                    'b', 'c', 'd', 'e', 'f'};

    /**
     * Writes two digits per byte, high nibble first. The 0x0f mask after the shift drops sign
     * extension, so byte -1 gives "ff". Null input gives "".
     */
    public static String toHexString(byte[] bytes) {
        String result = "";
        if (bytes != null) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                sb.append(mDigits[(bytes[i] >> 4) & 0x0f]);
                sb.append(mDigits[bytes[i] & 0x0f]);
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * Adds to ids, in order and in place, each non-empty piece that is not already present. With
     * checkZeros, pieces made only of '0' are skipped. Example: "|a||b|a|" adds "a" and then "b".
     */
    public static void unserialize(String unser, ArrayList<String> ids, boolean checkZeros) {
        if (!TextUtils.isEmpty(unser) && ids != null) {
            String[] strs = unser.split("\\|", 0);
            if (strs != null) {
                for (String s : strs) {
                    if (!TextUtils.isEmpty(s) && !ids.contains(s) && !(checkZeros && allZeros(s))) {
                        ids.add(s);
                    }
                }
            }
        }
    }
}
