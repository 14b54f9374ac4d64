/*
 * Boots the push client's process: in the main process it stores a static context and resources,
 * installs a crash handler, registers the ad package, starts the ad-control service, and reports
 * app-start and device-change events. Other processes get only a handler that stops that service
 * and kills the process. Static helpers then use the stored context. They track which ad packages
 * still lack a registration ID, delay their push registration, and fetch remote configuration at
 * most as often as a throttle allows. `getContext()` stays null until the main process's
 * `onCreate` has run, so the static helpers that use it depend on that order.
 */
package cn.dradaria.neopush;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.dradaria.neopush.commons.AppUtil;
import cn.dradaria.neopush.commons.BuildConfig;
import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.configuration.Configuration;
import cn.dradaria.neopush.protocol.http.HttpRequestListener;
import cn.dradaria.neopush.protocol.http.HttpUtils;
import cn.dradaria.neopush.protocol.model.BeatHeartConfig;
import cn.dradaria.neopush.service.NeoPushService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PushApplication extends Application{
    /**
     * Filled by `AppUtil.SaveCrashInfo` inside the crash handler's background thread.
     */
    Properties mCrashInfo = new Properties();
    /**
     * Assigned only in the main process's `onCreate`; in any other process it stays null, and
     * `getNewConfiguration` then does nothing.
     */
    static Context mContext;
    private static Resources mRes;
    /**
     * Set only through `setCanUploadError`; the crash handler checks `AppUtil.isCanUpload` instead
     * of this flag.
     */
    private static boolean isCanUpload;
	/**
	 * Package names that are registered for push from inside this process; `isUnrealpackage` and
	 * `getUnrealpackageRegester` read it.
	 */
	static ArrayList<String> unrealpackage = new ArrayList<String>();
	/**
	 * Created when the class loads and used by `registeUnrealpackage` to delay registration.
	 */
	static Handler mHandler = new Handler();
	@Override
	public void onCreate() {
		super.onCreate();
		NeoLog.i("PushApplication", "android.os.Process.myPid():" + android.os.Process.myPid());
		// Main-process work is split off so that secondary processes do not start services or send
		// tracking events.
		if (isMainProcess()) {
			mContext = PushApplication.this;

			NeoLog.i("PushApplication","onCreate start");
			//try to open ,if crash kill the process
			try{
				// Opening this preferences file probes the storage; if it throws, the process is
				// killed at once with exit code 10.
				getSharedPreferences("SaveCrashLog", Context.MODE_PRIVATE);
			}catch(Exception ex)
			{
				android.os.Process.killProcess(android.os.Process.myPid());
		        System.exit(10);
		        return;
			}
			NeoLog.i("PushApplication","onCreate end");
			mRes = getResources();
			// Installed only after `mContext` is set, because the handler reads it for the upload
			// check and crash-log lookup.
			setUncaughtExceptionHandler();

			final String packageName = "cn.dradaria.neopush.ad";


			// Running `onCreate` again in the same process adds a duplicate entry, since nothing
			// checks for one.
			unrealpackage.add(packageName);

			Intent intent = new Intent();
			intent.setComponent(new ComponentName("cn.dradaria.neopush", "cn.dradaria.adcontrol.service.AdControlService"));
			startService(intent);
			// Device-change detection runs on a new thread so the reads and the save stay off the
			// startup thread.
			trackAppStart(mContext);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(AppUtil.isDeviceChange(mContext)){
						trackDeviceChange(mContext);
						// The current device info is saved only after the change event is sent, so
						// the next start compares against it.
						AppUtil.saveDeviceInfo(mContext);
					}
				}
			}).start();
		} else {
			//make sure the process will be killed
			try{
				getSharedPreferences("SaveCrashLog", Context.MODE_PRIVATE);
			}catch(Exception ex)
			{
				NeoLog.i("PushApplication", "not main process error");
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
				return;
			}
			// In secondary processes any uncaught exception stops the ad-control service and kills
			// the process; failures while stopping it are ignored.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable throwable) {
					try {
						Intent intent = new Intent();
						intent.setComponent(new ComponentName("cn.dradaria.neopush", "cn.dradaria.adcontrol.service.AdControlService"));
						stopService(intent);
					} catch (Exception e) {
					}
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(10);
				}
			});
		}
	}
	/**
	 * Keeps a package when its `RegID_<package>` entry in `SaveReg` is missing or empty. For
	 * example, with one package and no stored ID, the result is that one package. Needs `mContext`
	 * set, because it reads preferences through `getContext()`.
	 */
	public static ArrayList<String> getUnrealpackageRegester() {
		ArrayList<String> unregesterPackage = new ArrayList<String>();
		SharedPreferences preferences = getContext().getSharedPreferences("SaveReg", Context.MODE_PRIVATE);
		String regesterId;
		if (unrealpackage.size() > 0) {
			for (int i=0;i<unrealpackage.size();i++) {
				regesterId = preferences.getString("RegID_"+unrealpackage.get(i), null);
				if ((regesterId == null) || (regesterId .equals(""))) {
					unregesterPackage.add(unrealpackage.get(i));
				}
			}
			return unregesterPackage;
		}
		return unregesterPackage;
	}
	/**
	 * The registration runs 8000 ms later on the handler's thread and asks for the single type
	 * `allAds`. The debug flag picks which ID and key pair is sent.
	 */
	public static void registeUnrealpackage(final String packageName,final boolean isdebug) {
		NeoLog.i("luzhi", "regester unrealpackage 1 " + packageName);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> types = new ArrayList<String>();
				types.add("allAds");
				NeoLog.i("luzhi", "regester unrealpackage " + packageName);
				if (isdebug) {
					InterClient.registerPush(getContext(), packageName, "YOUR_DEBUG_APP_ID", "YOUR_DEBUG_APP_KEY",types, null);
				}else {
					InterClient.registerPush(getContext(), packageName, "YOUR_APP_ID", "YOUR_APP_KEY",types, null);
				}
			}
		}, 8000);
	}
	public static boolean isUnrealpackage(String packagename) {
		if (packagename == null) {
			return false;
		}
		if (unrealpackage.contains(packagename)) {
			return true;
		}
		return false;
	}
	/**
	 * True only when a running process has this pid and its name equals the package name. A null
	 * or empty list, or any exception, gives false.
	 */
	public boolean isMainProcess() {
		try {
			ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
			List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
			String mainProcessName = getPackageName();
			int myPid = android.os.Process.myPid();
			if(processInfos != null && processInfos.size() > 0) {
				for(ActivityManager.RunningAppProcessInfo info : processInfos) {
					if(info.pid == myPid && mainProcessName.equals(info.processName)) {
						return true;
					}
				}
			}
		} catch(Exception e){

		}
		return false;
	}

	private void setUncaughtExceptionHandler() {
		// Debug builds keep the default crash behaviour.
		if(BuildConfig.isDebug()){
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				NeoLog.i("setUncaughtExceptionHandler ");
				try {
					Intent intent = new Intent(PushApplication.this, NeoPushService.class);
					stopService(intent);
					// Crash details are saved only when `AppUtil.isCanUpload` allows it; the
					// service is stopped either way.
					if(AppUtil.isCanUpload(mContext)){
						final String error = AppUtil.getErrorinfo(ex);
						new Thread(){
							public void run() {
								super.run();
								try {
									AppUtil.SaveCrashInfo(getApplicationContext(), error, mCrashInfo);
									//save only 5 crash log
									String[] crashLogs = AppUtil.getCrashLogs(mContext);
									// Keeps five logs by deleting from the front of the array. For
									// example, 8 logs delete indices 0 to 2. Which files count as
									// oldest depends on the order `getCrashLogs` returns.
									if(crashLogs!=null && crashLogs.length>5){
										for(int i=0;i<crashLogs.length-5;i++){
											String crashFileName = crashLogs[i];
											NeoLog.i("luzhi", "delete crash log " + crashFileName);
											File dataFile = new File(getFilesDir(), crashFileName);
											dataFile.delete();
										}
									}
								} catch (Exception e) {
									if (e != null) {
										e.printStackTrace();
									}
								}
							};
						}.start();
					}
					// Gives the saving thread up to two seconds before the process is killed.
					Thread.sleep(2000);
				} catch (Exception e) {
					NeoLog.i("setUncaughtExceptionHandler =" + e.getMessage());
					e.printStackTrace();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		});
	}
	public static Context getContext() {
		return mContext;
	}
	public static Resources getResource(){
		return mRes;
	}
	public static boolean isCanUploadError() {
		return isCanUpload;
	}
	public static void setCanUploadError(boolean canUpload) {
		isCanUpload = canUpload;
	}
	public static void getNewConfiguration(){
		// Does nothing while `mContext` is null, that is, outside the main process or before
		// `onCreate`.
		if(mContext!=null){
			final SharedPreferences sharedPreferences = mContext.getSharedPreferences("nubiapush_extra",Context.MODE_PRIVATE);
			long lastTimeMillis = sharedPreferences.getLong("last_configuration_get_time", 0);
			NeoLog.i("zpyzpy","getNewConfiguration lastConfigurationTime="+lastTimeMillis);
			// Skips fetching when the last fetch was under 7 days ago and either the heartbeat is
			// on or it was under 1 day ago. A stored 0 always fetches. At 3 days, it fetches only
			// when the heartbeat is off; past 7 days, it always fetches. Both products fit in an
			// int, for example 604,800,000 ms for 7 days.
			if((System.currentTimeMillis() - lastTimeMillis < 1000*60*60*24*7) && ((BeatHeartConfig.getInstance().isBeatHeartOn()) || (System.currentTimeMillis() - lastTimeMillis < 1000*60*60*24))){
				return;
			}

			Configuration configuration = Configuration.getInstance();
			NeoLog.i("zpyzpy","getNewConfiguration");
			//根据设备是否激活选择相应的deviceId
			String deviceId = null;
			// Uses a freshly obtained device ID until one has been saved, then the saved one.
			if(!AppUtil.isHasDeviceID(mContext)){
				deviceId = AppUtil.getDeviceId(mContext);
			}else{
				deviceId = AppUtil.getHasSavedDeviceID(mContext);
			}
			String deviceBrand = AppUtil.getDeviceManufature();
			String deviceModel = AppUtil.getDeviceModel();
			String imei = AppUtil.getImei(mContext);
			String uiVersion = AppUtil.getUiVersion();
			String pushVersionName = "";
			try {
				// The version name is filled only when AppUtil's push-use check passes; otherwise
				// an empty string is sent.
				if(AppUtil.shouldUseNubiaPush(mContext)){
					PackageManager manager = mContext.getPackageManager();
					PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
					pushVersionName = info.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String internalVersion = AppUtil.getDeviceInternal();
			NeoLog.i("luzhi", "系统版本号 " + internalVersion);
			HttpUtils.requestConfiguration("1", configuration.getVersion(), deviceId, deviceBrand, deviceModel, imei, uiVersion, internalVersion, pushVersionName, new HttpRequestListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onError(int errorCode) {
					NeoLog.i("zpyzpy","onError="+errorCode);
				}

				@Override
				public void onComplete(String result) {
					NeoLog.i("zpyzpy","getNewConfiguration="+result);
					if(!TextUtils.isEmpty(result)){
						ControllerMessageHandler.handleGetNewConfiguration(result,mContext);
					}
					// The fetch time is stored on every completion, even an empty result. Errors
					// store nothing, so the next call retries.
					new Thread(){
						public void run() {
							super.run();
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putLong("last_configuration_get_time",System.currentTimeMillis());
							editor.commit();
						}
					}.start();

				}
			});
		}
	}

	/**
	 * 点推客户端启动计数
	 */
	private void trackAppStart(Context context){
		// A null context sends nothing.
		if(context != null){
			Bundle pushSDKBundle = new Bundle();
			pushSDKBundle.putString("relate_id", AppUtil.getSolidDeviceID(context));
			pushSDKBundle.putString("app_package", context.getPackageName());
			pushSDKBundle.putInt("app_version", 204);
			AppUtil.trackAppEvent(context,"push_app_start","count","1",pushSDKBundle);
		}
	}

	/**
	 * 点推客户端设备信息统计
	 */
	private void trackDeviceChange(Context context){
		// Called from a background thread in `onCreate` only when `AppUtil.isDeviceChange` reports
		// a change.
		if(context != null){
			Bundle pushSDKBundle = new Bundle();
			pushSDKBundle.putString("relate_id", AppUtil.getDeviceId(context));
			pushSDKBundle.putString("device_info_device_brand", AppUtil.getDeviceManufature());
			pushSDKBundle.putString("device_info_imei", AppUtil.getImei(getApplicationContext()));
			pushSDKBundle.putString("device_info_model", AppUtil.getDeviceModel());
			pushSDKBundle.putString("device_info_os_version", AppUtil.getAndroidVersion());
			pushSDKBundle.putString("device_info_software", AppUtil.getDeviceInternal());
			pushSDKBundle.putString("device_info_ui_version", AppUtil.getUiVersion());
			AppUtil.trackAppEvent(context,"push_device_info","count","1",pushSDKBundle);
		}
	}
}
