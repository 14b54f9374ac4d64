/*
 * Static helpers for hex-encoded hashes and HMAC-SHA1, finding a package's launcher activity, and
 * choosing a cache directory. Both hash helpers render their digest through bytes2Hex.
 */
package cn.dradaria.neopush.protocol.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {
	public static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	
	/**
	 * Returns the lowercase hex digest of the text, or null if the algorithm name is unknown. The
	 * text is encoded with the platform default charset.
	 */
	public static String Encrypt(String content, String pattern) {
		byte[] contentBytes = content.getBytes();

		try {
			// A null or empty algorithm name falls back to MD5.
			if (pattern == null || pattern.equals("")) {
				pattern = "MD5";
			}

			MessageDigest digest = MessageDigest.getInstance(pattern);
			digest.update(contentBytes);
			return bytes2Hex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Invalid algorithm.");
			return null;
		}
	}
	
    /**
     * Builds a two-character lowercase hex pair for each byte, so the result is twice the input
     * length.
     */
    public static String bytes2Hex(byte[] byteArray)
    { 
        String hex = "";
        for (int i=0;i< byteArray.length; i++)
        {
            // Masking with 0xff stops sign extension. Byte -1 becomes 255, which prints as "ff"
            // rather than a long run of f's.
            String tempStr = Integer.toHexString(byteArray[i]&0xff); 
            // Single digits are zero-padded. Byte 10 gives "a", which is written as "0a".
            if (tempStr.length()==1) 
            {
                hex = hex+"0";
            }
            hex = hex+tempStr;
        } 
        return hex;
    }
    
    /**
     * The key is encoded as UTF-8 but the content uses the platform default charset. Callers must
     * match this to reproduce the MAC. Key and algorithm errors propagate to the caller.
     */
    public static String getHmacSHA1(String content, String key) throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException, IllegalArgumentException {
  	  String type = "HmacSHA1";
  	  Mac mac = Mac.getInstance(type);
  	  SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"), mac.getAlgorithm());
  	  mac.init(secret);
  	  byte[] digest = mac.doFinal(content.getBytes());
  	  return bytes2Hex(digest);
	}
    
	/**
	 * Asks the package manager for MAIN/LAUNCHER activities limited to one package. Returns the
	 * class name of the first match, or null when there is none.
	 */
	public static String getLauncherActivityNameByPackageName(Context context, String packageName) {
    	String activityName = null;
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> activies = pm.queryIntentActivities(mainIntent, 0);
        ResolveInfo info = activies.isEmpty() ? null : activies.iterator().next();
        if (null != info) {
            activityName = info.activityInfo.name;
        }
        return activityName;
    }
    
	/**
	 * Prefers a named directory on external storage, falling back to the app's internal cache
	 * directory.
	 */
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		File appCacheDir = null;
		try {
			// External storage is used only when it is mounted and the write permission is
			// granted.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()) && hasExternalStorageStatePermission(context)) {
				appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
			}
			// If the external directory neither exists nor can be created, the internal cache is
			// used.
			if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
				appCacheDir = context.getCacheDir();
			}
		} catch (Exception e) {
		}
		// If anything throws, whatever was assigned so far is returned, which may be null.
		return appCacheDir;
	}
	
	public static boolean hasExternalStorageStatePermission(Context context) {
		// checkCallingOrSelfPermission also counts the caller's permissions during an IPC call,
		// not only this process's.
		return context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
	}
}
