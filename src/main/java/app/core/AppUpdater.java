/*
 * Wraps the upgrade library's manager as a lazily created singleton that checks for a newer app
 * version, reports the result through APP dialogs and toasts, and downloads and installs the
 * update. checkUpdate starts the query and opens a progress dialog. versionListener closes that
 * dialog and, when a new version arrives, stores it in versionData and posts message 1111116 to
 * APP. The dialog methods and startDownload depend on versionData being set by that earlier check,
 * and show the up-to-date dialog when it is null. The download listener installs the stored
 * versionData once the download completes.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;

import cn.dradaria.upgrade.api.NubiaUpdateConfiguration;
import cn.dradaria.upgrade.api.NubiaUpgradeManager;
import cn.dradaria.upgrade.http.IDownLoadListener;
import cn.dradaria.upgrade.http.IGetVersionListener;
import cn.dradaria.upgrade.model.VersionData;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 软件升级检查
 */
public class AppUpdater {

    public NubiaUpgradeManager upgradeManager;
    public VersionData versionData;
    public NubiaUpdateConfiguration configuration;

    public static AppUpdater instance;

    /**
     * Creates the instance on first call under the class lock, so concurrent first calls share one
     * object.
     */
    public static AppUpdater getInstance() {
        synchronized (AppUpdater.class) {
            if (instance == null) {
                instance = new AppUpdater();
            }
        }
        return instance;
    }

    public AppUpdater() {
        upgradeManager = NubiaUpgradeManager.getInstance(
                APP.getAppContext(),
                "YOUR_NUBIA_APP_ID",
                "YOUR_NUBIA_APP_KEY");
        // Notifications are shown while downloading, and the package is saved to the market
        // directory from PATH.
        configuration = new NubiaUpdateConfiguration.Builder()
                .setShowNotification(true)
                .setIcon(R.mipmap.icon)
                .setNotificationTitle(APP.getString(com.qq.e.R.string.app_name))
                .setDownloadPath(PATH.getMarketDir())
                .build();
        upgradeManager.setConfiguration(configuration);
        upgradeManager.addDownLoadListener(new IDownLoadListener() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloadError(int errcode) {
                // Error code 1002 only shows a toast with the downloading-status string. Any other
                // code deletes the file at the configured download path, if present, and shows the
                // network error toast.
                if (errcode == 1002) {
                    APP.showToast(R.string.soft_update_downloading_status);
                } else {
                    String path = configuration == null ? null : configuration.getDownloadPath();
                    if (!TextUtils.isEmpty(path) && FILE.isExist(configuration.getDownloadPath())) {
                        FILE.delete(configuration.getDownloadPath());
                    }
                    showNetError();
                }
            }

            @Override
            public void onDownloadProgress(int percentage) {

            }

            @Override
            public void onDownloadPause() {

            }

            @Override
            public void onResumeDownload() {

            }

            @Override
            public void onDownloadComplete(String path) {
                // Installs the versionData stored by the last version check; the path argument is
                // not used.
                upgradeManager.install(APP.getAppContext(), versionData);
            }
        });
    }

    /**
     * Every callback first hides the progress dialog opened by checkUpdate.
     */
    public IGetVersionListener versionListener = new IGetVersionListener() {

        @Override
        public void onGetNewVersion(VersionData versionData) {
            hideProgress();

            // A null payload is treated like having no new version.
            if (versionData != null) {
                AppUpdater.this.versionData = versionData;
                APP.sendEmptyMessage(1111116);
            } else {
                showUpdatedDialog();
            }
        }

        @Override
        public void onGetNoVersion() {
            hideProgress();
            showUpdatedDialog();
        }

        @Override
        public void onError(int errorCode) {
            hideProgress();
            showNetError();
        }
    };

    public void checkUpdate() {
        // A net type of -1 stops the check early with the network error toast, and no progress
        // dialog is shown.
        if (Device.getNetType() == -1) {
            showNetError();
            return;
        }
        upgradeManager.getVersion(APP.getAppContext(), versionListener);
        // The progress dialog is shown after the request is issued, and its cancel callback does
        // nothing.
        showUpdateProgress();
    }


    private void hideProgress() {
        APP.hideProgressDialog();
    }

    private void showUpdatedDialog() {
        APP.showDialog_OK_new(APP.getString(R.string.tanks_tip),
                APP.getString(R.string.updated), null, null);
    }

    private void showNetError() {
        APP.showToast(R.string.tip_net_error);
    }

    private void showUpdateProgress() {
        APP.showProgressDialog(APP.getString(R.string.request_software_update),
                new APP.ProgressCancelListener() {
                    @Override
                    public void onCancel(Object obj) {
                    }
                }, null);
    }


    /**
     * False until a version check has stored update data.
     */
    public boolean isForceUpdate() {
        return versionData != null && versionData.isForce();
    }

    public void showUpdateDialogForActivity(Activity activity) {
        if (activity == null || versionData == null) {
            showUpdatedDialog();
            return;
        }
        String curVerName = versionData.getVersion();
        String updateMsg = versionData.getUpgradeContent();
        // The activity variant passes no fragment to UpdateDialog; the fragment variant below
        // passes its owner.
        UpdateDialog updateDialog = new UpdateDialog(null);
        updateDialog.showDialog(activity, updateMsg, curVerName);
    }

    public void showUpdateDialogForFragment(BaseFragment fragment) {
        if (fragment == null || versionData == null) {
            showUpdatedDialog();
            return;
        }
        String curVerName = versionData.getVersion();
        String updateMsg = versionData.getUpgradeContent();
        UpdateDialog updateDialog = new UpdateDialog(fragment);
        updateDialog.showFragmentDialog(fragment.getActivity(), updateMsg, curVerName);
    }

    /**
     * Needs versionData from an earlier successful check; without it, the up-to-date dialog is
     * shown instead of starting a download.
     */
    public void startDownload() {
        if (this.versionData == null) {
            showUpdatedDialog();
            return;
        }
        upgradeManager.startDownload(APP.getAppContext(), versionData);
    }
}
