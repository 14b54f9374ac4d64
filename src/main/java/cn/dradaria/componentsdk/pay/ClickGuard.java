/*
 * Detects repeated clicks through one static timestamp, and returns a fixed platform code.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;

import cn.dradaria.componentsdk.until.LogUtil;

public class ClickGuard {
    private static long sLastClickTime = 0;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - sLastClickTime;
        LogUtil.debug("FastDoubleClick","sLastClickTime = " + sLastClickTime + "; time=" + time);
        // A gap under 1000 ms since the last accepted click returns true and keeps the old
        // timestamp; a zero or negative gap counts as a new click.
        if (0 < timeD && timeD < 1000L) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    public static String getPlatformCode(Context context) {
        return "4";
    }
}
