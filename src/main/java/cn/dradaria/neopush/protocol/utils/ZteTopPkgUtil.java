/*
 * Registers a Binder callback with a device-specific activity-events manager, reached only through
 * reflection. One static flag records whether that manager is usable, so failures are not retried.
 */
package cn.dradaria.neopush.protocol.utils;

import android.content.Context;
import android.os.IBinder;

import cn.dradaria.neopush.commons.NeoLog;

import com.zte.activityevent.IActivityEventsCallback;

import java.lang.reflect.Method;

public class ZteTopPkgUtil {
	/**
	 * Fully qualified name looked up at runtime with Class.forName.
	 */
	public static String ReflectionClass = "com.zte.activityevent.ActivityEventsManager";
	/**
	 * Starts true and is set to false after the first failed init. From then on, every init call
	 * returns false without reflecting.
	 */
	public static boolean isZteRom = true;
	public final static String TAG = "ActivityEventsManager";

	// Registers the callback with the ZTE activity events manager via reflection;
	// any failure marks the ROM as unsupported so later calls return at once.
	public static boolean init(IActivityEventsCallback.Stub callback,
			Context context) {
		NeoLog.d("Zte init " + isZteRom);
		if (!isZteRom)
			return false;
		try {
			Class c = Class.forName(ReflectionClass);
			Method getInstance = c.getDeclaredMethod("getInstance",
					new Class[] { Context.class });
			NeoLog.d(TAG, " getInstance " + getInstance);
			getInstance.setAccessible(true);
			// getInstance is static, so the receiver argument is ignored and the context is the
			// only real input.
			Object instance = getInstance.invoke(c, context);
			Method IfaceInfo = c.getDeclaredMethod("getVisiblePackageDates",
					new Class[] {});
			IfaceInfo.setAccessible(true);
			// The return value of this call is discarded.
			IfaceInfo.invoke(instance, new Object[] {});

			// The Stub is passed as the IBinder parameter, which is why the callback parameter
			// type is IActivityEventsCallback.Stub.
			Method addCallback = c.getDeclaredMethod("addCallBack", new Class[] {
					java.lang.String.class,
					IBinder.class, int.class });
			addCallback.setAccessible(true);
			addCallback
					.invoke(instance, new Object[] { "ActivityLifeShowObserver",
							callback, 63 });
			NeoLog.d(TAG,
					" addCallBack ok "
					+ addCallback.invoke(instance, new Object[] {
							"ActivityLifeShowObserver", callback, 63 }));
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			isZteRom = false;
			return false;
		}
	}
}
