// Stand-in for Alibaba ANet's logger (closed SDK, not served); writes to the Android log.
package anet.channel.util;

import android.util.Log;

public class ALog {
    public static void e(String tag, String msg, String seq, Object... kv) {
        Log.e(tag, seq == null ? msg : "[seq:" + seq + "]" + msg);
    }
}
