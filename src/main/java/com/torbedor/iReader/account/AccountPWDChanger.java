/*
 * Sends password-change requests in three forms: by old password, by pcode_sid, and a pcode_sid
 * reset. Each form builds a parameter map and encrypts the password JSON with a fresh random AES
 * key. That key is itself encrypted by RsaCipher with the fixed key string, and both go in a
 * "data" entry. The map is signed with signWithHash and posted through a new HttpPoster. Replies
 * arrive at httpListener, which fills the inherited resultCode and message and reports to
 * callback. setPassWordChangeCallback should be called first, because onResultStart and onResult
 * are skipped when callback is null.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import app.core.AccountLogin;
import app.core.AesCipher;
import app.core.HttpPoster;
import app.core.HttpsEventListener;
import app.core.PasswordChangeCallback;
import app.core.RsaCipher;

/**
 * @description 应用内修改密码请求类
 */
public class AccountPWDChanger extends AccountLogin {

	/**
	 * Form parameter names sent with requests.
	 */
	public class RequestKeys {
		public static final String PCODE_SID = "pcode_sid";
		public static final String PASSWORD = "password";
		public static final String USER_NAME = "user_name";
		public static final String PHONE = "phone";
		public static final String PCODE = "pcode";
		public static final String OLD_PWD = "old_pwd";
		public static final String NEW_PWD = "new_pwd";
		public static final String DEVICE = "device";
		public static final String SESSION_ID = "session_id";
		public static final String VERSION_ID = "version_id";
		public static final String CHANNEL_ID = "channel_id";
		public static final String ENCRYPT_METHOD = "encrypt_method";
	}

	public class ResponseKeys {
		public static final String CODE = "code";
		public static final String MSG = "msg";
		public static final String BODY = "body";

	}
	
	public enum ChangeType{
		RestByPcodeSid,	ChangeByOldPwd, ChangeByPcode
	}

	/**
	 * Replaced on every request, so only the most recent poster is referenced.
	 */
	public HttpPoster httpRequest;
	public PasswordChangeCallback callback;
	
	/**
	 * @Method 根据旧密码修改密码
	 * @param oldPassword 旧密码 
	 * @param  newPassword 新密码
	 */
	public void changePasswordByOldPwd(String oldPassword, String newPassword) {
		// A rejected password shows a toast and returns before any request or callback.
		if (!isValidPassword(newPassword)) {
			return;
		}

		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put(RequestKeys.USER_NAME, Account.getInstance().getUserName());

		try {
			// A new AES key is made for each request, and it travels only in RSA-encrypted form
			// under "AesKey".
			String key = AesCipher.getRandomKey();
			String keyRes = RsaCipher.encrypt(key,
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");
			JSONObject res = new JSONObject();
			res.put("AesKey", keyRes);
			JSONObject jsonData = new JSONObject();
			jsonData.put(RequestKeys.OLD_PWD, oldPassword); // 旧密码
			jsonData.put(RequestKeys.NEW_PWD, newPassword); // 新密码
			// Both passwords are encrypted together as one JSON string under "Data". The outer
			// JSON holding AesKey and Data is sent as the "data" parameter.
			String jsonRes = AesCipher.encrypt(jsonData.toString(), key);
			res.put("Data", jsonRes);
			map.put("data", res.toString());
		} catch (Exception e) {
		}
		map.put(RequestKeys.SESSION_ID, Account.getInstance().getUserSSID());
		map.put(RequestKeys.DEVICE, DeviceInfor.mModelNumber);
		map.put(RequestKeys.VERSION_ID, Device.getP3());
		map.put(RequestKeys.CHANNEL_ID, Device.getP2());
		map.put(RequestKeys.ENCRYPT_METHOD, "1");

		signWithHash(map);

		httpRequest = new HttpPoster(httpListener);
		// onResultStart is called before post, so the caller sees the start before any result
		// event.
		if (callback != null) {
			callback.onResultStart();
		}
		
		httpRequest.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_PWD_CHANGE_PWD), map);
	}

	
	/**
	 * @Method 根据pcode_sid修改密码
	 * @param password 新密码
	 */
	public void changePasswordByPcodeSid(String pcode_sid,String password) {
		if (!isValidPassword(password)) {
			return;
		}
		
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		
		try {
			String key = AesCipher.getRandomKey();
			String keyRes = RsaCipher.encrypt(key,
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");
			JSONObject jsonRes = new JSONObject();
			jsonRes.put("AesKey", keyRes);
			JSONObject jsonData = new JSONObject();
			jsonData.put(RequestKeys.PASSWORD, password); // 新密码
			String res = AesCipher.encrypt(jsonData.toString(), key);
			jsonRes.put("Data", res);
			map.put("data", jsonRes.toString());
		} catch (Exception e) {
		}

		// pcode_sid is sent as its own parameter outside the encrypted data.
		map.put(RequestKeys.PCODE_SID, pcode_sid);
		map.put(RequestKeys.SESSION_ID, Account.getInstance().getUserSSID());
		map.put(RequestKeys.DEVICE, DeviceInfor.mModelNumber);
		map.put(RequestKeys.VERSION_ID, Device.getP3());
		map.put(RequestKeys.CHANNEL_ID, Device.getP2());
		map.put(RequestKeys.ENCRYPT_METHOD, "1");
		
		signWithHash(map);

		httpRequest = new HttpPoster(httpListener);
		
		if (callback != null) {
			callback.onResultStart();
		}
		httpRequest.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_PWD_CHANGE_SID), map);
	}
	/**
	 * @Method 特殊reset使用
	 * @param password 新密码
     */
	public void resetPassword(String pcode_sid, String password) {
		// Unlike the other two methods, this one sends without calling isValidPassword. Its map
		// holds only pcode_sid, data and encrypt_method before signing.
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put(RequestKeys.PCODE_SID, pcode_sid);

		try {
			String key = AesCipher.getRandomKey();
			String keyRes = RsaCipher.encrypt(key,
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");
			JSONObject jsonRes = new JSONObject();
			jsonRes.put("AesKey", keyRes);
			JSONObject jsonData = new JSONObject();
			jsonData.put(RequestKeys.PASSWORD, password); // 新密码
			String res = AesCipher.encrypt(jsonData.toString(), key);
			jsonRes.put("Data", res);
			map.put("data", jsonRes.toString());
		} catch (Exception e) {
		}

		map.put(RequestKeys.ENCRYPT_METHOD, "1");
		signWithHash(map);

		httpRequest = new HttpPoster(httpListener);

		if (callback != null) {
			callback.onResultStart();
		}

		httpRequest.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_PASSWORD_REST), map);
	}

	/**
	 * The length must be 8 to 16 inclusive. For example, 7 characters are rejected and 16 are
	 * accepted. Null or empty input is rejected too.
	 */
	private boolean isValidPassword(String password) {
		if (TextUtils.isEmpty(password) || password.length() < 8
				|| password.length() > 16) {
			APP.showToast(R.string.login_pwd_format_error);
			return false;
		}

		return true;
	}

	public HttpsEventListener httpListener = new HttpsEventListener() {

		@Override
		public void onHttpEvent(int what, Object object) {
			// Only events 0 and 5 are handled. Any other event code is ignored.
			switch (what) {
			// 请求失败
			case 0:
				// On failure the callback always receives code -1 and an empty message, whatever
				// resultCode currently holds.
				message = "";
				if (callback != null) {
					callback.onResult(false, -1, message);
				}
				break;
			// 收到返回数据
			case 5:
				// A response is successful only when parseResponse returns true. The parsed code
				// and message are passed on either way.
				boolean success = parseResponse((String) object);
				if (callback != null) {
					callback.onResult(success, resultCode, message);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads {"code", "msg"} into resultCode and message; code 0 means the password was changed.
	 */
	private boolean parseResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// A missing code becomes ERROR_FAILED. A body that cannot be parsed also gives
			// ERROR_FAILED, with an empty message.
			resultCode = json.optInt(ResponseKeys.CODE, ERROR_FAILED);
			message = json.optString(ResponseKeys.MSG, "");
			return resultCode == 0;
		} catch (Exception e) {
			resultCode = ERROR_FAILED;
			message = "";
			return false;
		}
	}

	/**
	 * Must be set before a change method is called for the start and result events to be
	 * delivered.
	 */
	public void setPassWordChangeCallback(PasswordChangeCallback callback) {
		this.callback = callback;
	}

}
