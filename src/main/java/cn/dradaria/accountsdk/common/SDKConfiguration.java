/*
 * Decides which features the installed account app supports by comparing its version code with
 * fixed thresholds. Most checks share the static mVersionCode cache and ask the package manager
 * only while it is 0. A missing app also gives 0, so in that case it is asked again on every call.
 * isNubiaAccountAppSurport always refreshes the cache, and isSurportSettingAccount reads the
 * version directly.
 */
package cn.dradaria.accountsdk.common;

import android.content.Context;

public class SDKConfiguration
{
  public static final int NEW_ACCOUNT_INTENT = 526;
  public static final String NUBIA_ACCOUNT_PKG_NAME = "cn.dradaria.accounts";
  public static final int NUBIA_ACCOUNT_PKG_SURPORT_VERSIONCODE = 36;
  public static final int SURPORT_CERTIFICATION = 506;
  public static final int SURPORT_SETTING_ACCOUNT = 604;
  public static final int SURPORT_WEBSYN_LOGIN = 509;
  public static final String ZTE_ACCOUNT_PKG_NAME = "org.zx.AuthComp";
  /**
   * Example: version code 507 passes the certification check (506) but fails the web-sync check
   * (509) and the new-intent check (526).
   */
  public static int mVersionCode = 0;
  public static String mZteAppid = "";
  
  public static boolean isInNubiaRom(Context context)
  {
    return SDKUtils.isAppInstall(context, "cn.dradaria.accounts");
  }
  
  public static boolean isInZteRom(Context context)
  {
    return SDKUtils.isAppInstall(context, "org.zx.AuthComp");
  }
  
  public static boolean isNewAccountIntent(Context context)
  {
    if (mVersionCode == 0) {
      mVersionCode = SDKUtils.getVersionCode(context, "cn.dradaria.accounts");
    }
    return mVersionCode >= 526;
  }
  
  public static boolean isNubiaAccountAppSurport(Context context)
  {
    mVersionCode = SDKUtils.getVersionCode(context, "cn.dradaria.accounts");
    return mVersionCode >= 36;
  }
  
  public static boolean isSurportCertification(Context context)
  {
    if (mVersionCode == 0) {
      mVersionCode = SDKUtils.getVersionCode(context, "cn.dradaria.accounts");
    }
    return mVersionCode >= 506;
  }
  
  public static boolean isSurportSettingAccount(Context context)
  {
    // Both conditions go through getPackageInfo; a missing app gives false at the first test.
    return (isInNubiaRom(context)) && (SDKUtils.getVersionCode(context, "cn.dradaria.accounts") >= 604);
  }
  
  public static boolean isSurportWebSynLogin(Context context)
  {
    if (mVersionCode == 0) {
      mVersionCode = SDKUtils.getVersionCode(context, "cn.dradaria.accounts");
    }
    return mVersionCode >= 509;
  }
}
