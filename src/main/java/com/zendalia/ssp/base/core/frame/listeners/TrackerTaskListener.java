/*
 * Callback with no arguments, invoked when a reporting task finishes.
 */
package com.zendalia.ssp.base.core.frame.listeners;

/**
 * 上报数据回调
 * 
 */
public interface TrackerTaskListener {
    
	void onTaskFinished();
}
