/*
 * Callback contract that delivers an integer error code together with a message string.
 */
package cn.dradaria.componentsdk;

public interface ResultCallback {
	public void onResult (int errorCode, String message);
}
