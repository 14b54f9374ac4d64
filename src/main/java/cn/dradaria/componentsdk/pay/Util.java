package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import cn.dradaria.componentsdk.pay.secret.Hex;
import cn.dradaria.componentsdk.pay.secret.RSA;
import cn.dradaria.componentsdk.pay.secret.ThreeDes;
import cn.dradaria.componentsdk.until.PayLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Util {

	public static HashMap<String, String> hashMap = new HashMap<>();
	public static HashMap<String, String> contactsHashMap = new HashMap<>();

	public static String byteDecode(String data) {
		byte[] bb = Hex.hex2byte(data);
		for (int i = 0; i < bb.length; i++) {
			bb[i] = (byte) (bb[i] ^ 0xff);
		}
		String c = new String(bb);
		return c;

	}

	public static String byteEncode(String data) {
		if (data == null) {
			return null;
		}
		byte[] bb = data.getBytes();
		for (int i = 0; i < bb.length; i++) {
			bb[i] = (byte) (bb[i] ^ 0xff);
		}
		String x = Hex.byte2hex(bb);
		return x;
	}

	public static String fileter86(String phoneNumber) {
		if (phoneNumber.startsWith("+86")) {
			phoneNumber = phoneNumber.substring(3);
		}
		return phoneNumber;
	}

	public static boolean fileterMobileNumber(String phoneNumber) {
		if (phoneNumber.startsWith("1") && phoneNumber.length() == 11)
			return true;
		else
			return false;
	}

	public static String filterNumber(String phoneNumber) {
		if (phoneNumber == null || phoneNumber.trim().equals("")) {
			return phoneNumber;
		} else {
			phoneNumber = fileter86(phoneNumber);
			return phoneNumber;
		}
	}

	public static int getAppVersionCode(Context context) {
		String pkName = context.getPackageName();
		int versionCode = 0;
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager()
					.getPackageInfo(pkName, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static Bitmap getBitmapByBytes(byte[] bytes) {
		InputStream in = getBlob(bytes);
		return BitmapFactory.decodeStream(in);
	}

	public static InputStream getBlob(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		return bais;
	}

	public static byte[] getBytesByBitmap(Bitmap bmp) {
		byte[] datas = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			datas = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	public static byte[] getDesKey() {
		// 获取3DES密钥
		if (Constant.desKey == null) {
			String seed = (new SecureRandom().nextLong() & Long.MAX_VALUE) + "";
			Constant.desKey = ThreeDes.hex(seed);
		}
		return Constant.desKey;
	}

	public static String getDeviVersion() {
		String phoneModel = Build.VERSION.RELEASE;
		return phoneModel;
	}

	public static String getDisplayTime(long millis) {
		Date date = new Date(millis);
		SimpleDateFormat smf = new SimpleDateFormat("yyyyMM");
		return smf.format(date);
	}

	public static HashMap<String, String> getFriendsContactsName(
			Map<String, String> friendsnummap, Context mContext) {

		if (hashMap == null || hashMap.isEmpty()) {
			if (contactsHashMap == null || contactsHashMap.isEmpty()) {
				contactsHashMap = getLocalContacts(mContext);
			}
			if (friendsnummap != null && !friendsnummap.isEmpty()) {
				Set<java.util.Map.Entry<String, String>> entrySet = friendsnummap
						.entrySet();
				for (Map.Entry<String, String> mapsset : entrySet) {
					String roomStr = mapsset.getValue();
					String name = contactsHashMap.get(mapsset.getKey());
					if (name != null) {
						hashMap.put(roomStr, name);
					}
				}
			}
		}
		return hashMap;
	}

	public static byte[] getGZIPData(byte[] datas) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(datas);
			gzip.flush();
			gzip.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] getGZIPData(StringBuffer sb) {
		try {
			byte[] bytes = sb.toString().getBytes("utf-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(bytes);
			gzip.flush();
			gzip.close();
			bytes = out.toByteArray();
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static HashMap<String, String> getHashMapByStr(String hashStr) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (hashStr != null) {
			String[] split = hashStr.split(";");
			for (String string : split) {
				String[] split2 = string.split(",");
				if (split2 != null) {
					if (split2.length == 1) {
						hashMap.put(split2[0], "");
					} else {
						hashMap.put(split2[0], split2[1]);
					}
				}
			}
		}
		return hashMap;
	}

    public static int getId(Context mContext, String name, String defType ){
    	if(mContext == null){
    		return -1;
    	}
		return mContext.getResources()
				.getIdentifier(name, defType, mContext.getPackageName());
    }
    
	public static HashMap<String, String> getLocalContacts(Context mContext) {
		Uri uri = Uri.parse("content://contacts/phones");
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { "_id", "number", "name" }, null, null, "_id asc");
		while (cursor != null && cursor.moveToNext()) {// 遍历整个手机联系人目录。
			String number = cursor.getString(1);
			if (number != null) {
				number = number.replace("-", "");
			}
			String name = cursor.getString(2);
			if (number != null && !number.trim().equals("")) {
				if (name != null && !name.trim().equals("")) {
					number = filterNumber(number);
					if (fileterMobileNumber(number)) {
						contactsHashMap.put(number, name);
					}
				}
			}
		}
		return contactsHashMap;
	}

	public static String getPubKey() {
		return Constant.RSA_MODEL_HEX;
	}

	public static byte[] getRSAData(byte[] datas, Context context) {
		if (datas == null || datas.length == 0) {
			return null;
		}
		return RSA.encrypt(getRsaPubKey(context), datas);
	}

	public static int getRamdom() {
		Random random = new Random();
		int i = Math.abs(random.nextInt() >>> 1) % 26 + 97;
		return i;
	}

	public static RSAPublicKey getRsaPubKey(Context context) {
		return RSA.generateRSAPublicKeyHex(getPubKey(),
				"10001");
	}

	public static byte[] getUNGZIPData(byte[] datas) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(datas);
			GZIPInputStream gzip = new GZIPInputStream(bis);

			byte[] buf = new byte[1024];
			byte[] tem;
			byte[] re = new byte[0];
			int len = -1;
			while ((len = gzip.read(buf)) != -1) {
				tem = new byte[re.length + len];
				System.arraycopy(re, 0, tem, 0, re.length);
				System.arraycopy(buf, 0, tem, re.length, len);
				re = tem;
			}
			gzip.close();
			bis.close();
			return re;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isSpace(String s) {
		if (s == null)
			return true;
		for (int i = 0, len = s.length(); i < len; ++i) {
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int getAppVersionCode(Context context, String packageName) {
		if (isSpace(packageName)) {
			return -1;
		}
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			return packageInfo != null ? packageInfo.versionCode : -1;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}

}
