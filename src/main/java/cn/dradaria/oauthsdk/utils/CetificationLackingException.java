/*
 * Checked exception whose fixed message reports that the certification activity is missing.
 */
package cn.dradaria.oauthsdk.utils;

public class CetificationLackingException extends Exception {
	public static final long serialVersionUID = 1L;

	public CetificationLackingException() {
		super("CetificationActivity is lack,please comfirm account apk version >= V5.0.6");
	}
	
}
