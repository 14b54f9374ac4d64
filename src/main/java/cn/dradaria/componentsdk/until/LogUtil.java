/*
 * Thin wrappers over android.util.Log that print only when DebugEnabled is set, plus masking
 * helpers that star alternate characters of a message, or of its tail from a marker, before
 * logging.
 */
package cn.dradaria.componentsdk.until;

import android.util.Log;

public class LogUtil {
  /**
   * Defaults to false, so nothing is logged until a caller sets it.
   */
  public static boolean DebugEnabled;

  public static void debug(String tag, String msg) {
    if (DebugEnabled) {
      Log.d(tag, msg);
    }
  }

  public static void error(String tag, String msg) {
    if (DebugEnabled) {
      Log.e(tag, msg);
    }
  }

  public static void info(String tag, String msg) {
    if (DebugEnabled) {
      Log.i(tag, msg);
    }
  }

  public static void errorMasked(String tag, String msg) {
    error(tag, mask(msg));
  }

  public static void infoMasked(String tag, String msg) {
    info(tag, mask(msg));
  }

  /** Replaces every second character with '*'. */
  public static String mask(String msg) {
    int length = msg.length();
    char[] ch = msg.toCharArray();
    // Example: "abcde" becomes "a*c*e". The first character is always kept.
    for (int i = 1; i < length; i = i + 2) {
      ch[i] = '*';
    }
    return new String(ch);
  }

  public static void debugMaskedFrom(String TAG, String msg, String from) {
    // Despite its name, this method logs through error(). Masking starts at the first occurrence
    // of from and includes it. For example, "id=1234" with from "1234" gives "id=1*3*".
    int index = msg.indexOf(from);
    if (index == -1) {
      error(TAG, msg);
    } else {
      error(TAG, msg.substring(0, index) + mask(msg.substring(index, msg.length())));
    }
  }

  public static void infoMaskedFrom(String TAG, String msg, String from) {
    int index = msg.indexOf(from);
    if (index == -1) {
      info(TAG, msg);
    } else {
      info(TAG, msg.substring(0, index) + mask(msg.substring(index, msg.length())));
    }
  }
}
