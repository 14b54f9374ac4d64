/*
 * Listens for system package install and removal broadcasts and passes the bare package name to
 * the app's install, package and WPS helpers. registerReceiver adds the shared static receiver and
 * then the download receiver, and unregisterReceiver removes both, so the two calls should be
 * paired on the same context. An added package is also rebroadcast under an app install action. A
 * removal that is part of an update is ignored.
 */
package com.torbedor.iReader.fileDownload.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.tools.LOG;

import app.core.ApkInstallHelper;
import app.core.ApkPackageManager;
import app.core.PluginConfig;
import app.core.WpsPackageHelper;

/** Apk安装卸载状态监听 */
public class ApkReceiver extends BroadcastReceiver {

    /**
     * Single shared instance, so unregisterReceiver removes the same object that registerReceiver
     * added.
     */
    public static ApkReceiver receiver = new ApkReceiver();

    /**
     * Rebuilt on every registerReceiver call.
     */
    public static IntentFilter packageFilter;

    public static void registerReceiver(Context context) {
        try {
            packageFilter = new IntentFilter();
            // The system package broadcasts carry a "package:" data URI, so without this scheme
            // the filter would match none of them.
            packageFilter.addDataScheme("package");
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            context.registerReceiver(receiver, packageFilter);
            // Shares the try with the first registration, so if that throws, the download receiver
            // is not registered either.
            DownloadReceiver.getIntance().register(context);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Each unregister has its own try, so a failure on the first still lets the download receiver
     * be removed; a failure on the second is swallowed without logging.
     */
    public static void unregisterReceiver(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            LOG.e(e);
        }

        try {
            DownloadReceiver.getIntance().unregister(context);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // 去掉 "package:" 前缀
                String packageName = intent.getDataString().substring(8);
                // Order matters to listeners: the install helper runs first, then the app
                // broadcast with a "packageName" extra, then the package manager.
                ApkInstallHelper.onPackageAdded(packageName);
                LOG.I("LOG", "ApkReceiver packageName:" + packageName);
                Intent tIntent = new Intent();
                tIntent.setAction("com.torbedor.iReader.download.Install");
                tIntent.putExtra("packageName", packageName);
                context.sendBroadcast(tIntent);
                ApkPackageManager.onPackageInstalled(packageName);

            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // An update sends a removal with EXTRA_REPLACING set to true, which the condition
                // above skips so an upgrade is not treated as an uninstall. As with the add
                // branch, "package:a.b" becomes "a.b".
                String packageName = intent.getDataString().substring(8);
                ApkPackageManager.onPackageRemoved(packageName);
                // TextUtils.equals tolerates null on either side.
                if (TextUtils.equals(packageName, PluginConfig.getWpsPackageName())) {
                    WpsPackageHelper.onWpsUninstalled();
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
