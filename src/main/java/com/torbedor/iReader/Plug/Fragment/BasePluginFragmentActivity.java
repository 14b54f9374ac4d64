/*
 * Lets a plugin class behave like a FragmentActivity without being one. attach stores the host
 * proxy activity and the plugin package; view, content, intent, context and fragment or loader
 * manager calls are then forwarded to that proxy, while the package name and platform come from
 * the plugin package. attach must run before the other accessors, because each of them
 * dereferences the stored fields.
 */
package com.torbedor.iReader.Plug.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.Plug.IPlatform;

/**
 * 创建Fragment插件的Activity基类
 */
public abstract class BasePluginFragmentActivity implements FragmentPlugin {
	private static final String TAG = "BasePluginFragmentActivity";

	protected FragmentActivity mProxyActivity;
	protected PluginPackage mPluginPackage;
	/**
	 * 与mProxyActivity指向同一个代理Activity
	 */
	protected FragmentActivity that;

	@Override
	public void attach(Activity proxyActivity, PluginPackage pluginPackage) {
		Log.d(TAG, "attach: proxyActivity= " + proxyActivity);
		// The cast throws ClassCastException when the host proxy is a plain Activity rather than a
		// FragmentActivity.
		mProxyActivity = (FragmentActivity) proxyActivity;
		that = mProxyActivity;
		mPluginPackage = pluginPackage;
	}

	public View findViewById(int id) {
		return mProxyActivity.findViewById(id);
	}

	public Context getBaseContext() {
		return mProxyActivity.getBaseContext();
	}

	public Intent getIntent() {
		return mProxyActivity.getIntent();
	}

	/**
	 * Reports the plugin's package name, not the host proxy's.
	 */
	public String getPackageName() {
		return mPluginPackage.mPackageName;
	}

	public IPlatform getPlatform() {
		return mPluginPackage.mPlatForm;
	}

	public FragmentManager getSupportFragmentManager() {
		return mProxyActivity.getSupportFragmentManager();
	}

	public LoaderManager getSupportLoaderManager() {
		return mProxyActivity.getSupportLoaderManager();
	}

	/**
	 * Both key hooks return false by default; subclasses override them to return true for events
	 * they handle.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void setContentView(int layoutResID) {
		mProxyActivity.setContentView(layoutResID);
	}

	public void setContentView(View view) {
		mProxyActivity.setContentView(view);
	}

}
