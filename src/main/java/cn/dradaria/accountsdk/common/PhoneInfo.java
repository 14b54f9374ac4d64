/*
 * Produces device identifiers. getDeviceId prefers the secure Android id and falls back to a fresh
 * random id. getUniqueId returns the Android id on API 26 and above. Below that it keeps one
 * generated id under KEY_NUBIA_UNIQUEID in the KEY_DEVICE preferences file, so the id survives
 * restarts, and that write runs on a background thread.
 */
package cn.dradaria.accountsdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhoneInfo
{
  public static final String KEY_DEVICE = "nubia_device";
  public static final String KEY_NUBIA_UNIQUEID = "uniqueid";
  public static String macId = "";
  
  /**
   * Returns null when the setting is absent, since Settings.Secure.getString returns null in that
   * case.
   */
  public static String getAndroidId(Context context)
  {
    String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
    // This fixed ANDROID_ID value is treated as missing
    if ((androidId != null) && (androidId.equals("9774d56d682e549c"))) {
      return "";
    }
    return androidId;
  }
  
  @SuppressLint({"MissingPermission", "HardwareIds"})
  public static String getDeviceId(Context context)
  {
    // An empty or null id gives a new UUID on every call; nothing is stored on this path.
    String androidId = getAndroidId(context);
    if (TextUtils.isEmpty(androidId)) {
      return getUUID();
    }
    return androidId;
  }
  
  // Random UUID without dashes, also leaving out two characters of the last group
  public static String getUUID()
  {
    // From the 36-character 8-4-4-4-12 form this keeps 8+4+4+4 characters plus the last 10, giving
    // a 30-character hex string; indexes 24 and 25 are dropped.
    String uuid = UUID.randomUUID().toString();
    return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(26);
  }
  
  public static String getUniqueId(Context context)
  {
    SharedPreferencesUtil util = new SharedPreferencesUtil(context, "nubia_device");
    // On API 26 and above the stored id is bypassed and the Android id is returned as it is,
    // possibly empty or null.
    if (Build.VERSION.SDK_INT >= 26) {
      return getAndroidId(context);
    }
    String uniqueId = getUniqueId(util, "uniqueid");
    // SharedPreferencesUtil.getString returns "" for a missing key, so the first run on a device
    // lands here.
    if (TextUtils.isEmpty(uniqueId))
    {
      uniqueId = getUUID();
      putUniqueId(util, "uniqueid", uniqueId);
    }
    return uniqueId;
  }
  
  public static String getUniqueId(SharedPreferencesUtil util, String key)
  {
    return util.getString(key);
  }
  
  public static void putUniqueId(final SharedPreferencesUtil util, final String key, final String value)
  {
    // Creates a new single-thread executor on each call. shutdown still lets the queued write run
    // before the thread ends, and the caller does not wait for the write.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.execute(new Runnable()
    {
      public void run()
      {
        util.put(key, value);
      }
    });
    executor.shutdown();
  }
}
