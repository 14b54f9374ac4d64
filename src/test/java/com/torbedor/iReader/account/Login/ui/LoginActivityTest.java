package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivityMySettingTest;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.TeenagersModeFragment;
import com.vellelor.iReader.RunningTasks;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Login by phone and code, or by account and password, against the app's server (the stand-in, as the start runs it). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppServer mAppServer;

    @Before
    public void setUp() throws Exception {
        Account.getInstance().logout();
        mAppServer = StandIns.appServer();
        // the app shows its toasts on the screen on top
        RunningTasks.onTop(LoginActivity.class);
    }

    @After
    public void tearDown() {
        mAppServer.stop();
        Account.getInstance().logout();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static LoginFragment open(Intent intent) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
    }

    /** On the login page intent opens, logs in by phone and the code the server texts to it. */
    public static LoginFragment loginByCode(Intent intent, AppServer server, String phone) throws InterruptedException {
        RunningTasks.onTop(LoginActivity.class);
        LoginFragment fragment = open(intent);
        LoginViewPcode page = fragment.pcodeView;
        ((EditText) page.findViewById(R.id.login_pcode_phone)).setText(phone);
        ((CheckBox) page.findViewById(R.id.login_privacy_check)).setChecked(true);
        TextView getCode = page.findViewById(R.id.login_pcode_get);
        getCode.performClick();
        // the answer reaches the page on the main thread: the button counts down to a new code
        await(() -> getCode.getText().toString().matches("\\d+s"));
        assertFalse(getCode.isEnabled());

        // the code the server texted to the phone
        ((EditText) page.findViewById(R.id.login_pcode_code)).setText(server.text(phone).replaceAll("\\D", ""));
        page.findViewById(R.id.login_pcode_submit).performClick();
        await(Account.getInstance()::isLogin);
        return fragment;
    }

    /** 设置 → 青少年模式 logged out opens the login; the code login opens the mode's page over the settings. */
    @Test
    public void loginFromAGuardedEntryOpensItsPage() throws Exception {
        Util.resetLastClickTime(); // no earlier test's tap counts
        RunningTasks.onTop(ActivityMySetting.class);
        ActivityMySetting settings = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityMySettingTest.tap((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fl),
                R.string.setting_key_teenagers_mode);
        LoginFragment fragment = loginByCode(shadowOf(mApp).getNextStartedActivity(), mAppServer, "13800000007");
        assertEquals("u13800000007", Account.getInstance().getUserName());
        await(() -> settings.getCoverFragmentManager().getTopFragment() instanceof TeenagersModeFragment);
        assertTrue(fragment.getActivity().isFinishing());
        assertFalse(settings.isFinishing());
    }

    /** On the screen the phone and code fields span its width, the get-code button beside the code field. */
    @Test
    public void codePageFieldsLieAcrossTheScreen() {
        LoginViewPcode page = open(new Intent(mApp, LoginActivity.class)).pcodeView;
        View phone = page.findViewById(R.id.login_pcode_phone);
        View code = page.findViewById(R.id.login_pcode_code);
        View getCode = page.findViewById(R.id.login_pcode_get);
        assertTrue("the get-code button on the screen", RunningTasks.onScreen(getCode));
        int[] codeAt = new int[2];
        int[] getAt = new int[2];
        code.getLocationOnScreen(codeAt);
        getCode.getLocationOnScreen(getAt);
        assertTrue(phone.getWidth() > 540 && code.getWidth() > 540);
        assertTrue("same row", getAt[0] >= codeAt[0] + code.getWidth() && getAt[0] + getCode.getWidth() <= 1080
                && getAt[1] < codeAt[1] + code.getHeight() && codeAt[1] < getAt[1] + getCode.getHeight());
    }

    /** On the security check (the server's 30054 answer opens it, GetCodePresenter) 原手机号无法接收验证码？ opens the bind-phone form. */
    @Test
    public void phoneLostOnTheSecurityCheckOpensTheBindPhoneForm() {
        Intent check = new Intent(mApp, LoginActivity.class);
        check.putExtra("LauncherFor", LauncherForType.NEED_VERIFY);
        check.putExtra("LoginPhoneNum", "13800000009");
        open(check).getView().findViewById(R.id.login_phone_lost).performClick();
        View phone = open(shadowOf(mApp).getNextStartedActivity()).pcodeView.findViewById(R.id.login_pcode_phone);
        assertTrue("a new phone can be typed on the screen", RunningTasks.onScreen(phone) && phone.isEnabled());
    }

    /** Nothing is sent before the agreement is ticked; a refusal is shown and logs nobody in. */
    @Test
    public void passwordLoginNeedsTheAgreementAndShowsTheRefusal() throws Exception {
        LoginFragment fragment = open(new Intent(mApp, LoginActivity.class));
        LoginViewPassword page = fragment.passwordView;
        ((EditText) page.findViewById(R.id.login_password_name)).setText("reader8");
        ((EditText) page.findViewById(R.id.login_password_pwd)).setText("secret8");
        page.findViewById(R.id.login_password_submit).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("nothing sent without the agreement", "帐号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ((CheckBox) page.findViewById(R.id.login_privacy_check)).setChecked(true);
        page.findViewById(R.id.login_password_submit).performClick();
        // the server keeps no password (it cannot read one): the refusal is shown
        await(() -> "帐号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(Account.getInstance().isLogin());
        assertFalse(fragment.getActivity().isFinishing());
    }
}
