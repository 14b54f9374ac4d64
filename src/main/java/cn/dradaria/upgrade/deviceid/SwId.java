/*
 * Makes a random hex ID by hashing a seed together with 32 bytes from a shared SecureRandom. With
 * null input the seed is HwId.getSerial(), or build fields plus uptime when that is empty. If
 * hashing fails, the random bytes themselves are hex-encoded, and FAKE_ID is the last fallback.
 */
package cn.dradaria.upgrade.deviceid;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.security.SecureRandom;

public class SwId {
    public static final String TAG = "SwId";

    public static String generateRandomId(String x) {
        String seed;
        if (x == null) {
            seed = HwId.getSerial();
            if (TextUtils.isEmpty(seed)) {
                seed = Build.MANUFACTURER + Build.MODEL + Build.ID + SystemClock.uptimeMillis();
            }
        } else {
            seed = x;
        }
        byte[] data = new byte[32];
        Holder.sNG.nextBytes(data);

        String serial = IdCodecer.sha256(seed, data);
        if (TextUtils.isEmpty(serial)) {
            serial = IdCodecer.toHexString(data);
        }

        return !TextUtils.isEmpty(serial) ? serial : IdCodecer.FAKE_ID;
    }

    public static class Holder {
        public static final SecureRandom sNG = new SecureRandom();
    }
}
