/*
 * Listens on one shared receiver instance for package installs, connectivity changes and the
 * download actions broadcast within the app, and turns each into a call on DownLoadManager.
 * register must run before any broadcast can arrive; it adds each of the three filters only while
 * its static field is null, so repeated calls don't register twice, and unregister clears all
 * three fields so the next register adds them again. onReceive hands every broadcast to the
 * background pool, where the download item is looked up by its URL extra and the action picks the
 * manager method.
 */
package com.zendalia.ssp.base.core.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.zendalia.ssp.base.core.download.DownLoadManager;
import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.core.frame.schedule.ThreadManager;
import com.zendalia.ssp.base.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 接收广播处理
 * 
 */
public class DownloadReceiver extends BroadcastReceiver {

	/**
	 * Control actions that change a download's state; each one has a branch in onReceive that
	 * calls the manager.
	 */
	public static final String ACTION_PAUSE_DOWNLOAD = "com.ssp.download.action.ACTION_DOWNLOAD_PAUSE";
	public static final String ACTION_CONTINUE_DOWNLOAD = "com.ssp.download.action.ACTION_DOWNLOAD_CONTINUE";
	public static final String ACTION_INSTALL_DOWNLOAD = "com.ssp.download.action.ACTION_DOWNLOAD_INSTALL";
	public static final String ACTION_OPEN_DOWNLOAD = "com.ssp.download.action.ACTION_DOWNLOAD_OPEN";
	public static final String ACTION_CANCEL_DOWNLOAD = "com.ssp.download.action.ACTION_CANCEL_DOWNLOAD";
	public static final String ACTION_ERROR_DOWNLOAD = "com.ssp.download.action.ACTION_ERROR_DOWNLOAD";

	// 开始下载，下载完成，安装完成，开启应用，取消下载
	public static final String BEGIN_DOWNLOAD_ACTION = "com.ssp.download.action.BEGIN_DOWNLOAD";
	/**
	 * Like BEGIN_DOWNLOAD_ACTION above, these are in the download filter, but onReceive does
	 * nothing for them beyond the debug log.
	 */
	public static final String DOWNLOAD_COMPLETE_ACTION = "com.ssp.download.action.DOWNLOAD_COMPLETE";
	public static final String INSTALL_COMPLETE_ACTION = "com.ssp.download.action.INSTALL_COMPLETE";
	public static final String OPEN_APP_ACTION = "com.ssp.download.action.OPEN_APP";
	public static final String CANCEL_DOWNLOAD_ACTION = "com.ssp.download.action.CANCEL_DOWNLOAD";
	// intent 中的参数
	public static final String DOWNLOAD_URL_EXTRA = "download_url";
	/**
	 * PACKAGE_NAME_EXTRA and NOTIFICATION_ID_EXTRA are read only for ACTION_OPEN_DOWNLOAD, while
	 * DOWNLOAD_URL_EXTRA is read for every broadcast to find the item.
	 */
	public static final String PACKAGE_NAME_EXTRA = "package_name";
	public static final String DOWNLOAD_PACKAGE_EXTRA = "download_package";
	public static final String NOTIFICATION_ID_EXTRA = "notification_id";
	
	/**
	 * Non-null while the matching registration is in place; register checks these fields, not the
	 * receiver, to avoid adding the same filter twice.
	 */
	private static IntentFilter mPackageFilter;
	private static IntentFilter mDownloadFilter;
	private static IntentFilter mNetWorkFilter;
	
	/**
	 * The single receiver passed to every registerReceiver and unregisterReceiver call here.
	 */
	private static DownloadReceiver mInstance = new DownloadReceiver();
	
	public static synchronized void register(final Context context){
		try {
			if(mPackageFilter == null){
				mPackageFilter = new IntentFilter();
				// Package broadcasts carry a package: URI, so without this scheme the filter would
				// match no ACTION_PACKAGE_ADDED intent.
				mPackageFilter.addDataScheme("package");
				mPackageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
				context.registerReceiver(mInstance, mPackageFilter);
			}
			
			if(mDownloadFilter == null){
				mDownloadFilter = new IntentFilter();
				mDownloadFilter.addAction(ACTION_PAUSE_DOWNLOAD);
				mDownloadFilter.addAction(ACTION_CONTINUE_DOWNLOAD);
				mDownloadFilter.addAction(ACTION_INSTALL_DOWNLOAD);
				mDownloadFilter.addAction(ACTION_OPEN_DOWNLOAD);
				mDownloadFilter.addAction(ACTION_CANCEL_DOWNLOAD);
				mDownloadFilter.addAction(ACTION_ERROR_DOWNLOAD);
				mDownloadFilter.addAction(BEGIN_DOWNLOAD_ACTION);
				mDownloadFilter.addAction(DOWNLOAD_COMPLETE_ACTION);
				mDownloadFilter.addAction(INSTALL_COMPLETE_ACTION);
				mDownloadFilter.addAction(OPEN_APP_ACTION);
				mDownloadFilter.addAction(CANCEL_DOWNLOAD_ACTION);
				
				// From API 33 the download actions are registered as not exported, so broadcasts
				// sent by other apps are not delivered for them.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					context.registerReceiver(mInstance, mDownloadFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					context.registerReceiver(mInstance, mDownloadFilter);
				}
			}
			
			if (mNetWorkFilter == null){
				mNetWorkFilter = new IntentFilter();
				mNetWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				context.registerReceiver(mInstance, mNetWorkFilter);
			}
			
		} catch (Exception e) {
			// A failing registration is only printed; the filter field set just before it stays
			// set, so a later register call will not retry that filter.
			e.printStackTrace();
		}
	}
	
	public static synchronized void unregister(Context context){
		try {
			if (mPackageFilter != null) {
				mPackageFilter = null;
			}
			
			if (mDownloadFilter != null){
				mDownloadFilter =  null;
			}

			if (mNetWorkFilter != null){
				mNetWorkFilter =  null;
			}
				
			// One unregisterReceiver call removes the instance from every filter it was registered
			// with; if it was never registered, the exception is caught and printed.
			context.unregisterReceiver(mInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (context == null || intent == null){
			return;
		}
		// The lookup and manager calls run on the background pool rather than on the thread that
		// delivered the broadcast.
		ThreadManager.getBackgroundPool().execute(new Runnable(){
			@Override
			public void run() {
				WeakReference<Context> weakContext = new WeakReference<Context>(context);
				String action = intent.getAction();
				final String url = intent.getStringExtra(DOWNLOAD_URL_EXTRA);
				
				// The item is looked up for every action, including package and network broadcasts
				// that carry no download URL.
				DownloadItem item = DownLoadManager.getInstance(weakContext).getDownloadItem(url);
				switch (action) {
				case Intent.ACTION_PACKAGE_ADDED:
					// The package name is the data URI's scheme-specific part, e.g.
					// package:com.example.app gives com.example.app.
					String packageName = intent.getData().getSchemeSpecificPart();
					DownLoadManager.getInstance(weakContext).onPackageAdded(packageName);
					break;
				case ACTION_PAUSE_DOWNLOAD:
					DownLoadManager.getInstance(weakContext).pauseDownload(item);
					break;
				case ACTION_CONTINUE_DOWNLOAD:
					DownLoadManager.getInstance(weakContext).resumeDownload(item);
					break;
				case ACTION_INSTALL_DOWNLOAD:
					DownLoadManager.getInstance(weakContext).installDownload(item);
					break;
				case ACTION_OPEN_DOWNLOAD:
					String openPackage = intent.getStringExtra(PACKAGE_NAME_EXTRA);
					// -1 when the intent has no notification id.
					int id = intent.getIntExtra(NOTIFICATION_ID_EXTRA,-1);
					DownLoadManager.getInstance(weakContext).openApp(openPackage,id);
					break;	
				case ACTION_CANCEL_DOWNLOAD:
					DownLoadManager.getInstance(weakContext).cancelDownload(item);
					break;	
				case ACTION_ERROR_DOWNLOAD:
					// An error broadcast is handled the same way as a cancel.
					DownLoadManager.getInstance(weakContext).cancelDownload(item);
					break;	
				case ConnectivityManager.CONNECTIVITY_ACTION:
					// Passes true on every connectivity broadcast; the intent's extras are not
					// read.
					DownLoadManager.getInstance(weakContext).onNetworkChanged(true);
					break;
				case BEGIN_DOWNLOAD_ACTION:
					break;
				case DOWNLOAD_COMPLETE_ACTION:
					break;
				case INSTALL_COMPLETE_ACTION:
					break;
				case OPEN_APP_ACTION:
					break;
				case CANCEL_DOWNLOAD_ACTION:
					break;
				default:
					break;
				}
				LogUtils.debug("DownloadReceiver Action   :  " + action);
			}
		});
		
		
	}

}
