/*
 * Static helpers for package lookups, threading, network state and device detection. The version
 * and install checks all build on getPackageInfo, and each turns its null result into a neutral
 * value: 0, "" or false. isVipDevice combines a model-name check with readLine on a sysfs file.
 */
package cn.dradaria.accountsdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SDKUtils
{
  public static final String ZTEMT_HW_VERSION_CONFIG = "/sys/ztemt_hw_version/config";
  public static final String ZTEMT_HW_VERSION_VIP_DEVICE = "HC";
  
  public static PackageInfo getPackageInfo(Context context, String packageName)
  {
    try
    {
      // A missing package yields null instead of an exception, which is how the callers below
      // detect absence.
      return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
    }
    catch (PackageManager.NameNotFoundException e) {}
    return null;
  }
  
  /**
   * 0 doubles as "not installed", the same value SDKConfiguration treats as not yet cached.
   */
  public static int getVersionCode(Context context, String packageName)
  {
    PackageInfo packageInfo = getPackageInfo(context, packageName);
    if (packageInfo != null) {
      return packageInfo.versionCode;
    }
    return 0;
  }
  
  public static String getVersionName(Context context, String packageName)
  {
    PackageInfo packageInfo = getPackageInfo(context, packageName);
    if (packageInfo != null) {
      return packageInfo.versionName;
    }
    return "";
  }
  
  public static boolean isAppInstall(Context context, String packageName)
  {
    return getPackageInfo(context, packageName) != null;
  }
  
  /**
   * True only on the main thread. A thread with no Looper gets null, which never equals the main
   * looper.
   */
  public static boolean isInMainthread()
  {
    return Looper.myLooper() == Looper.getMainLooper();
  }
  
  public static boolean isNetWorkAvailable(Context context)
  {
    // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
    if (connectivityManager != null)
    {
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      // A network that is present but not connected counts as unavailable.
      if ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected())) {
        return true;
      }
    }
    return false;
  }
  
  // Some models always count as VIP; for others the hardware version config decides
  public static boolean isVipDevice()
  {
    // Uses contains, so any device string that includes either model code matches.
    if ((Build.DEVICE.contains("NX531J")) || (Build.DEVICE.contains("NX527J"))) {
      return true;
    }
    try
    {
      // A missing file throws FileNotFoundException, an IOException, and ends in false. An empty
      // file gives null, which equalsIgnoreCase also treats as false.
      return "HC".equalsIgnoreCase(readLine("/sys/ztemt_hw_version/config"));
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  public static String readLine(String path)
    throws IOException
  {
    // Reads only the first line, and the finally block closes the reader even when readLine
    // throws.
    BufferedReader reader = new BufferedReader(new FileReader(path), 256);
    try
    {
      return reader.readLine();
    }
    finally
    {
      reader.close();
    }
  }
}
