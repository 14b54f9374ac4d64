package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.Login.ui.OnUiPlatformClickListener;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import cn.dradaria.accountsdk.common.SDKConfiguration;

/**
 * Presenter of the login page: picks the form the page was opened for (login, change password,
 * bind phone, account check), asks LoginManager for codes and logins, and feeds the results back
 * to the form.
 */
public class LoginPresenter extends FragmentPresenter<LoginFragment>
        implements LoginManager.LoginStateListener, LoginManager.BindingCallback, LoginManager.LoadingListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LoginManager mLoginManager;
    private LauncherForType mLauncherFor = LauncherForType.LOGIN;
    private LauncherByType mLauncherBy;
    private boolean mPrivacyChecked;

    public LoginPresenter(LoginFragment view) {
        super(view);
        mLoginManager = new LoginManager(view.getActivity());
        mLoginManager.setOnLoadingListener(this);
        mLoginManager.setOnGetPcodeListener(this);
        mLoginManager.setOnLoginListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getView().getArguments();
        if (args != null && args.getSerializable("LauncherFor") instanceof LauncherForType) {
            mLauncherFor = (LauncherForType) args.getSerializable("LauncherFor");
        }
        String phone = args == null ? null : args.getString("LoginPhoneNum");
        mLauncherBy = args == null ? null : (LauncherByType) args.getSerializable("LauncherBy");
        switch (mLauncherFor) {
            case CHANGE_PWD:
                getView().showChangePwdView(phone);
                break;
            case BIND_PHONE:
            case NEED_BIND:
                getView().showBindPhonePage();
                break;
            case NEED_VERIFY:
                getView().showSecurityCheck(phone);
                break;
            default:
                getView().showLoginView();
                getView().autoFillPhone();
                break;
        }
    }

    /** On a Nubia phone the system account logs in, and no agreement box is asked for. */
    public boolean isNubiaLogin() {
        return SDKConfiguration.isInNubiaRom(APP.getAppContext());
    }

    /** The user must tick the privacy agreement before a code or a login is asked for. */
    public boolean needAgreePrivacy() {
        if (!mPrivacyChecked) {
            APP.showToast("请先阅读并同意隐私协议");
            return true;
        }
        return false;
    }

    public void onPrivacyChecked() {
        mPrivacyChecked = true;
    }

    public void onPrivacyUnchecked() {
        mPrivacyChecked = false;
    }

    public void onPrivacyClicked() {
        ActivityLauncher.openUrl(getView().getActivity(), URL.URL_BASE_PHP + "/fe3/zybook/other/statement/privacyagreement_nby.html", null);
    }

    public void requestPcode(String phone, int countryId, boolean isChangePwd) {
        mLoginManager.requestPcode(phone, countryId, isChangePwd);
    }

    public void login(LoginType type, String phone, String codeOrPassword, String extra) {
        mLoginManager.login(type, phone, codeOrPassword, extra);
    }

    public void loginByPlatform(OnUiPlatformClickListener.Platform platform) {
        // the page's Weibo button is Platform.sina; ThirdAuthManager knows the platform as weibo
        mLoginManager.handlePlatformLogin(platform == OnUiPlatformClickListener.Platform.sina
                ? com.torbedor.iReader.thirdAuthor.ThirdAuthManager.WEIBO : platform.name());
    }

    public void changePassword(String phone, String newPassword) {
        mLoginManager.login(LoginType.ChangePwd, phone, newPassword, "");
    }

    /**
     * Forgetting the password opens the "change password" form on a login screen of its own: this
     * page's form is inflated into its stub once.
     */
    public void forgetPassword() {
        Intent intent = new Intent(getView().getActivity(), LoginActivity.class);
        intent.putExtra("LauncherFor", LauncherForType.CHANGE_PWD);
        getView().getActivity().startActivity(intent);
    }

    /**
     * The user cannot receive codes on the bound phone any more: the bind-phone form opens on a
     * login screen of its own, as LoginBridge.launchBindPhone opens it: this page's stub is inflated.
     */
    public void onPhoneLost() {
        Intent intent = new Intent(getView().getActivity(), LoginActivity.class);
        intent.putExtra("LauncherFor", LauncherForType.BIND_PHONE);
        getView().getActivity().startActivity(intent);
    }

    /** @return true when the back key only went back from the change-password form */
    public boolean handleBackPress() {
        if (mLauncherFor == LauncherForType.CHANGE_PWD && getView().getArguments() == null) {
            mLauncherFor = LauncherForType.LOGIN;
            getView().showLoginView();
            return true;
        }
        return false;
    }

    public void handleNavigationClick() {
        if (!handleBackPress()) {
            getView().finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        if (isViewAttached()) {
            getView().showProgressDialog(msg);
        }
    }

    @Override
    public void hideLoading() {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
    }

    @Override
    public void onGetPcode(boolean isSendCode, boolean isResendEnable, String msg) {
        if (isViewAttached()) {
            getView().setGetCodeState(!TextUtils.isEmpty(msg), isResendEnable, msg);
            if (!isSendCode) {
                getView().showCodeFailure();
            }
        }
    }

    @Override
    public void onLoginFinish(final boolean isSuccess) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // the action that waited for this login runs now (LoginGuard.checkLogin)
                if (isSuccess && mLauncherFor != LauncherForType.CHANGE_PWD) {
                    LoginGuard.finishLogin(true);
                    // the account's cloud shelf is looked for (ShelfSyncManager keeps it until the shelf shows)
                    ShelfSyncManager.getInstance().onLaunch(mLauncherBy);
                }
                if (isViewAttached() && isSuccess) {
                    getView().finish();
                }
            }
        });
    }

    @Override
    public void onLoginError(int resultCode, String dialogMessage, String msg) {
        if (!TextUtils.isEmpty(dialogMessage)) {
            APP.showToast(dialogMessage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoginManager.release();
    }
}
