/*
 * Callbacks for an adjustable control: adjust fires on each change, and onSeek fires when manual
 * adjustment finishes. Both receive the source view.
 */
package com.torbedor.iReader.View.box.listener;

import android.view.View;

public interface ListenerSeek {

	//当发生调节
	public void adjust(View selfView, int prop, int value);
	
	//当手动调节完毕
	public void onSeek(View selfView, int index, int value);
}
