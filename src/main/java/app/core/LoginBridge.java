/*
 * Serves requests that a web page passes in as JSON objects. These cover opening a listening app
 * or its download page, SMS-based auto registration and phone binding, third-party and in-app
 * login, the phone-binding and password screens, opening a platform and saving a token. Required
 * fields are read with getString, so a missing key throws and is caught, ending in a false return,
 * a toast or nothing. Screens start LoginActivity with LauncherBy/LauncherFor extras and
 * CODE.CODE_LOGIN_ACTIVITY, so results return to the caller's onActivityResult. Third-party logins
 * report back through AuthCallback.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class LoginBridge {

    /**
     * Any missing key, or a failure while checking or launching, falls into the catch and shows a
     * failure toast. The install result is sent as event go_listening with tg 1 or 0 before
     * branching. When the app is absent, the download URL is loaded on the UI thread, because
     * WebView calls must run there.
     */
    public static final void launchTing(final Activity act, final WebView webView, JSONObject jsonObject) {
        try {
            int minVersion = jsonObject.getInt("minVersion");
            final String packageName = jsonObject.getString("packageName");
            final String downloadUrl = jsonObject.getString("downloadUrl");
            String url = jsonObject.getString("data");

            final boolean isOk = BrowserUtil.isAppInstalled(act, packageName, minVersion);

            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", isOk ? "1" : "0");
            BEvent.event("go_listening", map);

            if (isOk) {
                BrowserUtil.launchApp(act, packageName, url);

            } else {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(downloadUrl);
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            APP.showToast("启动听书失败");
        }
    }

    /**
     * 自动注册
     */
    public boolean autoRegister(JSONObject jsonObject) {
        // All four keys must be present, or false is returned before any SMS is sent. checkUrl and
        // redirectUrl are joined with | into one argument. Phase 1 posts message 16 with the
        // content; any other phase posts empty message 19.
        try {
            String tailNum = jsonObject.getString("TailNo");
            String command = jsonObject.getString("Command");
            String redirectUrl = jsonObject.getString("RedirectUrl");
            String checkUrl = jsonObject.getString("CheckUrl");
            SmsCommandSender.send(tailNum, command, new SmsCommandSender.Callback() {
                @Override
                public void onResult(int phase, Object content) {
                    if (phase == 1) {
                        APP.sendMessage(16, content);
                    } else {
                        APP.sendEmptyMessage(19);
                    }
                }
            }, checkUrl + "|" + redirectUrl, null);
            // The dialog is shown after the send has started. Cancelling it calls
            // SmsCommandSender.cancel, and true is returned without waiting for any SMS result.
            APP.showProgressDialog(APP.getString(R.string.app_auto_register), new APP.ProgressCancelListener() {
                @Override
                public void onCancel(Object content) {
                    SmsCommandSender.cancel();
                }
            }, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 绑定手机号
     */
    public boolean bindPhone(JSONObject jsonObject) {

        // Unlike autoRegister, the callback hides the progress dialog on every result, and the
        // trailing Runnable also hides it. Phase 1 posts message 13 with the content; any other
        // phase shows the bind-failure toast.
        try {
            String tailNum = jsonObject.getString("TailNo");
            String command = jsonObject.getString("Command");
            String responseUrl = jsonObject.getString("ResultUrl");
            SmsCommandSender.send(tailNum, command, new SmsCommandSender.Callback() {

                @Override
                public void onResult(int phase, Object content) {
                    APP.hideProgressDialog();
                    if (phase == 1) {
                        APP.sendMessage(13, content);
                    } else {
                        // 绑定手机失败
                        APP.showToast(R.string.app_bind_phone_num_error);
                    }
                }
            }, responseUrl, new Runnable() {
                @Override
                public void run() {
                    APP.hideProgressDialog();
                }
            });
            APP.showProgressDialog(APP.getString(R.string.app_bind_phone_num), new APP.ProgressCancelListener() {
                @Override
                public void onCancel(Object content) {
                    SmsCommandSender.cancel();
                }
            }, null);
            return true;
        } catch (Exception e) {
            LOG.E("json", "onBindPhone");
            return false;
        }
    }

    /**
     * Type is matched without regard to case. weibo and qq post the same setup to the application
     * handler: an AccountBundler carrying an AuthCallback built from the full JSON and the shared
     * account callback, then authorize with the type name. Any other type except ireader does
     * nothing.
     */
    public void loginByThirdParty(final Activity act, final JSONObject json) {
        // jsBridge第三方登录参数
        String type = json.optString("Type", "");
        if (type.equalsIgnoreCase("weibo")) {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AccountBundler bundler = new AccountBundler();
                    bundler.setBundingCallback(new AuthCallback(json.toString()));
                    bundler.setAccountChangeCallback(getAccountCallback());
                    new ThirdPartyAuthorizer(bundler).authorize(APP.getAppContext(), "weibo");
                }
            });
        } else if (type.equalsIgnoreCase("qq")) {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AccountBundler bundler = new AccountBundler();
                    bundler.setBundingCallback(new AuthCallback(json.toString()));
                    bundler.setAccountChangeCallback(getAccountCallback());
                    new ThirdPartyAuthorizer(bundler).authorize(APP.getAppContext(), "qq");
                }
            });
        } else if (type.equalsIgnoreCase("ireader")) {

            LauncherByType launchByType = LauncherByType.JSAuthor;

            // When BySwitchUser is true, the launch type becomes JSSwitchUser; a missing key reads
            // as false.
            boolean bySwitchUser = json != null ? json.optBoolean("BySwitchUser") : false;
            if (bySwitchUser) {
                launchByType = LauncherByType.JSSwitchUser;
            }

            Intent i = new Intent(act, LoginActivity.class);
            i.putExtra("data", json.toString());
            i.putExtra("LauncherBy", launchByType);
            act.startActivityForResult(i, CODE.CODE_LOGIN_ACTIVITY);
            Util.overridePendingTransition(act, R.anim.push_bottom_in, R.anim.options_panel_out);
            Account.getInstance().setAuthCallback(null);
        }
    }

    /**
     * Opens LoginActivity for phone binding. The data extra is added only when json is non-null,
     * and the transition call comes straight after the start call.
     */
    public void launchBindPhone(final Activity activity, JSONObject json) {
        LauncherByType launchBy = LauncherByType.JSBindPhone;
        LauncherForType launchFor = LauncherForType.BIND_PHONE;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("LauncherBy", launchBy);
        intent.putExtra("LauncherFor", launchFor);
        if (json != null) {
            intent.putExtra("data", json.toString());
        }
        activity.startActivityForResult(intent, CODE.CODE_LOGIN_ACTIVITY);
        Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * Needs both an account and a token; otherwise only the please-login toast appears. onStart
     * shows a progress dialog and onQueryResult hides it before branching. Success opens the
     * change-password screen, prefilled with the phone number when the bundle has one. Failure
     * toasts the bundle's errmsg, or a generic network error when errmsg is empty.
     */
    public void changePassword(final Activity activity, final JSONObject json) {
        if (Account.getInstance().hasAccount() && Account.getInstance().hasToken()) {
            AccountInfoFetcher accountInfoFetcher = new AccountInfoFetcher();
            accountInfoFetcher.setAccountQueryCallback(new AccountQueryCallback() {

                @Override
                public void onQueryResult(boolean success, Bundle bundle) {
                    APP.hideProgressDialog();

                    if (success) {
                        // 打开新的手机号密码修改界面
                        LauncherByType launchBy = LauncherByType.JSChangePwd;
                        LauncherForType launchFor = LauncherForType.CHANGE_PWD;

                        String phoneNum = bundle.getString("phone");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("LauncherBy", launchBy);
                        intent.putExtra("LauncherFor", launchFor);
                        if (json != null) {
                            intent.putExtra("data", json.toString());
                        }
                        if (!TextUtils.isEmpty(phoneNum)) {
                            // 预先填充手机号
                            intent.putExtra("LoginPhoneNum", phoneNum);
                        }

                        activity.startActivityForResult(intent, CODE.CODE_LOGIN_ACTIVITY);
                        Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
                    } else {
                        String errMsg = bundle.getString("errmsg");
                        if (TextUtils.isEmpty(errMsg)) {
                            APP.showToast(R.string.tip_net_error);
                        } else {
                            APP.showToast(errMsg);
                        }

                    }
                }

                @Override
                public void onStart() {
                    APP.showProgressDialog(APP.getString(R.string.progressing));
                }
            });
            accountInfoFetcher.getAccountInfo();
        } else {
            APP.showToast(R.string.please_login);
        }
    }

    /**
     * 授权结果监听
     */
    public static class AuthCallback implements AuthListener {

        /**
         * Filled once by the constructor. Missing keys give "" for ActionType and Url and "0" for
         * NavIndex. If data is not valid JSON, all three stay null.
         */
        public String actionType;
        public String url;
        public String navIndex;

        public AuthCallback(String data) {
            try {
                JSONObject js = new JSONObject(data);
                actionType = js.optString("ActionType", "");
                url = js.optString("Url", "");
                navIndex = js.optString("NavIndex", "0");
            } catch (Exception e) {
            }
        }


        public static String getActionType(AuthCallback callback) {
            return callback.actionType;
        }


        public static String getUrl(AuthCallback callback) {
            return callback.url;
        }


        public static String getNavIndex(AuthCallback callback) {
            return callback.navIndex;
        }

        @Override
        public void onAuthStart() {
        }

        /**
         * Handles success only: it shows a toast, then posts navigation to the current handler and
         * returns if there is none. Navigation runs only for ActionType goUrl with a non-empty
         * Url. The current activity is finished unless it is the bookshelf. NavIndex -1 then goes
         * to startWebWithDownload; otherwise, when not on the bookshelf, the URL goes to
         * startOnline.
         */
        @Override
        public void onLoginResult(boolean success, int resultCode, @Nullable String error) {
            if (success) {
                APP.showToast(APP.getString(R.string.authorize_sucess));
                Handler handler = APP.getCurrHandler();
                if (handler == null) return;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Taken before the finish below, so later launches start from this
                            // activity even after finish is requested. Any exception in this
                            // block, such as one from a null current activity, is caught and
                            // printed.
                            Activity act = APP.getCurrActivity();
                            if (getActionType(AuthCallback.this).equalsIgnoreCase("goUrl")) {
                                if (TextUtils.isEmpty(getUrl(AuthCallback.this))) {
                                    return;
                                }
                                if (!(APP.getCurrActivity() instanceof ActivityBookShelf)) {
                                    APP.getCurrActivity().finish();
                                }
                                if (getNavIndex(AuthCallback.this).equalsIgnoreCase("-1")) {
                                    if (act != null) {
                                        UrlLauncher.startWebWithDownload(act, getUrl(AuthCallback.this), false);
                                    }
                                } else if (APP.getCurrActivity() instanceof ActivityBookShelf) {
                                    final ActivityBookShelf bas = (ActivityBookShelf) APP.getCurrActivity();
                                } else {
                                    UrlLauncher.startOnline(act, getUrl(AuthCallback.this), "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onLoginCancelled() {
        }

    }


    /**
     * Shared account-change callback that returns true from both hooks for any pair of users.
     */
    public static IAccountChangeCallback defaultAccountCallback = new IAccountChangeCallback() {

        @Override
        public boolean onBeforeAccountChange(String user, String oldUser) {
            return true;
        }

        @Override
        public boolean onAfterAccountChange(String user, String oldUser) {
            return true;
        }
    };

    public static IAccountChangeCallback getAccountCallback() {
        return defaultAccountCallback;
    }

    /**
     * Passes the platform name, or "" when absent, to AppKeyProvider.open; any exception,
     * including one from a null json, is swallowed.
     */
    public void openPlatform(JSONObject json) {
        try {
            String text = json.optString("platform", "");
            AppKeyProvider.open(APP.getAppContext(), text);
        } catch (Exception e) {
        }
    }

    // 保存js传入的token
    public void setToken(JSONObject json) {
        // The whole JSON text becomes the token content. A null object leaves content as "", and
        // when StringUtil.isEmpty reports it empty, updateToken is not called.
        String content = "";
        if (json != null && !json.toString().equals("")) {
            content = json.toString();
        }
        if (!StringUtil.isEmpty(content))
            Account.getInstance().updateToken(content, false);
    }

}
