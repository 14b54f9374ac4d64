/*
 * Handles the actions of the settings screen: most methods open a page, plugin, dialog or web URL
 * from the view's activity and record a click event with page type setting. Pages that need an
 * account go through LoginGuard first, which either only starts login or runs a Runnable once
 * login completes. Background work reports back through handleMessage, which finishes cache
 * cleaning, shows the update dialog or the record screen, and passes other messages to the parent
 * presenter. Logout shows a confirm dialog through the app handler and signs out only inside the
 * dialog listener.
 */
package app.core;

import android.content.Intent;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.setting.ui.AbsFragmentSetting;
import com.torbedor.iReader.setting.ui.ActivitySettingNotification;
import com.torbedor.iReader.setting.ui.ActivitySettingAccountSafety;
import com.torbedor.iReader.setting.ui.ActivitySettingBackup;
import com.torbedor.iReader.setting.ui.FragmentSetting;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.torbedor.iReader.ui.fragment.AutoPaymentFragment;
import com.torbedor.iReader.ui.fragment.TeenagersModeFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class SettingPresenter extends FragmentPresenter<AbsFragmentSetting> {
    public CacheCleanTask cacheCleaner;
    public ConfigChanger configChanger;

    public SettingPresenter(AbsFragmentSetting view) {
        super(view);
        mView = view;
    }

    /**
     * Static accessor used by the logout dialog listener to reach the fragment behind this
     * presenter.
     */
    public static BaseView getBaseView(SettingPresenter presenter) {
        return presenter.mView;
    }

    private void recordClickEvent(String clickResKey) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "setting";
        eventData.cli_res_type = clickResKey;

        Util.clickEvent(eventData);
    }

    /**
     * Records the same event as recordClickEvent plus an ext map with a single type entry, such as
     * open or close for night mode.
     */
    private void recordClickEventWithExt(String clickResKey, String extValue) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "setting";
        eventData.cli_res_type = clickResKey;

        SimpleArrayMap<String, String> extMap = new ArrayMap<>();
        extMap.put("type", extValue);

        eventData.ext = extMap;

        Util.clickEvent(eventData);
    }


    public void openAutoPayment() {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        // Without login, only the login page starts and the auto-recharge page is not opened
        // afterwards; the auto_recharge event is recorded either way.
        if (!PluginRely.isLoginSuccess()) {
            LoginGuard.startLogin(getView().getActivity());
        } else {
            BaseFragment fragment = new AutoPaymentFragment();

            ActivityBase activity = (ActivityBase) getView().getActivity();
            activity.getCoverFragmentManager().startFragment(fragment);
        }

        EventMapData eventData = new EventMapData();
        eventData.page_type = "setting";
        eventData.cli_res_type = "auto_recharge";

        Util.clickEvent(eventData);
    }

    public void openPrivacyAgreement() {
        UrlLauncher.openUrl(URL.URL_BASE_PHP + "/fe3/zybook/other/statement/privacyagreement_nby.html");
    }

    public void openTeenagersMode() {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }

        // Ignores rapid repeated taps, and refuses with a toast while the bookshelf restore is
        // running.
        if (PluginRely.inQuickClick()) {
            return;
        }

        if (ShelfSyncManager.getInstance().isRestoring()) {
            PluginRely.showToast(R.string.syncing_book_shelf);
            return;
        }

        if (!PluginRely.isLoginSuccess()) {
            // Runs after the login flow, when the screen may already be gone, so it checks the
            // view again before opening the page over the host activity.
            Runnable rOpen = new Runnable() {

                @Override
                public void run() {
                    if (getView() == null || getView().getActivity() == null) {
                        return;
                    }
                    ((ActivityBase) getView().getActivity()).getCoverFragmentManager().startFragment(new TeenagersModeFragment());
                }
            };
            LoginGuard.startLoginWithCallback(getView().getActivity(), rOpen);
        } else {
            BaseFragment fragment = new TeenagersModeFragment();

            ActivityBase activity = (ActivityBase) getView().getActivity();
            activity.getCoverFragmentManager().startFragment(fragment);
        }
    }

    public void openUserAgreement() {
        UrlLauncher.openUrl(URL.URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html");
    }

    public void openAbout() {
        Intent about = new Intent(getView().getActivity(), ActivityAbout.class);
        APP.startActivity(about);
        // The open methods here use the push-left transition after starting the page.
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);

        recordClickEvent("about");
    }

    public void openAccountSafety() {
        Intent intent = new Intent(getView().getActivity(), ActivitySettingAccountSafety.class);
        APP.startActivity(intent);
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);

        recordClickEvent("safety");
    }

    public void openMessageNotification() {
        Intent intent = new Intent(getView().getActivity(), ActivitySettingNotification.class);
        APP.startActivity(intent);
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public void openReadSettings() {
        SettingNavigator.openReaderSetting(getView().getActivity(), "default");
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);

        recordClickEvent("read_set");
    }

    public void showNotebookDialog() {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }

        String title = "“我的页面”入口已经关闭";
        String msg = "想继续游戏可以将开关打开噢";
        // Shows an information dialog whose button listener takes no action.
        APP.showDialog(title, msg, R.array.open_notebook_error_i_know,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object object) {
                    }
                }, null);
    }

    public void openFontPlugin() {
        Plugin.startFont(getView().getActivity(), null, 0);
        recordClickEvent("font");
    }

    public void openPlugin() {
        Plugin.startPlugin(getView().getActivity(), null);
        recordClickEvent("plug_in");
    }

    public void openSkinPlugin() {
        Plugin.startSkin(getView().getActivity(), null, 2);
        recordClickEvent("theme");
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        // Message 900 ends a cache clean, and clearing cacheCleaner lets clearCache start a new
        // one. Message 1111116 leaves result false, so the parent presenter also receives it after
        // the update dialog. Message 1111113 is consumed here.
        switch (msg.what) {
            case 900:
                cacheCleaner = null;
                APP.sendEmptyMessage(4);
                APP.showToast(APP.getResources().getString(R.string.clean_cache_succ));
                result = true;
                break;
            case 1111116:
                AppUpdater.getInstance().showUpdateDialogForActivity(getView().getActivity());
                break;
            case 1111113:
                RecordHelper.showRecord(getView().getActivity());
                result = true;
                break;
        }

        if (result != true) {
            result = super.handleMessage(msg);
        }

        return result;
    }

    public void setNightMode(boolean isNight) {
        // The ConfigChanger is created on first use and reused afterwards.
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        configChanger.enableNightMode(isNight, false);
        recordClickEventWithExt("night_mode", isNight
                ? "open"
                : "close");
    }

    public void checkUpdate() {
        AppUpdater.getInstance().checkUpdate();
        recordClickEvent("update");
    }

    public void clearCache() {
        // A cleaner starts only when none is running, so repeated taps do not start a second one;
        // the click is recorded each time.
        if (cacheCleaner == null) {
            cacheCleaner = new CacheCleanTask(getView().getHandler(), PATH.getCacheDir());
            cacheCleaner.start();
        }
        recordClickEvent("clear_cache");
    }

    public void openReadPreference() {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        // The class name is the plugin path plus /ModifyReadPreferenceFragment. If no fragment is
        // created, nothing opens, but the event is still recorded.
        String clsName = ActivityLauncher.getPluginPath("pluginwebdiff_bookstore3") + "/ModifyReadPreferenceFragment";
        BaseFragment fragment = ActivityLauncher
                .createFragment(clsName, null);

        if (fragment != null) {
            ActivityBase activity = (ActivityBase) getView().getActivity();
            activity.getCoverFragmentManager().startFragment(fragment);
        }

        recordClickEvent("preference");
    }

    public void editUserData() {
        // The same Runnable runs at once when logged in, or is handed to LoginGuard to run after
        // login. It checks the view again because the screen may be gone by then, and it passes an
        // empty extra parameter string to the user info URL.
        Runnable rOpenInfo = new Runnable() {

            @Override
            public void run() {
                if (getView() == null || getView().getActivity() == null) {
                    return;
                }

                String userinfoUrl = URL.URL_USER_INFO;
                String param = "";
                userinfoUrl = Util.pinUrlParam(userinfoUrl, param);

                ActivityLauncher.openWebPage(getView().getActivity(), userinfoUrl, null);
            }
        };

        if (PluginRely.isLoginSuccess()) {
            rOpenInfo.run();
        } else {
            LoginGuard.startLoginThenRun(getView().getActivity(), rOpenInfo, 0);
        }

        recordClickEvent("data_edit");
    }

    public void openBackup() {
        final String KEY_BACKUP_GUIDE = "KEY_CLOUD_SYNC_GUIDE";
        // The backup guide flag is set true on the first visit and left unchanged afterwards.
        if (!SPHelper.getInstance().getBoolean(KEY_BACKUP_GUIDE, false)) {
            SPHelper.getInstance().setBoolean(KEY_BACKUP_GUIDE, true);
        }

        Intent backup = new Intent(getView().getActivity(), ActivitySettingBackup.class);
        APP.startActivity(backup);
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);

        recordClickEvent("backup");
    }

    public void logout() {
        String eventKey = "exit_login";
        BEvent.event(eventKey);

        ((ActivityBase) (getView().getActivity())).setDialogEventListener(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object object) {
                if (which == 11) {
                    BatchDownloaderManager.instance().stopAllDownloads();
                    Account.getInstance().logout();
                    ((FragmentSetting) getBaseView(SettingPresenter.this)).logoutAndFinish();
                    ShelfSyncManager.getInstance().clearCloudCache();

                    BookshelfDigestController.getInstance().clearManorDigest();
                }
            }
        }, null);

        Message msgDialog = new Message();
        String[] arrItems = new String[]{
                APP.getString(R.string.logout_account),
                APP.getString(R.string.logout_account_tip)
        };
        msgDialog.what = 3103;
        msgDialog.arg1 = R.array.alert_btn_login_out;// 按钮资源id
        msgDialog.arg2 = 0;
        msgDialog.obj = arrItems;
        APP.getCurrHandler().sendMessage(msgDialog);

        recordClickEvent("logoff");
    }

}
