/*
 * Exposes native app features to page script running in a WebView: each public method marked
 * @JavascriptInterface can be called from the page, and the remaining helpers serve those calls.
 * The central entry point is do_command, which parses a JSON command string, reads its "Action"
 * name and routes it to a private handler or to shared singletons such as BookshelfController,
 * Account, PluginRely and ActivityLauncher. Results flow back to the page in two ways: as return
 * values of the bridge methods, or as callbacks built into "javascript:" URLs and loaded into
 * mWebView. Bridge methods run on a WebView background thread, so work that touches views or
 * activities is posted to a main-thread Handler, to runOnUiThread or to the view itself. The
 * bridge holds no state of its own beyond the two web view references and an editor key counter;
 * everything else lives in preference stores and static flags owned by other classes.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.CollectionPageInfo;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.BookBrowserProxy;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityNotFullScreen;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.torbedor.iReader.ui.fragment.AutoPaymentFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.net.HttpChannel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.core.ActivityLauncher;
import app.core.AlbumBrowser;
import app.core.AnalyticsHelper;
import app.core.AppKeyProvider;
import app.core.AppUpdater;
import app.core.BackChannelConfig;
import app.core.BackupManager;
import app.core.BookBrowserPresenter;
import app.core.BookNavigator;
import app.core.BookshelfController;
import app.core.BookshelfDigestController;
import app.core.BrowserUtil;
import app.core.DownloadManager;
import app.core.ExitManager;
import app.core.FeeManager;
import app.core.HtmlCaptureTask;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.IdeaDao;
import app.core.IdeaDeleter;
import app.core.JSCallbackManager;
import app.core.LocalSettingsStore;
import app.core.LoginBridge;
import app.core.ManorGameManager;
import app.core.MonitorConfigParser;
import app.core.MonitorUploader;
import app.core.PayCallbackHelper;
import app.core.QrLoginListener;
import app.core.QrLoginTask;
import app.core.RewardVideoPreloader;
import com.torbedor.iReader.tools.RsaHelper;
import app.core.ShareCallbackAdapter;
import app.core.ShelfSyncManager;
import app.core.StringUtil;
import app.core.TaskCallback;
import app.core.ThirdPartyAuthHelper;
import app.core.TipStateStore;
import app.core.UrlLauncher;
import app.core.UserPreferenceHelper;

/**
 * 本地在线webview与客户端的交互类
 */
public class JavascriptAction implements Serializable {

    /**
     * Action name of the idea-deletion command and the keys read from its "Data" object;
     * do_command reuses the same strings as Bundle keys of the broadcast it sends, so receivers
     * must read them under these names.
     */
    public static final String ACTION_DELETE_IDEA = "deleteIdea";
    public static final String JSON_IDEA_TYPE = "type";
    public static final String JSON_IDEA_BOOKID = "bookid";
    public static final String JSON_IDEA_UNIQUE = "uniquechek";
    public static final String JSON_IDEA_DATA = "Data";

    /**
     * Web view whose page calls this bridge; every "javascript:" callback is loaded into it, and
     * do_command, goback and jumpPage first try its Context as the host Activity. It stays null
     * when the no-argument constructor is used, and only some methods check for that.
     */
    public AbsDownloadWebView mWebView;
    /**
     * Second web view used only for HTML capture: captureHtmlGeneratedImage posts to it and
     * reaches the inner web view through its fragment. Only the two-argument constructor sets it.
     */
    public CustomWebView mShadowWebView;
    public boolean backuping, restoreing;
    /**
     * Counter incremented before each gift-speak editor opens, so every editor gets a distinct key
     * such as "send_gift_speak_1", then "send_gift_speak_2".
     */
    public int mEditorKeyIndex;

    /**
     * Callback contract a host Context may implement; setOnlineTitlebarIconVisiable checks the web
     * view's Context for this interface before forwarding icon visibility, and silently does
     * nothing when the Context does not implement it.
     */
    public interface TitlebarListener {

        public void onTitlebarBack();

        public void setIsTimeOut(boolean isTimeout);

        public void onTitlebarEvent(final String actionName, final int index);

        public void setTitlebarIconVisible(AbsDownloadWebView webView, final int index, final int isvisiable);
    }


    /**
     * Builds a bridge that can also drive HTML capture through the shadow web view.
     */
    public JavascriptAction(AbsDownloadWebView webView, CustomWebView shadowWebView) {
        super();
        this.mWebView = webView;
        this.mShadowWebView = shadowWebView;
    }


    /**
     * Leaves mShadowWebView null, so only the main web view is available to handlers.
     */
    public JavascriptAction(AbsDownloadWebView webView) {
        super();
        this.mWebView = webView;
    }

    /**
     * Leaves both web view references null; handlers that guard on mWebView then return early.
     */
    public JavascriptAction() {
    }


    /**
     * 清除cache
     */
    @JavascriptInterface
    public void do_clear_cache() {

        // WebView methods must be called on the main thread while bridge calls arrive on a
        // background thread, so the clear is posted to the application handler; passing true also
        // removes disk-cached files, not just memory cache.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                mWebView.clearCache(true);
            }
        });
    }

    @JavascriptInterface
    public void do_clear_history() {

    }

    @JavascriptInterface
    public void clearMsg(String info) {

    }

    /**
     * Reached both directly from page script and from do_command's "downloadSource" action, which
     * passes the whole parsed command object.
     */
    @JavascriptInterface
    public void do_downAndInstallApk(JSONObject jo) {
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void notifyDownloadBookStatus() {

        // Passing true to registerDownloadBookJS switches on the web view's download-status
        // reporting to the page.
        LOG.I("LOG", "------------notifyDownloadBookStatus------------");
        mWebView.registerDownloadBookJS(true);
    }

    @JavascriptInterface
    public int getDownloadBookStatus(String bookName) {

        // Looks up the download record kept by DownloadManager for the file inside the book
        // directory and returns its downloadStatus as is.
        LOG.E("LOG", "GetDownloadBookStatus:" + bookName);

        // -1 is what the page receives when no download record exists for that path.
        int result = -1;

        // bookName is appended to PATH.getBookDir() unchanged, so the page must pass the file name
        // exactly as it is stored in that directory.
        String filePath = PATH.getBookDir() + bookName;

        DOWNLOAD_INFO info = DownloadManager.getInstance().getDownloadInfo(filePath);
        if (info != null) {
            result = info.downloadStatus;
        }

        return result;

    }

    @JavascriptInterface
    public void do_event(String eventId, String label) {

        // Forwards the page's event id and label unchanged to BEvent.
        BEvent.event(eventId, label);

    }


    @JavascriptInterface
    public void registeOnResume(boolean isOnresume) {
        // Any exception from the web view, including a NullPointerException when mWebView was
        // never set, is logged and swallowed so the page call returns normally.
        try {
            mWebView.setRegistOnResume(isOnresume);
        } catch (Exception e) {

            LOG.I("log", e.getMessage());
        }
    }

    @JavascriptInterface
    public void registOnResumeHasInterval(boolean isOnresume, long pauseInterval) {
        // Same as registeOnResume, but also hands the pause interval to the web view; failures are
        // logged and swallowed the same way.
        try {
            mWebView.setRegistOnResume(isOnresume, pauseInterval);
        } catch (Exception e) {
            LOG.I("log", e.getMessage());
        }
    }

    @JavascriptInterface
    public void do_event_record(String eventId, String nraw, String info, int isrealtime) {
        // Only the value 1 turns on realtime reporting; 0, 2 or any other number records the event
        // as non-realtime.
        if (isrealtime == 1)
            BEvent.event(eventId, nraw, info, true);
        else
            BEvent.event(eventId, nraw, info, false);
    }

    @JavascriptInterface
    public String get_sign(String url) {

        // Returns only the computed sign for the URL, unlike do_sign, which returns the whole URL
        // with the sign appended.
        return URL.getUrlSign(url);
    }

    @JavascriptInterface
    public String get_sid(String url) {
        // The url argument is not consulted; the page always receives the current account's SSID,
        // which may be null when Account has none.
        String re = null;
        re = Account.getInstance().getUserSSID();
        return re;
    }

    /**
     * 给传进来的URL地址加上加密后的sign参数后，返回新地址
     */
    @JavascriptInterface
    public String do_sign(String url) {

        return URL.appendUrlSign(url);
    }

    @JavascriptInterface
    public String recrypt(String content) {
        // Two-stage transform: the page's content is first encrypted by RsaHelper with this
        // embedded public key, and the resulting ciphertext is then passed through
        // Account.recrypt, whose output is what the page gets back.
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB";
        String result = RsaHelper.encrypt(content, publicKey);
        result = Account.getInstance().recrypt(result);
        return result;
    }

    /**
     * 跳到顶部
     */
    @JavascriptInterface
    public void do_top() {
        // Scrolling is done by running the page's own scroll(0, 0) through a "javascript:" URL,
        // posted to the UI thread because loadUrl must not run on the bridge thread.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:scroll(0, 0)");
            }
        });
    }

    /**
     * Converts the boolean check into 1 for installed and 0 for not installed, since the page
     * expects an int.
     */
    @JavascriptInterface
    public int do_checkAppInstalled(String packageName) {
        //app已安装
        return BrowserUtil.isAppInstalled(APP.getAppContext(), packageName) ? 1 : 0;
    }

    @JavascriptInterface
    public int do_getNetwork() {
        // Returns the device network type code exactly as Device.getNetType reports it.
        return Device.getNetType();

    }


    @JavascriptInterface
    public int canInstallApkWithVersion(String packageName, int versioncode) {
        // Uses the opposite convention from do_checkAppInstalled: 0 when BrowserUtil reports the
        // given versioncode as already installed, 1 otherwise.
        return BrowserUtil.hasVersionInstalled(APP.getAppContext(), packageName, versioncode) ? 0 : 1;
    }

    @JavascriptInterface
    public int do_checkAppStatusWithoutVersion(String packageName, String extendJSON) {
        // Passes the package name and the page's extra JSON string straight to BrowserUtil and
        // returns its status code unchanged.
        return BrowserUtil.getAppStatus(APP.getAppContext(), packageName, extendJSON);
    }

    @JavascriptInterface
    public String getParam2() {
        // Same device parameter string that init pushes to the page through getParam, here
        // returned synchronously.
        String loginParam = Device.getUrlParam();

        return loginParam;
    }

    @JavascriptInterface
    public String getUserInfor() {
        // Returns the account's URL parameter string built by Account.
        return Account.getInstance().getUrlParam();
    }

    /**
     * 用户换用户
     *
     * @param cmd
     */
    @JavascriptInterface
    public void switchUser(String cmd) {
        // Expects a JSON object with "result" set to "changeUser" (any letter case) and a "Data"
        // object; any other result is ignored, and malformed JSON or a missing required key ends
        // in the catch with only a log line.
        try {
            JSONTokener jsonParser = new JSONTokener(cmd);
            JSONObject joCmd = (JSONObject) jsonParser.nextValue();

            String result = joCmd.getString("result");
            if (result.equalsIgnoreCase("changeUser")) {

                JSONObject jo = joCmd.getJSONObject("Data");
                String userName = jo.getString("UserName");
                // The password value is read but not kept; getString still throws when the key is
                // absent, which aborts the switch before any account change.
                jo.getString("Password");
                String userSsid = jo.getString("Rgt");
                // A missing or empty NickName leads to switchAccount with just name and Rgt as the
                // SSID; a non-empty one goes through updateAccount so the nickname is stored too.
                String nickName = jo.optString("NickName", null);
                if (TextUtils.isEmpty(nickName)) {
                    Account.getInstance().switchAccount(userName, userSsid);
                } else {
                    Account.getInstance().updateAccount(null, userName, userSsid, nickName, null, "", "");
                }
            }
        } catch (Exception e) {
            LOG.E("json", "switchUser error");
        }
    }

    /**
     * 用户退出登陆
     */
    public void accountLogout(boolean regenerateI) {
        // Downloads are stopped before the account logs out and the cloud shelf cache is cleared,
        // so no batch download keeps running under the old account's session.
        BatchDownloaderManager.instance().stopAllDownloads();
        Account.getInstance().logout(regenerateI);
        ShelfSyncManager.getInstance().clearCloudCache();
        // After 500 ms the bookshelf activity is opened at navigation position 4; when no activity
        // is current at that moment the navigation is skipped.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (APP.getCurrActivity() != null) {
                    Intent intent = new Intent(APP.getCurrActivity(), ActivityBookShelf.class);
                    final int logout_position = 4;
                    intent.putExtra("navPosition", logout_position);
                    APP.getCurrActivity().startActivity(intent);
                }
            }
        }, 500);
    }

    @JavascriptInterface
    public void closeOrder(String url, boolean closeCover) {
        // Chooses the close message by the type of the current activity: fee pages get message 603
        // and, for a non-blank url, a new web page with download; ActivityNotFullScreen gets
        // 920009; the TXT book browser gets 920041; any other activity gets nothing.
        if (APP.getCurrActivity() != null
                && (APP.getCurrActivity() instanceof ActivityFee
                || APP.getCurrActivity() instanceof ActivityReFee)) {
            APP.sendEmptyMessage(603);

            if (!StringUtil.isBlank(url)) {
                UrlLauncher.startWebWithDownload(APP.getCurrActivity(), url,
                        false);
            }
        } else if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityNotFullScreen) {
            APP.sendEmptyMessage(920009);
        }else if(APP.getCurrActivity() instanceof Activity_BookBrowser_TXT){
            APP.sendEmptyMessage(920041);
        }
    }

    /**
     * 切换不同应用市场
     */
    @JavascriptInterface
    public void switchAppDownload(String pname, String apkUrl) {
        // Delegates to the client controller, which receives the current activity together with
        // the package name and APK URL.
        BookshelfController.client.switchAppDownload(APP.getCurrActivity(), pname, apkUrl);
    }

    @JavascriptInterface
    public void openUpdateReminder(String result, int errCode) {

        // The reminder is routed as message 173 through APP's handler, carrying the page's result
        // string in obj and its error code in arg1.
        Message msgOpenReminder = new Message();
        msgOpenReminder.what = 173;
        msgOpenReminder.obj = result;
        msgOpenReminder.arg1 = errCode;
        // WebView调用Handler
        APP.sendMessage(msgOpenReminder);
    }

    @JavascriptInterface
    public void do_alert(String content) {
        // Shows the page's text as a toast.
        APP.showToast(content);
    }

    @JavascriptInterface
    public String getClipboardText() {
        String result = "";
        // An empty clipboard or any failure while reading it is caught, so the page receives an
        // empty string instead of an error.
        try {
            ClipboardManager cmb = (ClipboardManager) APP.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            result = cmb.getText().toString();
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    @JavascriptInterface
    public void setClipboardText(String text) {
        // Any failure while writing the clipboard is swallowed; the page gets no signal either
        // way.
        try {
            ClipboardManager cmb = (ClipboardManager) APP.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);

        } catch (Exception e) {
        }
    }

    /**
     * Handles "setpushnoticestate": when Data.State is true and notifications are off, the user is
     * sent to the system notification settings; when they are already on, the page's callback is
     * invoked with no arguments. State false does nothing, and so does a missing Data object.
     */
    private void do_Notification(JSONObject jsonParams) {
        JSONObject data = jsonParams.optJSONObject("Data");
        if (data == null)
            return;
        boolean state = data.optBoolean("State");
        final String callback = data.optString("Callback");
        if (state) {
            if (!Util.isNotificationEnabled(APP.getAppContext())) {
                Util.toNotificSettingAct(APP.getAppContext());
            } else {
                IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback name is placed into the URL as given, so Callback "onPush"
                        // becomes "javascript:onPush()".
                        mWebView.loadUrl("javascript:" + callback + "()");
                    }
                });
            }
        }
    }

    /**
     * Handles "getpushstate": reports the current notification state to the page's callback from
     * the UI thread; a missing Data object means no callback is made.
     */
    private void do_getNotification(JSONObject jsonParams) {
        JSONObject data = jsonParams.optJSONObject("Data");
        if (data == null)
            return;
        data.optBoolean("State");
        final String callback = data.optString("Callback");
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int status = getPushState();
                // getPushState yields 1 when notifications are enabled and 2 when they are not, so
                // Callback "cb" with notifications on loads "javascript:cb(1)".
                mWebView.loadUrl("javascript:" + callback + "(" + status + ")");
            }
        });
    }

    @JavascriptInterface
    public int getPushState() {
        // Reads the context from mWebView, so it needs a bridge built with a web view; 2 is the
        // default and the value for disabled.
        int state = 2;
        boolean isOpen = Util.isNotificationEnabled(mWebView.getContext());
        if (isOpen) {
            state = 1;
        } else {
            state = 2;
        }
        return state;
    }

    @JavascriptInterface
    public void openURL(String url) {
        // Opens the URL through APP.openURLByBrowser.
        APP.openURLByBrowser(url);
    }

    /**
     * Handles "Backtonewsign": on the UI thread, finishes the top cover fragment of an
     * ActivityBase host; a null activity or any other type is left unchanged, and nothing is
     * scheduled when mWebView is null.
     */
    private void backToOrigin(final Activity activity) {
        if (mWebView != null) {
            IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof ActivityBase) {
                        ((ActivityBase) activity).getCoverFragmentManager().getTopFragment().finish();
                    }
                }
            });
        }
    }

    /**
     * Handles "DoTask"; only Type "readTime" (any letter case) is acted on, and any other type or
     * a missing Data object does nothing.
     */
    private void do_task(JSONObject jsonParams) {
        JSONObject data = jsonParams.optJSONObject("Data");
        if (data == null) {
            return;
        }
        if (data.optString("Type").equalsIgnoreCase("readTime")) {
            // Missing TypeId, SubTypeId or PageType default to 0 through optInt and are passed on
            // as 0.
            int typeId = data.optInt("TypeId");
            int subTypeId = data.optInt("SubTypeId");
            int pageType = data.optInt("PageType");
            String url = data.optString("Url");
            Bundle bundle = new Bundle();
            bundle.putInt("TypeId", typeId);
            bundle.putInt("SubTypeId", subTypeId);
            bundle.putInt("PageType", pageType);
            bundle.putBoolean("newActivity", true);
            // The read-time task is started before the target URL is launched, with 20000 as its
            // duration argument, and the launch bundle forces a new activity.
            TaskCallback.startReadTimeTask(typeId, subTypeId, pageType, 20000L);
            ActivityLauncher.launch(APP.getCurrActivity(), url, bundle);
        }
    }

    @JavascriptInterface
    public void do_command(String cmd) {
        LOG.E("devTest", "------------d---------------do_command--------------------------");
        // Resolves the host activity: the web view's Context when it is an Activity, otherwise the
        // current activity, and then that activity's parent when it is embedded in another one. It
        // can still be null, and several handlers below pass it on without a check.
        Activity activity = null;
        if (mWebView != null) {
            if (mWebView.getContext() instanceof Activity) {
                activity = (Activity) mWebView.getContext();
            }
        }

        if (activity == null) {
            activity = APP.getCurrActivity();
        }

        if (activity != null && activity.getParent() != null) {
            activity = activity.getParent();
        }

        // The whole dispatch sits in one try block, so malformed JSON, a non-object payload that
        // fails the cast, a missing "Action" or any failure inside a handler is logged as
        // "do_command error" and the page receives no signal.
        try {
            JSONTokener jsonParser = new JSONTokener(cmd);
            // 将JSON数据转化为JSONObject对象
            JSONObject joCmd = (JSONObject) jsonParser.nextValue();
            // 读取数据
            String actionName = joCmd.getString("Action");
            LOG.I("js", "actionName:" + actionName);

            // First stage: these actions read their own fields, or need none, and return before
            // "Data" is required; every comparison in this stage ignores letter case.
            if (actionName.equalsIgnoreCase("Backtonewsign")) {
                backToOrigin(activity);
                return;
            } else if (actionName.equalsIgnoreCase("DoTask")) {
                do_task(joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("setpushnoticestate")) {
                do_Notification(joCmd);// 设置推送通知
                return;
            } else if (actionName.equalsIgnoreCase("getpushstate")) {
                do_getNotification(joCmd);// 获取推送状态
                return;
            } else if (actionName.equalsIgnoreCase("downloadSource")) {
                do_downAndInstallApk(joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("backup")) {
                do_backup(joCmd);// 备份
                return;
            } else if (actionName.equalsIgnoreCase("restore")) {
                do_restore(joCmd);// 恢复
                return;
            } else if (actionName.equalsIgnoreCase("lbsShowBook")) {
                // Accepted and ended here without any work, so this action never reaches the Data
                // stage or the BusinessProxy fallback.
                return;
            } else if (actionName.equalsIgnoreCase("setToken")) {
                // Hands the whole command object, not just Data, to the account controller.
                BookshelfController.account.setToken(joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("setisEnableThreeScreen")) {
                guestureLayoutScreen(joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("setEnableGesture")) {
                setEnableGesture(joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("OpenGameCenter2Url")) {
                BookshelfController.client.openGameCenter(APP.getCurrActivity(), joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("OpenFullScreenWeb")) {
                // 跳转到全屏网页
                BookshelfController.client.openFullScreenWeb(APP.getCurrActivity(), joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("addOnlineShopProductsCount")) {
                addOnlineShopProductsCount(joCmd);//在线购物模块,增加购物车商品数量
                return;
            } else if (actionName.equalsIgnoreCase("minusOnlineShopProductsCount")) {
                minusOnlineShopProductsCount(joCmd);//在线购物模块,减少购物车商品数量
                return;
            } else if (actionName.equalsIgnoreCase("setOnlineShopProductsCount")) {
                setOnlineShopProductsCount(joCmd);//在线购物模块,设置购物车商品数量
                return;
            } else if (actionName.equalsIgnoreCase("setOnlineUrlLoadType")) {
                setOnlineUrlLoadType(joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("setOnlineTitlebarIconVisiable")) {
                setOnlineTitlebarIconVisiable(joCmd);//设置标题栏图标是否可见
                return;
            } else if (actionName.equalsIgnoreCase("liveRoom")) {
                jumpToLiveRoom(joCmd);//直播间的跳转
                return;
            } else if (actionName.equalsIgnoreCase("addOnlineTagOnCurrentPage")) {
                addOnlineTagOnCurrentPage(joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("doOnlineCommandForTag")) {
                doOnlineCommandForTag(joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("scanCode")) {
                // 不返回，继续按 Data 处理
                BookshelfController.client.scanCode(joCmd);
            } else if ("jumpBookShelf".equalsIgnoreCase(actionName)) {
                jumpBookShelf();
                return;
            } else if (actionName.equalsIgnoreCase("topicLike")) {
                doOnlineTopicLikeForState(joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("setpageinfo")) {
                setPageInfo(joCmd);
                return;
            } else if (actionName.equalsIgnoreCase("getpageinfo")) {
                getPageInfo(joCmd);
                return;
            }

            // Every action not already returned needs a "Data" object; getJSONObject throws when
            // it is absent, which ends the command in the catch block. "scanCode" also arrives
            // here after its own handling, matches no branch below and so reaches the
            // BusinessProxy fallback.
            JSONObject jo = joCmd.getJSONObject("Data");

            // Second stage: some handlers get only Data (jo) and others the whole command (joCmd).
            // Later branches compare with equals, so those action names must match letter case
            // exactly, while earlier ones ignore it.
            if (actionName.equalsIgnoreCase("toCartoonChapter")) {// 在线整章阅读
                BookshelfController.book.toCartoonChapter(jo);
            } else if (actionName.equalsIgnoreCase("toCartoonChapterDownload")) {// 在线整章阅读章节下载
                BookshelfController.book.toCartoonChapterDownload(jo);
            } else if (actionName.equalsIgnoreCase("sendBook")) {// 给好友推书
                // After the send-book handler runs, message 3004 is posted through APP.
                BookshelfController.book.sendBook(joCmd);
                Message msgSend = new Message();
                msgSend.what = 3004;
                APP.sendMessage(msgSend);
            } else if (actionName.equalsIgnoreCase("download")) {// 下载
                // The two false flags are passed as given to the book controller's download.
                BookshelfController.book.download(joCmd, false, false);
                notifyBookshelfChangeCursor();
            } else if (actionName.equalsIgnoreCase("batchDownload")) {// 批量下载
                BookshelfController.book.batchDownload(jo);
                notifyBookshelfChangeCursor();
            } else if (actionName.equalsIgnoreCase("onlineReader")) {// 在线阅读
                BookshelfController.book.onlineReader(joCmd);
                notifyBookshelfChangeCursor();
            } else if (actionName.equalsIgnoreCase("readNow")) {// 立刻阅读
                BookshelfController.book.readNow(joCmd);
                notifyBookshelfChangeCursor();
            } else if (actionName.equalsIgnoreCase("recharge")) {// 充值
                BookshelfController.fee.recharge(jo);
            } else if (actionName.equalsIgnoreCase("signToPay")) { // 签名
                PayCallbackHelper.signToPay(jo);
            } else if (actionName.equals("netWorkCheck")) {// 网络检测
                BookshelfController.client.netWorkCheck(this.mWebView);
            } else if (actionName.equalsIgnoreCase("order")) {// 订阅
                BookshelfController.fee.order(joCmd);
                notifyBookshelfChangeCursor();
            } else if (actionName.equalsIgnoreCase("bindPhoneNum")) {// 绑定电话
                BookshelfController.account.bindPhoneNum(jo);
            } else if (actionName.equalsIgnoreCase("autoRegister")) {// 免注册登陆
                BookshelfController.account.autoRegister(jo);

            } else if (actionName.equalsIgnoreCase("chapPackDownload")) {// 下载章节包
                BookshelfController.book.chapPackDownload(joCmd);
                notifyBookshelfChangeCursor();
            } else if (actionName.equalsIgnoreCase("addSoft") || actionName.equalsIgnoreCase("UseApp")) {
                BookshelfController.client.addSoft(APP.getCurrActivity(), mWebView, actionName, jo);
            } else if (actionName.equalsIgnoreCase("Client")) {// 跳转到栏目

                // Jump requests get the resolved host activity and the web view together with the
                // Data object.
                BookshelfController.jumpClient(activity, this.mWebView, jo);
            } else if (actionName.equalsIgnoreCase("bdGeofence")) {//地理围栏
                BookshelfController.handleGeofence(jo);
            } else if (actionName.equalsIgnoreCase("Author")) {// 调用平台
                BookshelfController.account.author(activity, jo);
            } else if (actionName.equalsIgnoreCase("modifyPassword")) {//修改密码
                BookshelfController.account.modifyPassword(activity, jo);
            } else if (actionName.equalsIgnoreCase("bindPhone")) {//绑定手机号
                BookshelfController.account.bindPhone(activity, jo);
            } else if (actionName.equalsIgnoreCase("ClearSdkOauth")) {//登录平台注销登录状态
                BookshelfController.account.clearSdkOauth(jo);
            } else if (actionName.equalsIgnoreCase("ReOrder")) {// 重新订阅
                // Passes Data as a raw JSON string, or null when absent, instead of the parsed
                // object.
                String data = joCmd.optString("Data", null);
                JSCallbackManager.getInstance().onReOrder(data);
            } else if (actionName.equalsIgnoreCase("photo")) {// 照相 和 从本地选取照片
                AlbumBrowser.handlePhoto(activity, this.mWebView, jo);
            } else if (actionName.equalsIgnoreCase("share")) {// 分享
                // "share" reports results back through an adapter bound to this web view, while
                // "bookShare" uses a plain ShareStatus.
                Share.getInstance().shareWeb(activity, jo, new ShareCallbackAdapter(mWebView));
            } else if (actionName.equalsIgnoreCase("bookShare")) {// 分享1
                Share.getInstance().shareWeb(activity, jo, new ShareStatus());
            } else if (actionName.equalsIgnoreCase("weiboshare") || actionName.equalsIgnoreCase("weixinshare")) {
                ShareUtil.parserOldShare(actionName, joCmd);
            } else if (actionName.equalsIgnoreCase("newShareAction")) {// 分享
                ShareUtil.parserNewShare(actionName, jo);
            } else if (actionName.equalsIgnoreCase("newSharePicAction")) {// 分享
                ShareUtil.parseCommentShare(jo);
            } else if (actionName.equalsIgnoreCase("QRAuthorize")) {//二维码登陆
                qrLogin(jo);
            } else if (actionName.equalsIgnoreCase("launchTing")) {
                LoginBridge.launchTing(APP.getCurrActivity(), mWebView, jo);
            } else if (actionName.equalsIgnoreCase("Pay")) {//充值
                // Opens ActivityReFee with the Data Url under ActivityFee.FEE_URL, using request
                // code 4100 and a slide-in-from-bottom animation; a missing Url becomes an empty
                // string.
                String data = jo.optString("Url", "");
                Activity currActivity = APP.getCurrActivity();
                Intent intent = new Intent(currActivity, ActivityReFee.class);
                intent.putExtra(ActivityFee.FEE_URL, data);
                currActivity.startActivityForResult(intent, 4100);
                Util.overridePendingTransition(currActivity, R.anim.slide_in_bottom_500, 0);
            } else if (actionName.equalsIgnoreCase("setPullToRefresh")) {// 设置下拉刷新是否可用
                setPullToRefreshIsEnable(jo);
            } else if (actionName.equalsIgnoreCase("buyMovieTicket")) {
                // The movie screen lives in a plugin: the plugin is loaded first, then its
                // activity class is resolved by name through the application ClassLoader. Any
                // Throwable, such as a missing class, is only logged.
                try {
                    // 动态加载
                    PluginManager.loadDiffPlugin("pluginwebdiff_movie");
                    // 跳转到电影
                    ClassLoader classLoader = IreaderApplication.getInstance()
                            .getClassLoader();
                    Class<?> clz = classLoader
                            .loadClass("com.torbedor.iReader.movie.ui.activity.MovieActivity");
                    int movieId = jo.optInt("movieId");
                    Intent intent = new Intent();
                    intent.putExtra("movie_id", movieId);
                    intent.putExtra("page_type",
                            1);
                    intent.setClass(APP.getCurrActivity(),
                            clz);
                    APP.getCurrActivity().startActivity(intent);
                    Util.overridePendingTransition(APP.getCurrActivity(),
                            R.anim.push_left_in,
                            R.anim.push_left_out);
                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                }
            } else if (actionName.equalsIgnoreCase("backFun")) {
                // Stores the page's back-button callback name under "backFun" only when it is
                // non-empty, so an empty value leaves any earlier name in place.
                String callback = jo.optString("callback");
                if (!StringUtil.isEmpty(callback)) {
                    SPHelper.getInstance().setString("backFun", callback);
                }

            } else if (actionName.equalsIgnoreCase("batchSimilarDownload")) {// 批量下载
                // When isClose is true and the host is an ActivityBase, the main handler later
                // sends 910027 to the handler of the fragment from getFragmentByLastIndex(1) and
                // then finishes the top fragment with animation; each step is skipped when its
                // target is null.
                boolean isClose = jo.optBoolean("isClose");
                BookshelfController.book.batchSimilarDownload(jo);
                if (isClose && activity instanceof ActivityBase) {
                    final CoverFragmentManager fragmentManager = ((ActivityBase) activity).getCoverFragmentManager();
                    final Handler handler = APP.getCurrHandler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fragmentManager != null) {
                                if (fragmentManager.getFragmentByLastIndex(1) != null && fragmentManager.getFragmentByLastIndex(1).getHandler() != null) {
                                    fragmentManager.getFragmentByLastIndex(1).getHandler().sendEmptyMessage(910027);
                                }
                                if (fragmentManager.getTopFragment() != null) {
                                    fragmentManager.finishFragmentWithAnimation(fragmentManager.getTopFragment());
                                }
                            }
                        }
                    });
                }
            } else if (ACTION_DELETE_IDEA.equals(actionName)) {
                // Copies the command by a string round trip and reads the three idea fields;
                // getBoolean, getInt and getString throw when a key is missing, which ends the
                // command in the outer catch.
                JSONObject jsonParams = new JSONObject(joCmd.toString());
                JSONObject data = jsonParams.optJSONObject(JSON_IDEA_DATA);
                Bundle bundle = new Bundle();
                boolean type = data.getBoolean(JSON_IDEA_TYPE);
                int bookId = data.getInt(JSON_IDEA_BOOKID);
                String unique = data.getString(JSON_IDEA_UNIQUE);
                bundle.putBoolean(JSON_IDEA_TYPE, type);
                bundle.putInt(JSON_IDEA_BOOKID, bookId);
                bundle.putString(JSON_IDEA_UNIQUE, unique);
                Intent intent = new Intent("action_delete_idea");
                intent.putExtras(bundle);
                // The ordered broadcast goes first; local deletion runs only when
                // ActionManager.sendOrderedBroadcast returns false.
                if (!ActionManager.sendOrderedBroadcast(intent)) {
                    LocalIdeaBean ideabean;
                    // type true means a highlight: it is looked up by book id and unique key and
                    // deleted by its row id. type false builds a PercentIdeaBean carrying only the
                    // unique key and deletes it through IdeaDao.
                    if (type) {
                        ideabean = DBAdapter.getInstance().queryHighLightByUnique(bookId, unique);
                        ideabean.unique = unique;
                        DBAdapter.getInstance().deleteHighLight(ideabean.id);
                    } else {
                        ideabean = new PercentIdeaBean();
                        ideabean.unique = unique;
                        IdeaDao.getInstance().delete((PercentIdeaBean)ideabean);
                    }
                    // IdeaDeleter gets a BookItem whose only set field is the book id, which is
                    // all this path knows about the book.
                    BookItem bookItem = new BookItem();
                    bookItem.mBookID = bookId;
                    IdeaDeleter ideaDeleter = new IdeaDeleter(bookItem);
                    ideaDeleter.delete(ideabean, null);
                }
            } else if ("ReadGroupOrder".equals(actionName)) {
                // Matched case-sensitively and handed the whole command.
                BookshelfController.fee.readGroupOrder(joCmd);
            } else if ("startVoicePlayer".equals(actionName)) {
                // ChapterId defaults to -1 when absent, while a missing BookId becomes 0; the
                // player is opened with request type 26 and autoplay on.
                JSONObject data = joCmd.getJSONObject("Data");
                final int albumId = data.optInt("BookId");
                final int audioId = data.optInt("ChapterId", -1);
                // activity is reassigned earlier in do_command, so Java does not allow the
                // anonymous Runnable to capture it directly; this final copy is captured instead.
                final Activity hostActivity = activity;
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle arg = new Bundle();
                        arg.putInt("albumId", albumId);
                        arg.putInt("audioId", audioId);
                        arg.putInt("reqType",26);
                        arg.putBoolean("isPlay",true);
                        ActivityLauncher.launch(hostActivity, ActivityLauncher.getPluginPath("pluginwebdiff_bookstore")
                                + "/ClubPlayerFragment", arg);
                    }
                });
            } else if ("openUserSpace".equalsIgnoreCase(actionName)) {
                // Reads the user name from Data and opens the personal page fragment from the main
                // handler.
                JSONObject data = joCmd.optJSONObject("Data");
                final String userName = data.optString("name");
                final Activity hostActivity = activity;
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle arg = new Bundle();
                        arg.putString("userName", userName);
                        ActivityLauncher.launch(hostActivity, "plugin://pluginwebdiff_bookdetail/PersonalFragment", arg);
                    }
                });
            } else if ("setTitlebarShadow".equalsIgnoreCase(actionName)) {
                JSONObject data = joCmd.getJSONObject("Data");
                // isEnable defaults to true, so a Data object without the key turns the shadow on;
                // the change is posted to the web view because it touches views.
                final boolean isEnable = data.optBoolean("isEnable", true);

                if (mWebView instanceof CustomWebView) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            ((CustomWebView) mWebView).getFragment().setTitleShadowVisible(isEnable);
                        }
                    });
                }
            } else if ("setUserPreference".equalsIgnoreCase(actionName)) {
                UserPreferenceHelper.save(joCmd.getJSONObject("Data"));
            } else if ("downIntroInfo".equalsIgnoreCase(actionName)) {
                // The intro JSON string is handed to the fragment only when the web view is a
                // CustomWebView with a fragment attached.
                JSONObject data = joCmd.getJSONObject("Data");
                String jsonInfoStr = data.optString("introStr");
                if (mWebView instanceof CustomWebView && ((CustomWebView) mWebView).getFragment() != null) {
                    ((CustomWebView) mWebView).getFragment().showIntroInfo(jsonInfoStr);
                }
            } else if ("readingGroupAlbumDetail".equals(actionName) || "startAlbumDetail".equals(actionName)) {
                // Both action names open the same album detail page; the extra field carries the
                // JSON {"style":4}.
                JSONObject data = joCmd.optJSONObject("Data");
                final int albumId = data.optInt("albumId");
                final String title = data.optString("title");
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle arg = new Bundle();
                        JSONObject json = new JSONObject();
                        final int type = 4;
                        try {
                            json.put("style", type);
                        } catch (JSONException e) {
                            LOG.E("log",e.getMessage());
                        }
                        arg.putString("extra", json.toString());
                        arg.putInt("id", albumId);
                        arg.putBoolean("isShowBackground", false);
                        arg.putBoolean("isShowTitlebar", true);
                        arg.putString("title", title);
                        // Prefers the web view's own activity, which may differ from the current
                        // one, and falls back to APP.getCurrActivity().
                        Activity target = mWebView != null && mWebView.getContext() instanceof Activity ? (Activity) mWebView.getContext() : APP.getCurrActivity();
                        ActivityLauncher.launch(target, "plugin://pluginwebdiff_bookstore", arg);
                    }
                });
            } else if ("startAlbumPlayerList".equals(actionName)) {

                // The launch casts the web view's Context to ActivityBase inside the posted
                // Runnable.
                JSONObject data = joCmd.optJSONObject("Data");
                final int albumId = data.optInt("albumId");
                Handler handler = APP.getCurrHandler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle args = new Bundle();
                        args.putInt("albumId", albumId);
                        ActivityLauncher.launch((ActivityBase) mWebView.getContext(), "plugin://pluginwebdiff_bookstore/ClubPlayListFragment", args);
                    }
                });
            } else if ("circle_publish_finish".equals(actionName) || "circle_update_desc".equals(actionName) || "topic_delete".equals(actionName) || "op_finish".equals(actionName)) {
                // These four actions close the top WebFragment with result 910027, passing the
                // action name and Data's Refresh value (default ""). The cast to ActivityBase
                // happens before posting, so a different host type ends the command in the catch.
                final CoverFragmentManager fragmentManager = ((ActivityBase) activity).getCoverFragmentManager();
                final Handler handler = IreaderApplication.getInstance().getHandler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment is closed only when the top of the cover stack is a
                        // WebFragment; any other top fragment is left open.
                        if (fragmentManager != null && fragmentManager.getTopFragment() != null && fragmentManager.getTopFragment() instanceof WebFragment) {
                            Intent intent = new Intent();
                            intent.putExtra("actionName", actionName);
                            intent.putExtra("Refresh", jo.optString("Refresh", ""));
                            fragmentManager.getTopFragment().setResult(910027, intent);
                            fragmentManager.finishFragmentWithAnimation(fragmentManager.getTopFragment());
                        }
                    }
                });

            } else if ("backReadingGroupCommentList".equals(actionName)) {
                // Same close-with-result flow as the circle actions above, including the 910027
                // result code and the Refresh extra.
                final CoverFragmentManager fragmentManager = ((ActivityBase) activity).getCoverFragmentManager();
                final Handler handler = IreaderApplication.getInstance().getHandler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragmentManager != null && fragmentManager.getTopFragment() != null && fragmentManager.getTopFragment() instanceof WebFragment) {
                            Intent intent = new Intent();
                            intent.putExtra("actionName", actionName);
                            intent.putExtra("Refresh", jo.optString("Refresh", ""));
                            fragmentManager.getTopFragment().setResult(910027, intent);
                            fragmentManager.finishFragmentWithAnimation(fragmentManager.getTopFragment());
                        }
                    }
                });

            } else if ("commonJump".equals(actionName) || "commonJump710".equals(actionName)) {
                // Launches Data.url; a bundle is built only when newActivity is true, otherwise
                // null goes to ActivityLauncher.
                try {
                    final JSONObject requestData = joCmd.optJSONObject("Data");
                    final String url = requestData.optString("url");
                    final boolean newActivity = requestData.optBoolean("newActivity");
                    final Activity hostActivity = activity;
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Bundle arg = null;
                            if (newActivity) {
                                arg = new Bundle();
                                arg.putBoolean("newActivity", newActivity);
                            }
                            ActivityLauncher.launch(hostActivity, url, arg);
                        }
                    });

                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                }
            } else if ("isBackChannel".equals(actionName)) {
                // Sets the static BackChannelConfig.isBackChannel flag; a missing isEnable key
                // sets it to false.
                JSONObject data = joCmd.optJSONObject("Data");
                BackChannelConfig.isBackChannel = data.optBoolean("isEnable", false);
            } else if ("emojiOrderFinish".equals(actionName)) {
                ZyEditorHelper.handleEmotOrderFinish(joCmd);
            } else if ("emojiOrderIndex".equals(actionName)) {
                // Missing id or type fall back to -1, and both image URLs are always passed as
                // empty strings.
                JSONObject data = joCmd.optJSONObject("Data");
                if (data != null) {
                    int vipMobotId = data.optInt("id", -1);
                    String originImgUrl = "";
                    String vipImgUrl = "";
                    int buyScene = data.optInt("type", -1);
                    ZyEditorHelper.startActivityFee(vipMobotId, originImgUrl, vipImgUrl, buyScene);
                }

            } else if ("reply".equals(actionName)) {
                ZyEditorHelper.handleReplyJs(joCmd, mWebView);
            } else if ("editTopic".equals(actionName)) {
                ZyEditorHelper.handleEditTopicJs(joCmd, mWebView);
            } else if ("addToBookShelf".equals(actionName)) {
                // Passes the raw command string, not the parsed object, with -1 as the book id.
                PluginRely.addToBookShelf(-1, cmd);
            } else if ("addToBookShelf722".equals(actionName)) {
                // Only a positive BookId is added; a missing key (-1) or 0 is ignored.
                JSONObject data = joCmd.optJSONObject("Data");
                if (data != null) {
                    int bookId = data.optInt("BookId",-1);
                    if(bookId > 0) {
                        PluginRely.addToBookShelf(bookId);
                    }
                }
            } else if ("addVoiceToBookShelf".equals(actionName)) {
                // Hands Data to the static addVoiceToBookShelf, which acts only on types 26 and
                // 27.
                addVoiceToBookShelf(jo);
            } else if ("clientInputArea".equals(actionName)) {
                handleGiftSpeak(joCmd);
            } else if ("emojiVipOrderFinish".equals(actionName)) {
                ZyEditorHelper.handleEmotVipOrderFinish(joCmd);
            } else if ("clientUserSendGift".equals(actionName)) {  //赠送礼物
                handleClientUserSendGift(joCmd);
            } else if ("thirdBind".equals(actionName)) {// 单独绑定第三方
                handThirdBind(joCmd);
            } else if ("thirdAuth".equals(actionName)) { //第三方登录
                handThirdAuthor(joCmd);
            } else if ("downloadImage".equals(actionName)) { // 图片的截屏生成
                captureHtmlGeneratedImage(joCmd);
            } else if ("readyCapture".equals(actionName)) { //准备截屏
                readyCaptureHtml(joCmd);
            } else if ("downloadWholeBook".equals(actionName)) {
                // Signals a whole-book download by posting message 920019 through APP.
                APP.sendEmptyMessage(920019);
            } else if (actionName.equalsIgnoreCase("accountLogout")) {
                if (jo == null) {
                    return;
                }
                try {
                    // regenerateI defaults to false; any Throwable raised during logout is
                    // swallowed here.
                    boolean isRegenerateI = jo.optBoolean("regenerateI");
                    accountLogout(isRegenerateI);
                } catch (Throwable e) {
                }
            } else if ("changeChannel".equals(actionName)) {
                // position defaults to 0; ChannelManager maps the key and position to the first
                // jump argument, and the raw position is passed as well.
                JSONObject navData = joCmd.optJSONObject("Data");
                if (navData != null) {
                    String channelKey = navData.optString("key");
                    int channelPosition = navData.optInt("position", 0);
                    PluginRely.jumpToBookStore(activity,
                            ChannelManager.getInstance().changeChannelPosition(channelKey, channelPosition),
                            channelPosition);
                }
            } else if ("goChannel".equals(actionName)) {
                JSONObject navData = joCmd.optJSONObject("Data");
                if (navData != null) {
                    String channelKey = navData.optString("key");
                    PluginRely.jumpToBookStore(activity, channelKey);
                }
            } else if ("jrttRewardVideo".equals(actionName)) {
                // Reward video request: position "sign" is renamed to "video_sign", missing
                // strings become "", and the fields are packed into a Bundle with action 100 for
                // AdProxy. Nothing happens when no AdProxy is available.
                JSONObject data = joCmd.optJSONObject("Data");
                String rewardVideoPosition = data.optString("position");
                if ("sign".equals(rewardVideoPosition)) {
                    rewardVideoPosition = "video_sign";
                }
                String rwardVideoCodeId = data.optString("codeId");
                String logSource = data.optString("source");
                String taskId = data.optString("id");
                String signDate = data.optString("signDate");
                String bookId = data.optString("bookId");
                String bookName = data.optString("bookName");
                String chapterIndex = data.optString("chapterId");
                String h5ParamExt = data.optString("ext");
                AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
                if (adProxy != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("reward_video_action", 100);
                    bundle.putString("reward_video_position", rewardVideoPosition);
                    bundle.putString("reward_video_code_id", rwardVideoCodeId);
                    bundle.putString("reward_video_log_source", logSource);
                    bundle.putString("reward_video_task_id", taskId);
                    bundle.putString("reward_video_sign_date", signDate);
                    bundle.putBoolean("reward_video_is_read_page", false);
                    bundle.putString("reward_video_book_id", bookId);
                    bundle.putString("reward_video_book_name", bookName);
                    bundle.putString("reward_video_chapter_index", chapterIndex);
                    bundle.putString("reward_video_h5_param_ext", h5ParamExt);
                    adProxy.transact(bundle, new Callback() {
                        @Override
                        public void onReply(Bundle bundle, Object... result) {
                            // Only a reply whose bundle reports reward_video_success as true
                            // notifies the page, with jrttRewardVideoResoult(1); a failed or empty
                            // reply produces no page call.
                            if (mWebView != null && bundle != null) {
                                boolean isSuccess = bundle.getBoolean("reward_video_success");
                                if (isSuccess) {
                                    mWebView.loadUrl("javascript:jrttRewardVideoResoult(1)");
                                }
                            }
                        }
                    });
                }
            } else if ("PreLoadRewardVideo".equals(actionName)) {
                // Applies the same "sign" to "video_sign" renaming as the reward video request,
                // then asks the preloader to prepare that position and code id.
                String rewardVideoPosition = joCmd.optJSONObject("Data").optString("position");
                if ("sign".equals(rewardVideoPosition)) {
                    rewardVideoPosition = "video_sign";
                }

                String rwardVideoCodeId = joCmd.optJSONObject("Data").optString("codeId");
                RewardVideoPreloader.getInstance().preload(rewardVideoPosition, rwardVideoCodeId);
            } else if ("request_native_ad".equals(actionName) || "on_native_ad_expose".equals(actionName) || "on_native_ad_click".equals(actionName) || "videoAdLog".equals(actionName)) {
                // These four ad actions forward the raw command string, not the parsed object, to
                // AdProxy.doCommand along with the host activity and web view.
                AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
                proxy.doCommand(activity, this.mWebView, cmd);
            } else if ("goToTingVipIndex".equals(actionName)) {
                // Only when the current activity is an ActivityFee with a handler is it finished
                // 1500 ms later; in all other cases nothing happens.
                final Activity currActivity = PluginRely.getCurrActivity();
                final int mIhandlerDelayTime = 1500;
                if (currActivity instanceof ActivityFee && ((ActivityFee) currActivity).getHandler() != null) {
                    ((ActivityFee) currActivity).getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currActivity != null) {
                                currActivity.finish();
                            }
                        }
                    }, mIhandlerDelayTime);
                }
            } else if ("closeReadPendant".equals(actionName)) {
                // Hides the reader pendant identified by Data.type when a BookBrowserProxy is
                // available.
                BookBrowserProxy bp = ProxyFactory.createProxy(BookBrowserProxy.class);
                if (bp != null) {
                    JSONObject json = joCmd.optJSONObject("Data");
                    String code = json.optString("type");
                    bp.hideMessageView(code);
                }
            } else if ("manorGameInfo".equals(actionName)) {
                // sex defaults to 1 and is stored in both the manor game manager and the bookshelf
                // digest controller.
                int result = jo.optInt("sex", 1);
                ManorGameManager.getInstance().setSex(result);
                BookshelfDigestController.getInstance().setManorSex(result);
            } else if ("ListenGoBack".equals(actionName)) {
                // Configures the CustomWebView to intercept back navigation for pageUrl and call
                // the named JS function; other web view types ignore it.
                boolean isEnable = jo.optBoolean("isEnable");
                String callBack = jo.optString("callBack");
                String pageUrl = jo.optString("pageUrl");
                if(mWebView instanceof CustomWebView){
                    ((CustomWebView)mWebView).setNeedListenGoBack(isEnable);
                    ((CustomWebView)mWebView).setListenUrl(pageUrl);
                    ((CustomWebView)mWebView).setJsFuncNameWhenListen(callBack);
                }
            } else if ("enterManorGame".equals(actionName)) {
                // The timestamp (0 when absent) is stored under a per-user key, for example user
                // "u1" gives "sp_manor_last_time_in_bookshelfu1", and the manor tip is cleared.
                long time = jo.optLong("timestamp");
                String key = "sp_manor_last_time_in_bookshelf" + Account.getInstance().getUserName();
                SPHelperTemp.getInstance().setLong(key, time);
                BookshelfDigestController.getInstance().clearManorTip();
            } else if ("readingOrderRefresh".equals(actionName)){
                // Sets the static BookBrowserPresenter.activityReturn flag.
                BookBrowserPresenter.activityReturn = true;
            }else if ("clockIn".equals(actionName)) {
                // Broadcasts ACTION_REFRESH_COIN_DATA locally so listeners refresh coin data.
                PluginRely.sendLocalBroadCast(new Intent("ACTION_REFRESH_COIN_DATA"));
            }else if("vipPaySuccess".equals(actionName)){
                // Refreshes the ad schedule, flags the VIP channel for refresh, and stores isVip
                // (default 0) as the user's VIP type.
                AdUtil.updateAdSchedule();
                SPHelperTemp.getInstance().setBoolean("sp_check_refresh_newvip_channel", true);
                if (jo != null) {
                    FreeControl.getInstance().setUserVipType(jo.optInt("isVip", 0));
                }
            }else if("goFreeModelLoadKey".equals(actionName)){
                // Refreshes the ad schedule, performs the same client jump as "Client", then
                // records the upgrade flag as 1.
                AdUtil.updateAdSchedule();
                BookshelfController.jumpClient(activity, this.mWebView, jo);
                FreeControl.getInstance().setSaveIsUpgrade(1);
            }  else if ("readBook".equals(actionName)) {
                // Each value is read from Data with optString, so missing fields reach
                // BookNavigator as empty strings.
                String bookId = joCmd.optJSONObject("Data").optString("BookId");
                String chapterStart = joCmd.optJSONObject("Data").optString("ChapterStart");
                String chapterEnd = joCmd.optJSONObject("Data").optString("ChapterEnd");
                String chapterId = joCmd.optJSONObject("Data").optString("ChapterId");
                String orderOrigin = joCmd.optJSONObject("Data").optString("logOrderOrigin");
                BookNavigator.openBookJumpPage(bookId, chapterId, chapterStart, chapterEnd, orderOrigin);
            } else {
                // Any action not matched above is handed to BusinessProxy.onJSAction together with
                // this bridge and Data serialized back to a string.
                BusinessProxy businessProxy = ProxyFactory.createProxy(BusinessProxy.class);
                businessProxy.onJSAction(this, actionName, jo.toString());
            }
        } catch (Exception e) {
            LOG.E("js", "do_command error");
        }
    }

    @JavascriptInterface
    public String do_debug(String cmd) {
        // Resolves the host activity the same way do_command does, with the web view's activity
        // first and its parent preferred.
        Activity activity = null;
        if (mWebView != null) {
            if (mWebView.getContext() instanceof Activity) {
                activity = (Activity) mWebView.getContext();
            }
        }

        if (activity == null) {
            activity = APP.getCurrActivity();
        }

        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        // Only UpdateApp and NetworkDiagnose are handled; other actions and parse failures do
        // nothing, and the page always receives "".
        try {
            JSONTokener jsonParser = new JSONTokener(cmd);
            // 将JSON数据转化为JSONObject对象
            JSONObject jo = (JSONObject) jsonParser.nextValue();
            // 读取数据
            String actionName = jo.getString("Action");
            LOG.I("js", "actionName:" + actionName);

            if (actionName.equalsIgnoreCase("UpdateApp")) {
                AppUpdater.getInstance().checkUpdate();
            } else if (actionName.equalsIgnoreCase("NetworkDiagnose")) {
                Intent intent = new Intent(activity, NetworkDiagnoseActivity.class);
                activity.startActivity(intent);
                Util.overridePendingTransition(activity,
                        R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } catch (Exception e) {
            LOG.E("js", "do_debug error");
        }
        return "";
    }

    @JavascriptInterface
    public void msgCenterOpened() {
        // Resets the stored unread message count to 0.
        TipStateStore.getInstance().setUnreadCount(0);
    }

    @JavascriptInterface
    public void guestureLayoutScreen(JSONObject jo) {
        // Reads the lower-case key "isenable" and applies one value to both scroll directions; a
        // missing key disables both.
        boolean enable = jo.optBoolean("isenable", false);
        APP.setEnableScrollToRight(enable);
        APP.setEnableScrollToLeft(enable);
    }

    @JavascriptInterface
    public void setEnableGesture(JSONObject jo) {
        // Same effect as guestureLayoutScreen: both scroll directions follow "isenable",
        // defaulting to false.
        boolean enable = jo.optBoolean("isenable", false);
        APP.setEnableScrollToRight(enable);
        APP.setEnableScrollToLeft(enable);
    }

    @JavascriptInterface
    public void init() {
        // Sends message 100 whose payload calls the page's getParam with the device parameters
        // wrapped in single quotes exactly as returned.
        String loginParam = Device.getUrlParam();
        APP.sendMessage(100, "javascript:getParam('" + loginParam + "')");
    }

    /**
     * 跳转到书架
     */
    @JavascriptInterface
    @VersionCode(7140000)
    public void jumpBookShelf() {
        // After 500 ms opens the bookshelf activity at navigation position 3; skipped when no
        // activity is current.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (APP.getCurrActivity() != null) {
                    Intent intent = new Intent(APP.getCurrActivity(), ActivityBookShelf.class);
                    final int jump_book_shelf_position = 3;
                    intent.putExtra("navPosition", jump_book_shelf_position);
                    APP.getCurrActivity().startActivity(intent);
                }
            }
        }, 500);
    }

    /**
     * 跳转到主界面的指定tab
     */
    @JavascriptInterface
    @VersionCode(7160000)
    public void goTab(String tab) {
        // Maps tab names to positions: bookshelf 3, bookstore 1, listen keeps the initial 3, vip
        // 2, mine 4, welfare 0, anything else or null -1. For example "vip" follows the negated
        // checks to position 2.
        int position = 3;
        if (!"bookshelf".equals(tab)) {
            if ("bookstore".equals(tab)) {
                position = 1;
            } else if (!"listen".equals(tab)) {
                if ("vip".equals(tab)) {
                    position = 2;
                } else if ("mine".equals(tab)) {
                    position = 4;
                } else if ("welfare".equals(tab)) {
                    position = 0;
                } else {
                    position = -1;
                }
            }
        }
        // Only positions inside 0..TAB_COUNT-1 navigate, so unknown names (-1) and indexes beyond
        // the configured tab count are dropped.
        if (position >= 0 && position < MainTabConfig.TAB_COUNT) {
            final int navPosition = position;
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (APP.getCurrActivity() != null) {
                        // Leaving for any tab other than 3 clears BookShelfFragment.sKeepShelfTab
                        // before the bookshelf activity starts.
                        if (navPosition != 3) {
                            BookShelfFragment.sKeepShelfTab = false;
                        }
                        Intent intent = new Intent(APP.getCurrActivity(), ActivityBookShelf.class);
                        intent.putExtra("navPosition", navPosition);
                        APP.getCurrActivity().startActivity(intent);
                    }
                }
            }, 500);
        }
    }

    /**
     * Applies Type, BackButtonAction and RefreshCurrentWindow independently; -1 is the "absent"
     * sentinel for each, and all three apply only to a CustomWebView.
     */
    private void setOnlineUrlLoadType(JSONObject data) {
        if (mWebView == null) {
            return;
        }
        mWebView.getContext();
        int type = data.optInt("Type", -1);
        int urlBackButtonAction = data.optInt("BackButtonAction", -1);
        int mIsRefreshCurrentWindow = data.optInt("RefreshCurrentWindow", -1);

        if (type != -1) {
            if (mWebView instanceof CustomWebView) {
                ((CustomWebView) mWebView).setUrlLoadType(type);
            }
        }

        if (urlBackButtonAction != -1) {
            if (mWebView instanceof CustomWebView) {
                ((CustomWebView) mWebView).setUrlBackButtonAction(urlBackButtonAction);
            }
        }

        // RefreshCurrentWindow 0 maps to false and any other value except -1 maps to true.
        if (mIsRefreshCurrentWindow != -1) {
            if (mWebView instanceof CustomWebView) {
                ((CustomWebView) mWebView).mIsRefreshCurrentWindow = mIsRefreshCurrentWindow == 0 ? false : true;
            }
        }
    }

    /**
     * Both IconId and Visiable must be present (not -1), and the host Context must implement
     * TitlebarListener, before the icon state is forwarded.
     */
    private void setOnlineTitlebarIconVisiable(JSONObject data) {
        if (mWebView == null) return;
        Context context = mWebView.getContext();
        if (context instanceof TitlebarListener) {
            int iconId;
            int isVisiableIcon;
            iconId = data.optInt("IconId", -1);
            isVisiableIcon = data.optInt("Visiable", -1);
            if (iconId != -1 && isVisiableIcon != -1) {
                ((TitlebarListener) context).setTitlebarIconVisible(mWebView, iconId, isVisiableIcon);
            }
        }
    }

    /**
     * Stores an absolute cart count; a missing Value (-1) leaves the stored count untouched.
     */
    private void setOnlineShopProductsCount(JSONObject data) {
        int shopNumber;
        shopNumber = data.optInt("Value", -1);
        if (shopNumber != -1) {
            SPHelperTemp.getInstance().setInt("online_shop_products_count", shopNumber);
        }
    }

    /**
     * Value defaults to 1, so a stored count of 5 becomes 4 with no Value and 3 with Value 2.
     */
    private void minusOnlineShopProductsCount(JSONObject data) {
        int addCount = data.optInt("Value", 1);
        int oldCount = SPHelperTemp.getInstance().getInt("online_shop_products_count", 0);
        SPHelperTemp.getInstance().setInt("online_shop_products_count", oldCount - addCount);
    }

    /**
     * Value defaults to 1, so a stored count of 5 becomes 6 with no Value and 8 with Value 3.
     */
    private void addOnlineShopProductsCount(JSONObject data) {
        int addCount = data.optInt("Value", 1);
        int oldCount = SPHelperTemp.getInstance().getInt("online_shop_products_count", 0);
        SPHelperTemp.getInstance().setInt("online_shop_products_count", oldCount + addCount);
    }

    /**
     * With no network (type -1) a toast is shown and nothing opens; otherwise the room is opened
     * with page_source "pre_live".
     */
    private void jumpToLiveRoom(JSONObject data) {

        if (PluginRely.getNetType() == -1) {
            final String noNet = "网络异常，请检查网络";
            PluginRely.showToast(noNet);
            return;
        }
        String roomId = data.optJSONObject("Data").optString("room_id");
        String anchor_num = data.optJSONObject("Data").optString("anchor_num");
        String anchorUrl = data.optJSONObject("Data").optString("url");

        String targetFragment = "plugin://pluginwebdiff_live/AudienceLiveRoomFragment";
        // A non-empty Data.url overrides the default audience room fragment as the launch target.
        if (!TextUtils.isEmpty(anchorUrl)) {
            targetFragment = anchorUrl;
        }

        Bundle anchorData = new Bundle();
        anchorData.putString("room_id", roomId);
        anchorData.putString("page_source", "pre_live");
        anchorData.putString("anchor_num", anchor_num);

        PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), targetFragment, anchorData);
    }

    private void addOnlineTagOnCurrentPage(JSONObject data) {
        if (mWebView == null) return;
        mWebView.getContext();
    }

    private void doOnlineCommandForTag(JSONObject data) {
        if (mWebView == null) return;
        mWebView.getContext();
    }

    private void notifyBookshelfChangeCursor() {
    }

    /**
     * Toggles one stored like record: when it is empty, writes "topicId,<id>,status,<n>" (topicId
     * "42", status 1 gives "topicId,42,status,1"); when it is set, the next call clears it
     * whatever the new data.
     */
    private void doOnlineTopicLikeForState(JSONObject data) {
        SPHelperTemp spHelperTemp = SPHelperTemp.getInstance();
        JSONObject Data = data.optJSONObject("Data");
        if (Data == null) {
            return;
        }
        if (spHelperTemp.getString("topicLike", "").equals("")) {
            spHelperTemp.setString("topicLike", "topicId," + Data.optString("topicId") + ",status," + Data.optInt("status"));
        } else {
            spHelperTemp.setString("topicLike", "");
        }
    }

    /**
     * Without a login token a dialog is shown instead of attempting the login; only event 11 opens
     * LoginActivity marked as launched by QR code, with request code 28672, and event 1 or any
     * other event closes with no action.
     */
    private void qrLogin(JSONObject jo) {
        if (!Account.getInstance().hasToken()) {
            APP.showDialog(APP.getString(R.string.login), APP.getString(R.string.login_QR_token_null),
                    new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int eventType, Object params) {
                            if (1 == eventType) {
                                return;
                            }
                            if (eventType == 11) {
                                Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
                                intent.putExtra("LauncherBy", LauncherByType.QRCode);
                                APP.getCurrActivity().startActivityForResult(intent, 28672);
                                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in,
                                        R.anim.options_panel_out);
                            }
                        }
                    }, null);
            return;
        }
        // Status 1 means success, which shows a toast and notifies the page; 2 and 3 show a
        // network error toast; any other status is silent.
        new QrLoginTask(QrLoginTask.toParamMap(jo)).startQrLogin(new QrLoginListener() {
            @Override
            public void onResult(int status) {
                if (status != 1) {
                    if (status == 2 || status == 3) {
                        APP.showToast(R.string.network_general_error);
                    }
                } else {
                    APP.showToast(R.string.login_QR_success);
                    qrResultToPHP();
                }
            }
        });
    }

    private void qrResultToPHP() {
        // The page's loginSuccess() is called through the current handler, and only when both a
        // handler and a web view exist.
        Handler handler = APP.getCurrHandler();
        if (handler != null && mWebView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:loginSuccess()");
                }
            });
        }
    }

    @JavascriptInterface
    public void modal_dialog(String info) {
        // Forwards the page's info string to JSCallbackManager as modal dialog event code 1.
        JSCallbackManager.getInstance().onModalDialog(1, info);
    }

    @JavascriptInterface
    public void modal_dialog_close(String info) {
        // Empty input is ignored. JSON without "type" is passed on as dialog code 2; a type of
        // bksfWindow or bkrdMagazineWindow (any letter case) closes that specific window; any
        // other type is dropped.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(info);
            if (!jo.has("type")) {
                JSCallbackManager.getInstance().onModalDialog(2, info);
            } else {
                String type = jo.optString("type", "");
                if ("bksfWindow".equalsIgnoreCase(type)) {
                    JSCallbackManager.getInstance().closeShelfWindow(info);
                } else if ("bkrdMagazineWindow".equalsIgnoreCase(type)) {
                    JSCallbackManager.getInstance().closeMagazineWindow(info);
                }
            }
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
    }

    @JavascriptInterface
    public String platform() {
        // Builds a JSON object of the two app keys from AppKeyProvider; when either lookup throws,
        // the page gets whatever was added before the failure, possibly "{}".
        JSONObject diffPf = new JSONObject();
        try {
            Context context = APP.getAppContext();
            diffPf.put("WxAppId", AppKeyProvider.getAppKey(context, "weixin"));
            diffPf.put("SinaAppId", AppKeyProvider.getAppKey(context, "weibo"));
        } catch (Exception e) {

        }
        return diffPf.toString();
    }

    @JavascriptInterface
    @VersionCode(7170000)
    public void setNoSecretPay() {
        // Opens the auto-payment fragment on the current activity's cover stack; nothing happens
        // when the current activity is not an ActivityBase.
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            AutoPaymentFragment fragment = new AutoPaymentFragment();
            ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().startFragment(fragment);
        }

    }

    /**
     * js上的退出
     */
    @VersionCode(710)
    @JavascriptInterface
    public void goback(final int isFinish, final String scheme) {
        // Runs on the UI thread and resolves the host activity as do_command does, returning when
        // none is found.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = null;
                if (mWebView != null) {
                    if (mWebView.getContext() instanceof Activity) {
                        activity = (Activity) mWebView.getContext();
                    }
                }

                if (activity == null) {
                    activity = APP.getCurrActivity();
                }

                if (activity != null && activity.getParent() != null) {
                    activity = activity.getParent();
                }

                if (activity == null) {
                    return;
                }
                // On an ActivityBase host only a top WebFragment is closed; other hosts are
                // finished at once when there is no scheme, or after opening the scheme with a 600
                // ms delay before finishing.
                if (activity instanceof ActivityBase) {
                    CoverFragmentManager fm = ((ActivityBase) activity).getCoverFragmentManager();
                    if (fm != null && fm.getTopFragment() != null
                            && fm.getTopFragment() instanceof WebFragment) {
                        fm.finishFragmentWithAnimation(fm.getTopFragment());
                    }
                } else {
                    if (TextUtils.isEmpty(scheme)) {
                        activity.finish();
                    } else {
                        UrlLauncher.openUrl(scheme);
                        final Activity aa = activity;
                        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                aa.finish();
                            }
                        }, 600);
                    }
                }

                // For ActivityBase hosts the scheme is opened after the fragment close; other
                // hosts already opened it above, so it is not opened twice.
                if (activity instanceof ActivityBase && !TextUtils.isEmpty(scheme)) {
                    UrlLauncher.openUrl(scheme);
                }
            }
        });


    }

    @VersionCode(7210000)
    @JavascriptInterface
    public static void addVoiceToBookShelf(JSONObject assistJo) {
        // Only types 26 and 27 with a non-empty bookId and bookName are added; the toast appears
        // only when the add succeeds and a message was supplied.
        if (assistJo == null) {
            return;
        }
        try {
            int type = assistJo.optInt("type");
            if (type == 26 || type == 27) {
                String bookId = assistJo.optString("bookId");
                String bookName = assistJo.optString("bookName");
                String toastMessage = assistJo.optString("toastMessage");
                if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName)) {
                    return;
                }
                // The bookshelf expects the book id and name under album keys, with the type sent
                // as a string.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", type + "");
                map.put("albumId", bookId);
                map.put("albumName", bookName);
                boolean isSuccess = PluginRely.add2Bookshelf(map);
                if (isSuccess) {
                    if (!TextUtils.isEmpty(toastMessage)) {
                        APP.showToast(toastMessage);
                    }
                }
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }
    @JavascriptInterface
    @VersionCode(7430000)
    public int getStatusBarHeight(){
        // Returns the status bar height from Util.getStatusBarHeight.
        return Util.getStatusBarHeight();
    }

    @JavascriptInterface
    @VersionCode(73600)
    public int getTodayReadingTime() {
        // Returns today's reading time from Util.getTodayReadingTime.
        return Util.getTodayReadingTime();
    }

    @JavascriptInterface
    public void clearMMAppKey() {
        // Clearing stores an empty string under the same preference key that setMMAppKey writes.
        SPHelper.getInstance().setString("FEE_MM_APPK_KEY", "");
    }

    @JavascriptInterface
    public void setMMAppKey(String key) {
        // An empty key is ignored, so clearing must go through clearMMAppKey.
        if (StringUtil.isEmpty(key)) {
            return;
        }
        SPHelper.getInstance().setString("FEE_MM_APPK_KEY", key);

    }

    @JavascriptInterface
    public String getAutoOrderBooksList(int epubStart, int epubEnd) {
        // Returns FeeManager's auto-order book ids for the given start/end range.
        String booklist = FeeManager.getAutoOrderBookIds(epubStart, epubEnd);
        return booklist;
    }

    @JavascriptInterface
    public void cancelAutoOrder(int bookId) {
        // Turns off auto-order for one book id.
        FeeManager.updateAutoOrder(bookId, false);
    }

    @JavascriptInterface
    public void cancelAllAutoOrder() {
        // Clears every auto-order flag kept by FeeManager.
        FeeManager.clearAutoOrderFlags();
    }

    @JavascriptInterface
    @VersionCode(71301)
    public String getVideoSource(String url) {
        // Returns the first element from AdProxy.getAdSource, or "" when no proxy exists or the
        // result is null or empty.
        String contentId = "";
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            String[] result = proxy.getAdSource(url);
            if (result != null && result.length > 0) {
                contentId = result[0];
            }
        }
        return contentId;
    }


    @JavascriptInterface
    @VersionCode(71303)
    public String getToken(String appId) {
        // Looks up a token for the app id from AppKeyProvider using the application context.
        return AppKeyProvider.getToken(APP.getAppContext(), appId);
    }

    @JavascriptInterface
    public void uploadTaskList(String json) {
        // Starts TaskMgr's task upload.
        TaskMgr.getInstance().uploadTasks();
    }

    // HTML内容截屏
    private void readyCaptureHtml(JSONObject jo) {
        // Handles "readyCapture": prepares capture on the main web view from the Data object;
        // nothing happens without Data.
        JSONObject data = jo.optJSONObject("Data");
        if (data == null) return;

        new HtmlCaptureTask(data, mWebView).prepare();
    }

    private void captureHtmlGeneratedImage(JSONObject jo) {
        JSONObject data = jo.optJSONObject("Data");
        if (data == null) return;
        // Handles "downloadImage": the image is saved from the inner web view of the shadow
        // fragment, reached through a posted Runnable and only when the fragment, its progress
        // view and that web view all exist.
        mShadowWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mShadowWebView.getFragment() != null && mShadowWebView.getFragment().getShadowProgressWebView() != null && mShadowWebView.getFragment().getShadowProgressWebView().getWebView() != null) {
                    new HtmlCaptureTask(data, mShadowWebView.getFragment().getShadowProgressWebView().getWebView()).saveImage();
                }

            }
        });
    }

    @JavascriptInterface
    public String zyOriginPageInfo() {
        JSONObject json = new JSONObject();
        // Reads the static origin page Bundle; missing entries become "none", and a null Bundle
        // yields "{}".
        Bundle bundle = AnalyticsHelper.originPageInfo;
        if (bundle != null) {
            try {
                json.put("page", bundle.getString("page", "none"));
                json.put("pageKey", bundle.getString("page_key", "none"));
                json.put("pageType", bundle.getString("page_type", "none"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    @VersionCode(7410000)
    @JavascriptInterface
    public boolean bookshelfHasBook() {
        // Reports whether the shelf holds any non-local book, as ShelfSyncManager determines.
        return ShelfSyncManager.getInstance().hasNonLocalBook();
    }

    @JavascriptInterface
    public String checkBookInShelf(String cipher) {
        // Filters a comma-separated id list down to the positive ids on the bookshelf, keeping
        // input order and any repeats. For example "12,abc,0,34" with 12 and 34 on the shelf
        // returns "12,34".
        if (StringUtil.isEmpty(cipher)) {
            return "";
        }

        String[] ids = cipher.split(",");
        // split drops trailing empty strings, so input such as "," gives a zero-length array and
        // returns "".
        if (ids.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            if (StringUtil.isEmpty(id)) {
                continue;
            }
            int bookId = -1;
            try {
                // Unparseable entries are logged and keep bookId -1, so the positive check below
                // skips them.
                bookId = Integer.parseInt(id);

            } catch (Throwable e) {
                LOG.e(e);
            }

            if (bookId > 0 && PluginRely.isExistInBookshelf(bookId)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(bookId);
            }
        }
        LOG.D("checkBookInShelf", "result=" + builder.toString());
        return builder.toString();
    }

    @JavascriptInterface
    public void ClearData() {
        // Removes every entry from the page-visible key/value store shared with GetData and
        // SetData.
        LocalSettingsStore.getInstance().clear();
    }

    @JavascriptInterface
    public String GetData(String key) {
        // A missing key yields an empty string.
        return LocalSettingsStore.getInstance().getString(key, "");
    }

    @JavascriptInterface
    public boolean SetData(String key, String data) {
        // Returns the store's own success flag for the write.
        return LocalSettingsStore.getInstance().putString(key, data);
    }


    @JavascriptInterface
    public void uploadMonitorLog(String monitorData) {
        // Runs on a named worker thread; the config comes from the external monitor.conf when that
        // file exists, otherwise from the bundled asset, and any failure is swallowed.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MonitorConfigParser parser = new MonitorConfigParser();
                    InputStream stream = null;
                    if (FILE.isExist("/sdcard/monitor.conf")) {
                        stream = new FileInputStream("/sdcard/monitor.conf");
                    } else {
                        stream = APP.getAppContext().getAssets().open("inner_monitor_config.txt");
                    }
                    String configStr = Util.readString(stream);
                    // The upload payload is built by hand as {"user_id":"<current user name>"}.
                    String data = "{\"user_id\":\"" + Account.getInstance().getUserName() + "\"}";
                    parser.parse(configStr);
                    MonitorUploader.create(data).upload();
                } catch (Exception e) {
                }
            }
        });
        t.setName("Thread_MonitorUpload");
        t.start();

    }

    @JavascriptInterface
    public String getHistoryList(int currentPate, int side) {
        // History operations delegate to ExitManager; list takes the page number and side as
        // given.
        return ExitManager.getInstance().list(currentPate, side);
    }

    @JavascriptInterface
    public void addHistory(String url, int tabIndex) {
        ExitManager.getInstance().add(url, tabIndex);
    }

    @JavascriptInterface
    public void deleteHistory(int id) {
        ExitManager.getInstance().delete(id);
    }

    @JavascriptInterface
    public void deleteAllHistory() {
        ExitManager.getInstance().deleteAll();
    }

    /**
     * 恢复
     *
     * @param jsonParams
     * @throws JSONException
     */
    @JavascriptInterface
    private void do_restore(JSONObject jsonParams) throws JSONException {
        // Reached through do_command's "restore" with the whole command, so "Url" is read at the
        // top level, not inside Data; a missing key throws into do_command's catch.
        String url = jsonParams.getString("Url");
        if (!TextUtils.isEmpty(url)) {
            BackupManager.getInstance().restore(url);
        }
    }

    /**
     * 备份
     *
     * @param jsonParams
     * @throws JSONException
     */
    @JavascriptInterface
    private void do_backup(JSONObject jsonParams) throws JSONException {
        // Same contract as do_restore: a top-level "Url" is required, and an empty one does
        // nothing.
        String url = jsonParams.getString("Url");
        if (!TextUtils.isEmpty(url)) {
            BackupManager.getInstance().backup(url);
        }
    }

    @JavascriptInterface
    public void openAdPage(String link) {
        // Opens the link through UrlLauncher.startOnlineShelf from the current activity.
        UrlLauncher.startOnlineShelf(APP.getCurrActivity(), link, false);

    }

    @JavascriptInterface
    public void goOnline(String jsonParams) {
        try {
            JSONObject jo = new JSONObject(jsonParams);
            // WindowType selects the behaviour: 1 loads the URL in this web view, 2 opens a web
            // page with download, 3 finishes the current activity and then opens it, 4 only
            // finishes, 5 finishes and opens it online. 0 or unknown values do nothing.
            int windowType = jo.optInt("WindowType", 0);
            jo.optBoolean("GoBack", true);

            JSONObject data = jo.optJSONObject("Data");
            // A missing Data object gives an empty URL, which stops types 1, 2, 3 and 5; type 4
            // needs no URL.
            String url = data == null ? "" : data.optString("ActionURL", "");

            switch (windowType) {
                case 1:
                    if (TextUtils.isEmpty(url)) break;
                    final String targetUrl = url;
                    IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(targetUrl);
                        }
                    });
                    break;
                case 2:
                    if (TextUtils.isEmpty(url)) break;
                    url = data.optString("ActionURL", "");
                    UrlLauncher.startWebWithDownload(APP.getCurrActivity(), url,
                            false);
                    break;
                case 3:
                    if (TextUtils.isEmpty(url)) break;
                    APP.getCurrActivity().finish();
                    UrlLauncher.startWebWithDownload(APP.getCurrActivity(), url,
                            false);
                    break;
                case 4:
                    APP.getCurrActivity().finish();
                    break;
                case 5:
                    if (TextUtils.isEmpty(url)) break;
                    data.optInt("ActionIndex", 0);
                    APP.getCurrActivity().finish();
                    UrlLauncher.startOnline(APP.getCurrActivity(), url, "");
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            //数据格式不正确直接返回
        }
    }

    @JavascriptInterface
    public void closeCurrActivity(String callbackMethod, String callbackExtra) {
        // Finishes the current activity with result code 4100 and the callback name and extra as
        // extras; nothing happens when no activity is current.
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }

        Intent data = new Intent();
        data.putExtra("CallBackMethod", callbackMethod);
        data.putExtra("CallBackExtra", callbackExtra);
        activity.setResult(4100, data);
        activity.finish();
    }


    /**
     * 跳转到VIP频道
     *
     * @param from vip channel
     */
    @VersionCode(7260000)
    @JavascriptInterface
    public void jumpToVipChannel(String from) {
        // After 500 ms opens the bookshelf activity at navigation position 2, passing the page's
        // tab key as vipChannelTabKey.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (APP.getCurrActivity() != null) {
                    Intent intent = new Intent(APP.getCurrActivity(), ActivityBookShelf.class);
                    final int jump_book_shelf_position = 2;
                    intent.putExtra("navPosition", jump_book_shelf_position);
                    intent.putExtra("vipChannelTabKey", from);
                    APP.getCurrActivity().startActivity(intent);
                }
            }
        }, 500);
    }

    @VersionCode(7410000)
    @JavascriptInterface
    public void jumpPage(String page) {

        // Prefers the web view's activity, then the current one; only the page name "perfer" is
        // handled, opening the reading-preference fragment with needClose true.
        Activity activity = null;
        if (mWebView != null) {
            if (mWebView.getContext() instanceof Activity) {
                activity = (Activity) mWebView.getContext();
            }
        }

        if (activity == null) {
            activity = APP.getCurrActivity();
        }
        if (activity == null) {
            return;
        }

        if ("perfer".equals(page)) {// 阅读偏好
            Bundle bundle = new Bundle();
            bundle.putBoolean("needClose", true);
            ActivityLauncher.launch(activity, ActivityLauncher.getPluginPath("pluginwebdiff_bookstore3") + "/ModifyReadPreferenceFragment", bundle);
        }
    }

    public void setPullToRefreshIsEnable(JSONObject jo) {
        if (mWebView == null) {
            return;
        }
        if (jo == null) {
            return;
        }
        // isEnable defaults to false, so a payload without the key disables pull-to-refresh.
        boolean isEnable = jo.optBoolean("isEnable");
        SwipeRefreshLayout refreshLayout = null;
        View view = mWebView;
        // 向上查找包裹 WebView 的下拉刷新布局
        while (true) {
            // Walks up the view tree to the nearest SwipeRefreshLayout ancestor and stops at the
            // first parent that is not a View, such as the root view holder.
            ViewParent parent = view.getParent();
            if (parent == null || !(parent instanceof View)) {
                break;
            }
            if (parent instanceof SwipeRefreshLayout) {
                refreshLayout = (SwipeRefreshLayout) parent;
                break;
            }
            view = (View) parent;
        }
        // Only a MultiSwipeRefreshLayout accepts the flag; a plain SwipeRefreshLayout, or no
        // ancestor at all, leaves refresh unchanged.
        if (refreshLayout != null && refreshLayout instanceof MultiSwipeRefreshLayout) {
            ((MultiSwipeRefreshLayout) refreshLayout).setSwipeRefreshEnable(isEnable);
        }
    }

    private void handleClientUserSendGift(JSONObject joCmd) {
        if (joCmd == null) {
            return;
        }
        JSONObject jo = joCmd.optJSONObject("Data");
        if (jo == null) {
            return;
        }

        // Both mUserId and mUserName must be non-empty, otherwise nothing opens.
        String mUserId = jo.optString("mUserId");
        String mUserName = jo.optString("mUserName");
        String callBack = jo.optString("callback");
        int fromType = jo.optInt("fromType");

        if (StringUtil.isEmpty(mUserId) || StringUtil.isEmpty(mUserName)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("userId", mUserId);
        bundle.putString("userName", mUserName);
        bundle.putString("callback", callBack);
        bundle.putInt("fromType", fromType);
        // Configuration.ORIENTATION_PORTRAIT is 1, so this records whether the app is currently in
        // portrait.
        bundle.putBoolean("isPortrait", APP.getAppContext().getResources().getConfiguration().orientation == 1);
        bundle.putBoolean("isInMultiWindowMode", APP.isInMultiWindowMode);
        bundle.putBoolean("isShowFinishAnim", false);
        bundle.putBoolean("isFullScreenContent", false);
        bundle.putInt("inAnim", 0);
        bundle.putInt("outAnim", 0);
        StringBuilder url = new StringBuilder();
        url.append(ActivityLauncher.getPluginPath("pluginwebdiff_bookstore2"));
        url.append("/");
        url.append("SendGiftDialogFragment");
        // Opens the gift dialog fragment from the bookstore2 plugin path with request code 8457.
        ActivityLauncher.launchForResult(false, PluginRely.getCurrActivity(), url.toString(), bundle, 8457, true);
    }

    /**
     * 喊话输入框
     */
    private void handleGiftSpeak(JSONObject joCmd) {
        // With no network (type -1) a toast is shown and the editor never opens.
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        JSONObject jsonObject = joCmd.optJSONObject("Data");
        // Without a Data object postUrl stays null, the previous text stays empty and no request
        // params exist, so a later submit sends nothing.
        String postUrl = null, prevInputText = "";
        JSONObject json = null;
        if (jsonObject != null) {
            postUrl = jsonObject.optString("postUrl");
            prevInputText = jsonObject.optString("prevInputText");
            json = jsonObject.optJSONObject("params");
        }
        final JSONObject requestParams = json;
        final String requestUrl = postUrl;

        ZyEditorHelper.IInteractListener listener = new ZyEditorHelper.IInteractListener() {

            @Override
            public void submit(final ZyEditorView view, String text) {
                // The same params object is reused on every submit, so each new text overwrites
                // the previous "content" value.
                if (requestParams != null) {
                    try {
                        requestParams.put("content", text);
                    } catch (JSONException e) {
                        LOG.E("log", e.getMessage());
                    }
                }
                final HttpChannel channel = new HttpChannel();
                channel.setOnHttpEventListener(new HttpEventListener() {
                    @Override
                    public void onHttpEvent(HttpEvent event, int tag, Object msg) {
                        // Tag 0 is handled as a failure and tag 5 as a response body; both hide
                        // the progress dialog first, and other tags are ignored.
                        switch (tag) {
                            case 0:
                                APP.hideProgressDialog();
                                APP.showToast(R.string.network_general_error);
                                break;
                            case 5: {
                                try {
                                    APP.hideProgressDialog();

                                    JSONObject jsonObject = new JSONObject(msg.toString());
                                    int code = jsonObject.optInt("code");
                                    // Response code 0 closes the editor, scrolls the page to the
                                    // top and reloads its original URL on the UI thread; any other
                                    // code shows the server's msg, or the default failure text
                                    // when msg is empty.
                                    if (code == 0) {
                                        APP.showToast(R.string.editor_submit_success);
                                        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (view != null) {
                                                    view.disapear();
                                                }
                                                if (mWebView != null) {
                                                    mWebView.scrollTo(0, 0);
                                                    String url = mWebView.getOriginalUrl();
                                                    mWebView.loadUrl(url);
                                                }
                                            }
                                        });
                                    } else {
                                        String msgStr = jsonObject.optString("msg");
                                        APP.showToast(StringUtil.isEmpty(msgStr) ? APP.getResources().getString(R.string.editor_submit_fail) : msgStr);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });

                // The params are URL-encoded as UTF-8 and posted, then a progress dialog is shown
                // whose cancel aborts the channel.
                if (requestParams != null) {
                    try {
                        Map<String, String> paramsMap = Util.toMap(requestParams);
                        if (paramsMap == null) {
                            return;
                        }
                        String params = Util.getUrledParamStr(paramsMap);
                        channel.post(requestUrl, params.getBytes("UTF-8"));
                        APP.showProgressDialog(APP.getCurrActivity(), APP.getResources().getString(R.string.editor_submit_loading), new APP.ProgressCancelListener() {
                            @Override
                            public void onCancel(Object obj) {
                                channel.cancel();
                            }
                        });
                    } catch (UnsupportedEncodingException | JSONException e) {
                    }
                }
            }

            @Override
            public void insertImg(ZyEditorView view) {

            }

            @Override
            public void insertBook(ZyEditorView view, String book) {

            }
        };
        // Pre-increment makes each editor key unique within this bridge's lifetime.
        String key = "send_gift_speak_" + (++mEditorKeyIndex);
        String hint = "王者风范，等你喊话";
        String limitHit = "不可超过9个字哦~";
        // The 9-character limit here matches the limit hint shown to the user.
        ZyEditorHelper.handleNotFullScreen(key, hint, 9, true, "", limitHit, prevInputText, listener, null);
    }

    private void handThirdBind(JSONObject joCmd) {
        if (joCmd == null) return;
        if (joCmd.optJSONObject("Data") == null) return;
        JSONObject data = joCmd.optJSONObject("Data");
        // Only four recognised platform keys are passed through unchanged; any other non-empty
        // value becomes "" and is still handed to ThirdPartyAuthHelper.bind.
        String platform = data.optString("platform");
        final String callBack = data.optString("callback");
        if (StringUtil.isEmpty(platform)) return;
        String platNmae = "";
        switch (platform) {
            case "qq":
                platNmae = "qq";
                break;
            case "weixin":
                platNmae = "weixin";
                break;
            case "weibo":
                platNmae = "weibo";
                break;
            case "douyin":
                platNmae = "douyin";
                break;
            default:
                break;
        }
        final String platformName = platNmae;
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ThirdPartyAuthHelper().bind(mWebView, platformName, callBack);
            }
        });
    }

    private void handThirdAuthor(JSONObject joCmd) {
        if (joCmd == null) return;
        if (joCmd.optJSONObject("Data") == null) return;
        JSONObject data = joCmd.optJSONObject("Data");
        // Only three recognised platform keys are kept; the authorization runs on the UI thread
        // with true and the page's authInfo string.
        String platform = data.optString("platform");
        final String callBack = data.optString("callback");
        String authInfo = data.optString("authInfo");
        if (StringUtil.isEmpty(platform)) return;
        String platNmae = "";
        switch (platform) {
            case "qq":
                platNmae = "qq";
                break;
            case "weixin":
                platNmae = "weixin";
                break;
            case "alipay":
                platNmae = "alipay";
                break;
            default:
                break;
        }
        final String platformName = platNmae;
        final String authInfoStr = authInfo;
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ThirdPartyAuthHelper().auth(mWebView, platformName, callBack, true, authInfoStr);
            }
        });

    }

    private void setPageInfo(JSONObject jo){
        // Only logs the Data object; a missing Data throws into do_command's catch.
        LOG.D("devPage", jo.optJSONObject("Data").toString());
    }

    /**
     * 获取当前页面信息，通过 callback 回传给 h5
     */
    public void getPageInfo(final JSONObject jo) {
        // Serializes a freshly built CollectionPageInfo with JSON.toJSONString and passes it as
        // the callback's argument, so Callback "cb" loads "javascript:cb({...})" on the UI thread.
        final String callback = jo.optJSONObject("Data").optString("Callback");
        CollectionPageInfo pageInfo = new CollectionPageInfo();


        final String pageInfoString = JSON.toJSONString(pageInfo);
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String jsfunction = callback + "(" + pageInfoString + ")";
                mWebView.loadUrl("javascript:" + jsfunction);
            }
        });
    }

}
