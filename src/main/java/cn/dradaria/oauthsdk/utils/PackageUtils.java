/*
 * Answers questions about the device and the installed accounts package. It finds which ROM type
 * the device runs and caches the answer in a static field. It reads the package's version code
 * through PackageManager and compares it against minimum versions to gate OAuth, web sync login
 * and the newer account intent. It also asks AccountManager whether an account of a fixed type
 * exists.
 */
package cn.dradaria.oauthsdk.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.dradaria.accountsdk.common.SDKConfiguration;
import cn.dradaria.nbaccount.SDKLogUtils;

public class PackageUtils {
	
    public static final String NUBIA_ACCOUNTS_PACKNAME = "cn.dradaria.accounts";
	/**
	 * Minimum version codes of the accounts package. The is...() checks below compare the
	 * installed version code against these with >=.
	 */
	public final static int NUBIA_ACCOUNTS_SUPPORT_WEB_SYN_LOGIN = 509;
	public final static int NUBIA_ACCOUNTS_SUPPORT_OAUTH = 450;
	public final static int NEW_ACCOUNT_INTENT = 526;

    public static final int ACCOUNT_FROM_ROM_NUBIA = 0;
    public static final int ACCOUNT_FROM_ROM_ZTE = 1;
    /**
     * Cache for getIsZteOrNubiaRom. -1 means the ROM type has not been determined yet.
     */
    public static int mAccountFromRom = -1;



    /**
     * Returns the cached value once it is 0 or 1. If neither SDKConfiguration check matches, the
     * field stays -1. In that case the method returns -1 and runs both checks again on the next
     * call.
     */
    public static int getIsZteOrNubiaRom(Context context){
        if(mAccountFromRom != -1){
            return mAccountFromRom;
        }
        if(SDKConfiguration.isInNubiaRom(context)){
            mAccountFromRom = ACCOUNT_FROM_ROM_NUBIA;
        }else if(SDKConfiguration.isInZteRom(context)){
            mAccountFromRom = ACCOUNT_FROM_ROM_ZTE;
        }

        return mAccountFromRom;
    }

    /**
	 * Returns the info of the installed package, or null if it is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context,String packageName) {
        // NameNotFoundException is swallowed, so a missing package shows up as a null return.
        PackageInfo packageinfo = null;
        try {
               packageinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
       }
              return packageinfo;
	}
    /**
     * Returns 0 when the package is not installed. Because every minimum version is positive, each
     * threshold check below is then false.
     */
    public static int getVersionCode(Context context,String packageName) {
            int versionCode = 0;
            PackageInfo info = getPackageInfo(context,packageName);
            if( info != null ) {
                versionCode = info.versionCode;
            }

    		return versionCode;
	}
    /**
     * Reports a login only if AccountManager returns at least one account of the fixed type and
     * the first entry is non-null. An empty array, a null array or any exception gives false.
     */
    public static boolean isAccountLogin(Context context) {
    	boolean bAccountLogin;

        AccountManager am = AccountManager.get(context);
        try {
            Account[] accs = am.getAccountsByType("com.ztemt");
            if (accs != null && accs.length > 0) {
                SDKLogUtils.d("PackageUtils", accs[0].toString());
                bAccountLogin = accs[0] != null ? true : false;
            } else {
                SDKLogUtils.d("PackageUtils", "com.ztemt account is null");
                bAccountLogin = false;
            }

        } catch (Exception e) {
			e.printStackTrace();
			bAccountLogin = false;
        }
        return bAccountLogin;
    }

	@SuppressLint("InlinedApi")
	public static boolean isCheckAccountPermisson(Context context) {
		return true;
	}

    public static boolean isNewAccountIntent(Context context) {
      	 // For example, an installed version code of 500 passes the OAuth check (500 >= 450). It
      	 // fails the web sync check (500 < 509) and this check (500 < 526).
      	 return (getVersionCode(context,NUBIA_ACCOUNTS_PACKNAME) >= NEW_ACCOUNT_INTENT) ? true : false;
    }

	public static boolean isNubiaSupportOAuthVersion(Context context) {
		return (getVersionCode(context,NUBIA_ACCOUNTS_PACKNAME) >= NUBIA_ACCOUNTS_SUPPORT_OAUTH) ? true : false;
	}

	public static boolean isNubiaSupportWebSynLogin(Context context) {
		return (getVersionCode(context, NUBIA_ACCOUNTS_PACKNAME) >= NUBIA_ACCOUNTS_SUPPORT_WEB_SYN_LOGIN) ? true : false;
	}

}
