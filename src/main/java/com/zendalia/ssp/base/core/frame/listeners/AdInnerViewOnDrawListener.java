/*
 * Callback that receives a Canvas to draw on.
 */
package com.zendalia.ssp.base.core.frame.listeners;

import android.graphics.Canvas;

/**
 * 画布
 * 
 */
public interface AdInnerViewOnDrawListener {
	void onDraw(Canvas canvas);
}
