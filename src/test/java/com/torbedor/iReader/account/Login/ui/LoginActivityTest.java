package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.AppServer;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.core.LoginGuard;

/** J33: login by phone and code, or by account and password, against a loopback account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /** The last form posted to each path. */
    private final Map<String, Map<String, String>> mRequests = new ConcurrentHashMap<>();
    private volatile String mLoginAnswer =
            "{\"code\":0,\"msg\":\"ok\",\"body\":{\"name\":\"reader7\",\"reg_type\":\"1\",\"nick\":\"Seven\",\"token\":\"t7\"}}";
    private HttpServer mServer;

    @Before
    public void setUp() throws Exception {
        Account.getInstance().logout();
        mServer = AppServer.create();
        mServer.createContext("/api/account/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            mRequests.put(path, form);
            // only codes and logins: a guest registration must not give the app an account
            String answer = path.endsWith("/pcode") ? "{\"code\":0,\"msg\":\"sent\"}"
                    : path.endsWith("/login") ? mLoginAnswer : "{\"code\":404}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        // the app shows its toasts on the screen on top
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(mApp, LoginActivity.class);
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        Account.getInstance().logout();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out; requests " + mRequests.keySet(), done.getAsBoolean());
    }

    private static LoginFragment open(Intent intent) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
    }

    /** An action that needs an account opens the login; the code login runs it and closes the page. */
    @Test
    public void loginWithCodeRunsTheWaitingAction() throws Exception {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean ran = new AtomicBoolean();
        LoginGuard.checkLogin(shelf, () -> ran.set(true));
        LoginFragment fragment = open(shadowOf(mApp).getNextStartedActivity());
        LoginViewPcode page = fragment.pcodeView;
        ((EditText) page.findViewById(R.id.login_pcode_phone)).setText("13800000007");
        ((CheckBox) page.findViewById(R.id.login_privacy_check)).setChecked(true);
        TextView getCode = page.findViewById(R.id.login_pcode_get);
        getCode.performClick();
        // the answer reaches the page on the main thread: the button counts down to a new code
        await(() -> getCode.getText().toString().matches("\\d+s"));
        assertFalse(getCode.isEnabled());
        assertEquals("13800000007", mRequests.get("/api/account/pcode").get("phone"));
        assertNotNull(mRequests.get("/api/account/pcode").get("sign"));

        ((EditText) page.findViewById(R.id.login_pcode_code)).setText("123456");
        page.findViewById(R.id.login_pcode_submit).performClick();
        await(ran::get);
        assertEquals("123456", mRequests.get("/api/account/login").get("secret"));
        assertEquals("reader7", Account.getInstance().getUserName());
        assertTrue(fragment.getActivity().isFinishing());
    }

    /** Nothing is sent before the agreement is ticked; a refusal is shown and logs nobody in. */
    @Test
    public void passwordLoginNeedsTheAgreementAndShowsTheRefusal() throws Exception {
        mLoginAnswer = "{\"code\":50001,\"msg\":\"wrong password\"}";
        LoginFragment fragment = open(new Intent(mApp, LoginActivity.class));
        LoginViewPassword page = fragment.passwordView;
        ((EditText) page.findViewById(R.id.login_password_name)).setText("reader8");
        ((EditText) page.findViewById(R.id.login_password_pwd)).setText("secret8");
        page.findViewById(R.id.login_password_submit).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("nothing sent without the agreement", mRequests.containsKey("/api/account/login"));

        ((CheckBox) page.findViewById(R.id.login_privacy_check)).setChecked(true);
        page.findViewById(R.id.login_password_submit).performClick();
        await(() -> "wrong password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("reader8", mRequests.get("/api/account/login").get("name"));
        assertEquals("secret8", mRequests.get("/api/account/login").get("secret"));
        assertFalse(Account.getInstance().isLogin());
        assertFalse(fragment.getActivity().isFinishing());
    }
}
