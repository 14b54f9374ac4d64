/*
 * Provides helpers for the SDK command path: argument checks, a missing-registration check that
 * reports back to the app's own message handler service, registration id derivation, and topic
 * list conversion to and from JSON array strings. The device id behind the registration id is read
 * from a copy saved through AppUtil, or fetched and saved on first use. Later ids for the same app
 * id and key therefore match.
 */
package cn.dradaria.neopush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.neopush.commons.AppUtil;
import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.protocol.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InterSDKUtils {
	/**
	 * Throws IllegalArgumentException naming the parameter, so callers fail early instead of
	 * sending a null onward.
	 */
	public static void checkNull(Object value, String name) {
		if (value == null) {
			throw new IllegalArgumentException("param " + name + " is not nullable");
		}
	}

	/**
	 * With an empty regId, starts PushMessageHandler in the calling app's package carrying result
	 * code -1000 and the mapped message type, then returns true. With a non-empty regId it does
	 * nothing and returns false.
	 */
	public static boolean checkRegId(Context context, String commandType, String regId, String packageName) {
		boolean needSendCommandRes = false; 
		
		if (TextUtils.isEmpty(regId)) {
			needSendCommandRes = true;
			NeoLog.i("CommandMessageHandler onPushUnRegistered packageName=" + context.getPackageName());
			Intent intent;
			intent = new Intent("cn.dradaria.neopush.RECEIVE_MESSAGE");
			intent.setComponent(new ComponentName(context.getPackageName(), "cn.dradaria.neopush.sdk.PushMessageHandler"));
			Bundle bundle = new Bundle();
			bundle.putInt("message_type", getMessageType(commandType));
			bundle.putString("package_name", packageName);
			bundle.putString("reason", "you must register before send command");
			bundle.putInt("result_code", -1000);
			intent.putExtras(bundle);
			context.startService(intent);
		}	
		return needSendCommandRes;
	}
	
	/**
	 * Maps command names to message type codes; for example "set_alias" gives 19. Unknown or null
	 * names give -1 because equals is called on the literal.
	 */
	private static int getMessageType(String commandType) {
		NeoLog.i("CommandMessageHandler getMessageType = " + commandType);
		if("getTopics".equals(commandType)){
			return 13;
		}else if("unset_topic".equals(commandType)){
			return 17;
		}else if("set_alias".equals(commandType)){
			return 19;
		}else if("unregister_app".equals(commandType)){
			return 23;
		}else if("set_topic".equals(commandType)){
			return 15;
		}
		return -1;
	}
	
	
	
	/**
	 * Rejects null or empty items. The list itself must not be null, since size is called on it.
	 */
	public static void checkTopicList(List<String> topics) {
	      for(int i = 0; i < topics.size(); ++i) {
	           if(TextUtils.isEmpty(topics.get(i))) {
	              throw new IllegalArgumentException("topic item is not nullable");
	           }
	       }
	   }
	
	
	/**
	 * The id is the HMAC-SHA1 of "deviceid=<id>&appid=<appId>" keyed with appKey, computed by
	 * CommonUtils. Any of the three caught exceptions is printed and null is returned.
	 */
	public static String generateRegId(Context context, String appId, String appKey) {
		String content = "deviceid=" + getSDKDeviceId(context) + "&appid=" + appId;
		try {
			return CommonUtils.getHmacSHA1(content, appKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The first call fetches the device id and saves it, so later calls return the saved copy even
	 * if AppUtil.getDeviceId would now give another value.
	 */
	public static String getSDKDeviceId(Context context) {
		AppUtil.addWhiteList();
		if(AppUtil.isHasSDKDeviceID(context)){
			String id = AppUtil.getHasSavedSDKDeviceID(context);
			NeoLog.i("pushdebug", "sdk has device id " + id);
			AppUtil.resumeWhiteList();
			return id;
		}else{
			String id = AppUtil.getDeviceId(context);
			AppUtil.saveDeviceID_InSDK(context, id);
			AppUtil.resumeWhiteList();
			return id;
		}
	}

	
	/**
	 * A null or empty list gives null, not "[]". A JSONException on one item is printed and the
	 * loop goes on.
	 */
	public static String generateTopicListToJSON(List<String> listString){
		if(listString == null || listString.size() == 0){
			return null;
		}
		
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < listString.size(); i++) {
			try {
				jsonArray.put(i, listString.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return jsonArray.toString();
	}
	
	/**
	 * Returns null when the string cannot be parsed as a JSON array. Items are read with
	 * getString, which turns numbers into text. If reading an item fails, the items collected so
	 * far are returned.
	 */
	public static List<String> parseTopicJSONToList(String jsonString){
		List<String> listString = null;
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonString);
			listString = new ArrayList<>(); 
		} catch (Exception e) {
			return null;
		} 
		
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				listString.add(jsonArray.getString(i));
			}
		} catch (Exception e) {
			// keep the topics read so far
		}
		
		return listString; 
	}
	
}
