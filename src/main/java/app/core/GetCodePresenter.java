/*
 * Drives the verification-code screen: it asks LoginManager for codes, starts logins of several
 * kinds, and turns LoginManager callbacks into view updates, follow-up fragments and dialogs. Most
 * callbacks first check that the view is still attached. The phone and the change-password flag
 * are kept as fields between calls. Phones rejected as unregistered are remembered so that a later
 * phone login switches type. onDestroy undoes the broadcast registration made in the constructor
 * and releases the LoginManager.
 */
package app.core;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.GetCodeFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 验证码 View Presenter
 *
 * 控制，网络请求，发送验证码，登录验证
 */
public class GetCodePresenter extends FragmentPresenter<GetCodeFragment> implements LoginBroadReceiver.LoginFinishListener, LoginManager.LoginStateListener, LoginManager.BindingCallback, LoginManager.LoadingListener {
    /**
     * Phones for which onPcodeError got code 30023; loginByPhone switches to LoginType.Phone for
     * these. The list is created on first use and holds each phone once.
     */
    public ArrayList<String> notRegisteredPhones;
    /**
     * Set by setLoginState and used by onPcodeError and its retry dialog.
     */
    public String phone;
    public LoginManager loginManager;
    /**
     * Set by getPcode. In onLoginFinish it skips LoginGuard and selects the change-password
     * broadcast, and it is passed on to the set-password fragment.
     */
    public boolean isChangePwd;
    /**
     * When true, confirmExit lets the screen close without a dialog.
     */
    public boolean loginFinished;
    public LoginBroadReceiver loginReceiver;
    /**
     * Delay before the finish broadcast, taken from LoginGuard.finishLogin. In the change-password
     * flow it keeps its previous value, 0 at first.
     */
    public int delayMillis;
    /**
     * Bound to the looper of the thread that builds the presenter, so posted work runs on that
     * thread.
     */
    public Handler handler = new Handler(Looper.myLooper());
    /**
     * Kept from startLogin, so the verify and bind fragments opened by onLoginError get the same
     * user name.
     */
    public String loginUserName = "";

    public GetCodePresenter(GetCodeFragment view) {
        super(view);
        // This presenter receives the loading, code and login callbacks of its own LoginManager.
        loginManager = new LoginManager(view.getActivity());
        loginManager.setOnLoadingListener(this);
        loginManager.setOnGetPcodeListener(this);
        loginManager.setOnLoginListener(this);
        loginReceiver = new LoginBroadReceiver(this);
        // Listens for the login-finish action with priority 3 among that ordered broadcast's
        // receivers.
        IntentFilter loginFinishFilter = new IntentFilter();
        loginFinishFilter.addAction("MSG_NOTIFIY_LOGIN_FINISH");
        loginFinishFilter.setPriority(3);
        ActionManager.registerBroadcastReceiver(loginReceiver, loginFinishFilter);
    }

    public void setLoginState(boolean state, String phoneNum) {
        this.loginFinished = state;
        this.phone = phoneNum;
    }

    /**
     * 关闭
     */
    @Override
    public void closeWithAnimation(boolean isAnimation) {
        if (isViewAttached()) {
            getView().getCoverFragmentManager().finishFragmentWithAnimation((BaseFragment) getView());
        }
    }

    /**
     * 显示loading
     *
     * @param msg 消息文本
     */
    @Override
    public void showLoading(String msg) {
        if (isViewAttached()) {
            getView().showProgressDialog(msg);
        }
    }

    @Override
    public void onLoginFinish(final boolean isSuccess) {
        // The attach check is repeated inside each posted Runnable, since the view can detach
        // between posting and running.
        if (!isViewAttached()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                if (!isChangePwd) {
                    // finishLogin returns the wait before broadcasting; a delay of 0 makes the
                    // broadcast ask for the finish animation.
                    delayMillis = LoginGuard.finishLogin(isSuccess);
                }
                //等待一定时间后关闭
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        Intent intent = new Intent();
                        // Change-password runs send their own action; other runs send the
                        // login-finish action that this presenter's receiver also listens for.
                        intent.setAction(isChangePwd ? "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS" : "MSG_NOTIFIY_LOGIN_FINISH");
                        intent.putExtra("loginSuccess", isSuccess);
                        intent.putExtra("needFinishAnimation", delayMillis == 0);
                        ActionManager.sendOrderedBroadcast(intent);
                    }
                }, delayMillis);
            }
        });
    }

    @Override
    public void onGetPcode(boolean isSendCode, boolean isResendEnable, String msg) {
        if (isViewAttached()) {
            getView().onGetCodeResult(isSendCode, isResendEnable, msg);
        }
    }

    @Override
    public void onPcodeChecked(boolean isSuccess, boolean isNewUser) {
        // On a valid code the screen closes and the set-password fragment opens with
        // LoginManager's code sid.
        if (isSuccess && isViewAttached()) {
            getView().finish();
            getView().getCoverFragmentManager().startFragment(LoginSetpwdFragment.newInstance(loginManager.getPcodeSid(), isChangePwd, isNewUser));
        }
    }

    @Override
    public void close(boolean isAnimation) {
        if (isViewAttached()) {
            getView().getCoverFragmentManager().finishFragment((BaseFragment) getView());
        }
    }

    @Override
    public void hideLoading() {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
    }


    @Override
    public void onPcodeInvalid(String msg) {
        if (isViewAttached()) {
            getView().onCodeInvalid();
        }
    }

    @Override
    public void onLoginError(int resultCode, String mPcodeDialogMessage, String msg) {
        Bundle bundle = new Bundle();
        // Code 30054 opens the login fragment in verify mode and code 30055 opens it in bind mode,
        // both with the saved user name. Other codes only toast and tell the view, and only when a
        // dialog message exists.
        switch (resultCode) {
            case 30054:
                bundle.putSerializable("LauncherFor", LauncherForType.NEED_VERIFY);
                bundle.putString("LoginUserName", loginUserName);
                // The phone is added only when msg parses and holds one.
                String loginPhoneNum = extractPhone(msg);
                if (!TextUtils.isEmpty(loginPhoneNum)) {
                    bundle.putString("LoginPhoneNum", loginPhoneNum);
                }
                LoginFragment loginFragment = LoginFragment.newInstance(bundle);
                getView().getCoverFragmentManager().startFragment(loginFragment);
                break;
            case 30055:
                bundle.putSerializable("LauncherFor", LauncherForType.NEED_BIND);
                bundle.putString("LoginUserName", loginUserName);
                loginFragment = LoginFragment.newInstance(bundle);
                getView().getCoverFragmentManager().startFragment(loginFragment);
                break;
            default:
                if (!TextUtils.isEmpty(mPcodeDialogMessage)) {
                    APP.showToast(mPcodeDialogMessage);
                    if (isViewAttached()) {
                        getView().onLoginFailed();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the constructor's registration, then releases LoginManager.
        ActionManager.unregisterBroadcastReceiver(loginReceiver);
        if (loginManager != null) {
            loginManager.release();
        }
    }

    /**
     * Reads body.phone from msg as JSON, so {"body":{"phone":"100"}} gives "100". An empty msg, a
     * missing body or phone, or a parse failure (logged) gives "".
     */
    private String extractPhone(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject object = new JSONObject(msg);
                JSONObject body = object.optJSONObject("body");
                if (body != null) {
                    return body.optString("phone", "");
                }
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
        return "";
    }


    @Override
    public void onPcodeError(int resultCode) {
        // Code 30023 records the phone and, when the host is an ActivityBase, shows a two-button
        // dialog. Any other code just reports the failure to the view.
        if (resultCode == 30023) {
            if (notRegisteredPhones == null) {
                notRegisteredPhones = new ArrayList<>();
            }
            if (!notRegisteredPhones.contains(phone)) {
                notRegisteredPhones.add(phone);
            }
            if (getView().getActivity() instanceof ActivityBase) {
                ((ActivityBase) getView().getActivity()).setDialogEventListener(new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int what, Object obj) {
                        // Button 11 requests a fresh code for the same phone with resend sid 0,
                        // outside change-password mode. Any other button reports the failure.
                        boolean setPwd = what == 11;
                        if (setPwd) {
                            loginManager.requestPcode(phone, 0, false);
                        } else {
                            if (isViewAttached()) {
                                getView().onPcodeFailed();
                            }
                        }
                    }
                }, null);
                // The dialog is requested through the activity's handler as message 3103, with the
                // button array in arg1 and the two texts in obj.
                Message msg = new Message();
                String msgInfo = APP.getString(R.string.phone_number_not_register);
                String msgTip = APP.getString(R.string.phone_number_not_register_tip);
                msg.what = 3103;
                msg.arg1 = R.array.alert_btn_d;
                msg.arg2 = 0;
                msg.obj = new String[]{msgInfo, msgTip};
                ((ActivityBase) getView().getActivity()).getHandler().sendMessage(msg);
            }
        } else if (isViewAttached()) {
            getView().onPcodeFailed();
        }
    }

    /**
     * 发起验证码登录
     *
     * @param loginType        登录类型
     * @param userName         用户名
     * @param bindLauncherType 启动类型
     */
    public void startLogin(LoginType loginType, String userName, String mPwd, String pcodeResult, String pcode, LauncherForType bindLauncherType) {
        loginUserName = userName;

        // The launcher type overrides the passed login type and may set a LoginManager flag: 2 for
        // change password, and 4 for bind phone and need-bind. Need-verify sets no flag and keeps
        // the previous one, and any other launcher type uses the arguments unchanged.
        if (bindLauncherType == LauncherForType.CHANGE_PWD) {
            loginManager.setFlag(2);
            loginType = LoginType.ChangePwd;
        } else if (bindLauncherType == LauncherForType.BIND_PHONE) {
            loginManager.setFlag(4);
            loginType = LoginType.BundPhone;
        } else if (bindLauncherType == LauncherForType.NEED_VERIFY) {

            loginType = LoginType.NeedVerify;
            // In the verify and bind flows the raw code replaces pcodeResult, and a click event is
            // logged.
            pcodeResult = pcode;

            EventMapData data = new EventMapData();
            data.page_type = "account_code";
            data.page_name = "验证码校验账号";
            data.cli_res_type = "confirm";
            Util.clickEvent(data);

        } else if (bindLauncherType == LauncherForType.NEED_BIND) {
            loginType = LoginType.NeedBindPhone;
            pcodeResult = pcode;
            loginManager.setFlag(4);

            EventMapData data = new EventMapData();
            data.page_type = "account_phone";
            data.page_name = "手机号校验账号";
            data.cli_res_type = "confirm";
            Util.clickEvent(data);
        }
        loginManager.login(loginType, userName, mPwd, pcodeResult);
    }

    /**
     * 确认是否退出界面
     *
     * @return true 表示需要弹窗确认
     */
    public boolean confirmExit() {
        // No dialog is shown when the login has finished, the view is gone or the host is not an
        // ActivityBase. finishLogin is then called with false, and false lets the caller exit
        // directly.
        if (loginFinished || !isViewAttached() || !(getView().getActivity() instanceof ActivityBase)) {
            LoginGuard.finishLogin(false);
            return false;
        }
        ((ActivityBase) getView().getActivity()).setDialogEventListener(new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object obj) {
                // Only button 11, with the view still attached, closes the screen and ends the
                // login with false; other buttons keep the screen.
                boolean confirmed = what == 11;
                if (!confirmed || !isViewAttached()) {
                    return;
                }
                getView().finish();
                LoginGuard.finishLogin(false);
            }
        }, null);
        Message msg = new Message();
        String[] strs = {"登录提醒", "未完成验证，是否退出"};
        msg.what = 3103;
        msg.arg1 = R.array.alert_btn_tip_exit_pcode;
        msg.arg2 = 0;
        msg.obj = strs;
        ((ActivityBase) getView().getActivity()).getHandler().sendMessage(msg);
        return true;
    }

    /**
     * 获取验证码
     *
     * @param resendSid     重发sid
     */
    public void getPcode(String phone, int resendSid, boolean isChangePwd, LauncherForType bindLauncherType) {
        // Stored for onLoginFinish and the set-password fragment. Flag 2 is set only for the
        // change-password launcher.
        this.isChangePwd = isChangePwd;
        if (bindLauncherType == LauncherForType.CHANGE_PWD) {
            loginManager.setFlag(2);
        }
        loginManager.requestPcode(phone, resendSid, isChangePwd);
    }

    /**
     * 手机号登录，本地验证
     */
    public void loginByPhone(LoginType loginNow, String phone, String pcodeResult) {
        loginManager.setFlag(1);
        // A phone reported earlier as unregistered logs in with LoginType.Phone, whatever type the
        // caller asked for.
        if (notRegisteredPhones != null) {
            if (notRegisteredPhones.contains(phone)) {
                loginNow = LoginType.Phone;
            }
        }
        loginManager.login(loginNow, phone, pcodeResult, "");
    }
}
