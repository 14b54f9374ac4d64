/*
 * A plain holder for one device account's uid, profile fields, token and avatar bitmap, read by
 * ZteAccountClient when it builds the merged account.
 */
package cn.dradaria.accountsdk.fullclient;

import android.graphics.Bitmap;

public class ZteSystemAccountInfo {
	public String uid;
	public String nickname;
	public String email;
	public String exten;
	public String mobile;
	public String token;
	public String username;
	public Bitmap icon;

	@Override
	public String toString() {
		return "SystemAccountInfoFuse [mKeyValueBundle=" + "uid:"+uid+ ",nickname:"+nickname+",email:"+email+",exten:"+exten+",mobile:"+mobile
		                +",token:"+token+",username:"+username+"]";
	}
}
