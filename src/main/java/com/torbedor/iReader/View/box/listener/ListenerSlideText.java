package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * Click callback for a floating slide text.
 */
public interface ListenerSlideText {
	/**
	 * 悬浮的TextView被点击的回调
	 * @param selfView 被点击的View
	 */
	public void onSlideClick(View selfView);
}
