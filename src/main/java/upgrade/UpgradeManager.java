/*
 * Wraps one update SDK client in a lazily created singleton that checks for a newer version, keeps
 * the result, and drives download and install. checkForUpdate asks for version info; the version
 * listener stores the VersionData and sends an app message. showUpdateDialog builds an
 * UpgradeDialog from that data, and the dialog's button calls startDownload. The download listener
 * installs from the same VersionData, or on an error deletes the file at the download path and
 * reports a network problem. showUpdateDialog and startDownload show the up-to-date dialog when no
 * version data is held.
 */
package upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.dradaria.upgrade.api.NubiaUpdateConfiguration;
import cn.dradaria.upgrade.api.NubiaUpgradeManager;
import cn.dradaria.upgrade.http.IDownLoadListener;
import cn.dradaria.upgrade.http.IGetVersionListener;
import cn.dradaria.upgrade.model.VersionData;

import com.torbedor.ad.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

// 软件升级的管理类，统一处理各类升级问题
public class UpgradeManager {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static  UpgradeManager instance;

    private NubiaUpgradeManager upgradeManager;

    /**
     * Set only when a version check returns data; read by the dialogs, startDownload,
     * isForceUpdate and the install after download.
     */
    private VersionData versionData;

    private NubiaUpdateConfiguration updateConfiguration;

    private UpgradeManager() {

        upgradeManager = NubiaUpgradeManager.getInstance(APP.getAppContext(),
                "YOUR_NUBIA_APP_ID", "YOUR_NUBIA_APP_KEY");

        updateConfiguration = new NubiaUpdateConfiguration.Builder()
                .setShowNotification(true) // 是否在通知栏显示下载进度
                .setIcon(com.vellelor.iReaderFree.R.mipmap.icon) // 指定通知栏显示的图标
                .setNotificationTitle(APP.getString(R.string.app_name))
                .setDownloadPath(PATH.getMarketDir())
                .build();

        upgradeManager.setConfiguration(updateConfiguration);

        // The listener is registered only in this private constructor, which runs once, so it is
        // never added twice.
        upgradeManager.addDownLoadListener(new IDownLoadListener() {
            @Override
            public void onStartDownload() {}
            @Override
            public void onDownloadProgress(int percent) {}
            @Override
            public void onDownloadPause() {}
            @Override
            public void onResumeDownload() {}
            @Override
            public void onDownloadError(int errorCode) {

                // Code 1002 only shows the still-downloading toast and leaves the file alone;
                // every other code goes on to deletion and the network error toast.
                if(errorCode == 1002) {//任务已存在
                    APP.showToast(com.vellelor.iReaderFree.R.string.soft_update_downloading_status);
                } else {

                    // 下载错误删掉安装包
                    if (updateConfiguration != null && !TextUtils.isEmpty(updateConfiguration.getDownloadPath()) && FILE.isExist(updateConfiguration.getDownloadPath())) {
                        FILE.delete(updateConfiguration.getDownloadPath());
                    }
                    showNetErrorToast();
                }
            }
            // Installs from the stored versionData rather than from targetFile, so it relies on
            // versionData still holding the checked version.
            @Override
            public void onDownloadComplete(String targetFile) {
                // 下载完成后自动执行安装操作

                upgradeManager.install(APP.getAppContext(), versionData);
            }
        });
    }

    public static UpgradeManager getInstance() {
        // Every call takes the class lock, so two threads cannot both create an instance.
        synchronized (UpgradeManager.class) {
            if (instance == null) {
                instance = new UpgradeManager();
            }
        }
        return instance;
    }

    // 供外部调用，尝试检查软件更新
    public void checkForUpdate() {

        // A network type of -1 skips the request and shows only the network error toast.
        if (Device.getNetType() == -1) {

            showNetErrorToast();
            return;
        }

        upgradeManager.getVersion(APP.getAppContext(), versionListener);
        // The progress dialog opens right after the request is issued, and each listener callback
        // hides it first.
        showCheckingProgress();
    }

    // 获取到版本号信息
    private IGetVersionListener versionListener = new IGetVersionListener() {
        @Override
        public void onGetNewVersion(VersionData data) {
            hideProgress();

            // A new version stores the data and sends message 1111116 to the app; a null result is
            // treated like having no update.
            if (data != null) {
                versionData = data;
                APP.sendEmptyMessage(1111116);
            } else {
                showLatestVersionDialog();
            }
        }

        @Override
        public void onGetNoVersion() {
            hideProgress();
            showLatestVersionDialog();
        }

        @Override
        public void onError(int error) {
            hideProgress();
            showNetErrorToast();
        }
    };

    /**
     * 展示升级弹窗
     */
    public void showUpdateDialog(Activity activity) {
        if(activity == null || versionData == null) {
            showLatestVersionDialog();
            return;
        }

        String version = versionData.getVersion();
        String content = versionData.getUpgradeContent();
        // The Activity path passes no fragment and shows the dialog directly through
        // UpgradeDialog.show.
        UpgradeDialog dialog = new UpgradeDialog(null);

        dialog.showDialog(activity, content, version);
    }

    public void showUpdateDialog(BaseFragment fragment) {
        if(fragment == null || versionData == null) {
            showLatestVersionDialog();
            return;
        }

        String version = versionData.getVersion();
        String content = versionData.getUpgradeContent();
        UpgradeDialog dialog = new UpgradeDialog(fragment);

        // The fragment path uses the fragment's Activity and the base class's fallback display.
        dialog.showDialogFromFragment(fragment.getActivity(), content, version);
    }

    /**
     * 开始下载安装包
     */
    public void startDownload() {
        if (versionData == null) {
            showLatestVersionDialog();
            return;
        }
        upgradeManager.startDownload(APP.getAppContext(), versionData);
    }

    public boolean isForceUpdate() {
        // False whenever no version data has been fetched.
        return versionData != null && versionData.isForce();
    }

    private void showLatestVersionDialog() {
        APP.showDialog_OK_new(
                APP.getString(com.vellelor.iReaderFree.R.string.tanks_tip),
                APP.getString(com.vellelor.iReaderFree.R.string.updated), null, null);
    }

	/**
	 * 提示网络异常
	 */
    private void showNetErrorToast() {
        APP.showToast(com.vellelor.iReaderFree.R.string.tip_net_error);
    }

    /**
     * 请求升级信息的loding
     */
    private void showCheckingProgress() {
        // The cancel callback is empty, so dismissing the progress dialog does not stop the
        // pending version request.
        APP.showProgressDialog(APP.getString(com.vellelor.iReaderFree.R.string.request_software_update), new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object data) {
            }
        }, null);
    }

    private void hideProgress() {
        APP.hideProgressDialog();
    }
}
