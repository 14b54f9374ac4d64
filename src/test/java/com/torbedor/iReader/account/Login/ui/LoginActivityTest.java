package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.vellelor.iReaderFree.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.LoginGuard;

/**
 * Login (J33): the login screen, by account and password or by phone and code, against a loopback
 * account server. The app reads its server address once, so this class has its own sandbox
 * (instrumentedPackages only tells Robolectric so) where the address is set before it is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.login")
public class LoginActivityTest {

    private static HttpServer sServer;
    private static final List<Map<String, String>> sRequests = new ArrayList<>();
    private static volatile String sLoginAnswer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sServer.createContext("/api/account/", exchange -> {
            Map<String, String> form = new HashMap<>();
            form.put("path", exchange.getRequestURI().getPath());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            synchronized (sRequests) {
                sRequests.add(form);
            }
            String answer = form.get("path").endsWith("/pcode") ? "{\"code\":0,\"msg\":\"sent\"}" : sLoginAnswer;
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        sServer.start();
        System.setProperty(URL.PROPERTY_SERVER, "http://127.0.0.1:" + sServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(URL.PROPERTY_SERVER);
        sServer.stop(0);
    }

    @Before
    public void reset() {
        synchronized (sRequests) {
            sRequests.clear();
        }
        sLoginAnswer = "{\"code\":0,\"msg\":\"ok\",\"body\":{\"name\":\"reader7\",\"reg_type\":\"1\",\"nick\":\"Seven\",\"token\":\"t7\"}}";
    }


    /** The system's task list names the screen on top; the app takes only that one as current. */
    static void onTop(Class<?> cls) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls);
        android.app.ActivityManager am = (android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(java.util.Collections.singletonList(task));
    }

    private ActivityController<LoginActivity> open(Intent intent) {
        onTop(LoginActivity.class);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static LoginFragment fragment(Activity activity) {
        return (LoginFragment) ((LoginActivity) activity).getCoverFragmentManager().getTopFragment();
    }

    private static Map<String, String> awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (sRequests) {
                for (Map<String, String> request : sRequests) {
                    if (request.get("path").endsWith(path)) {
                        return request;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void awaitMainLoop(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void loginWithCodeRunsTheWaitingAction() throws Exception {
        assertTrue(URL.URL_BASE_PHP.endsWith(":" + sServer.getAddress().getPort()));
        Application app = RuntimeEnvironment.getApplication();
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean ran = new AtomicBoolean();
        LoginGuard.checkLogin(shelf, () -> ran.set(true));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Activity activity = open(login).get();
        LoginViewPcode page = fragment(activity).pcodeView;
        ((EditText) page.findViewById(R.id.login_pcode_phone)).setText("13800000007");
        ((CheckBox) page.findViewById(R.id.login_privacy_check)).setChecked(true);
        page.findViewById(R.id.login_pcode_get).performClick();
        Map<String, String> pcode = awaitRequest("/api/account/pcode");
        assertNotNull("code asked for", pcode);
        assertEquals("13800000007", pcode.get("phone"));
        assertNotNull(pcode.get("sign"));

        ((EditText) page.findViewById(R.id.login_pcode_code)).setText("123456");
        page.findViewById(R.id.login_pcode_submit).performClick();
        Map<String, String> request = awaitRequest("/api/account/login");
        assertNotNull("login sent", request);
        assertEquals("123456", request.get("secret"));
        awaitMainLoop(ran::get);
        assertEquals("reader7", Account.getInstance().getUserName());
        assertTrue("waiting action ran", ran.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordLoginNeedsTheAgreementAndShowsTheServersRefusal() throws Exception {
        String before = Account.getInstance().getUserName();
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
        LoginViewPassword page = fragment(activity).passwordView;
        ((EditText) page.findViewById(R.id.login_password_name)).setText("reader8");
        ((EditText) page.findViewById(R.id.login_password_pwd)).setText("secret8");
        page.findViewById(R.id.login_password_submit).performClick();
        Thread.sleep(300);
        assertNull("nothing sent before the agreement is ticked", awaitRequestNow("/api/account/login"));

        sLoginAnswer = "{\"code\":50001,\"msg\":\"wrong password\"}";
        ((CheckBox) page.findViewById(R.id.login_privacy_check)).setChecked(true);
        page.findViewById(R.id.login_password_submit).performClick();
        Map<String, String> request = awaitRequest("/api/account/login");
        assertEquals("reader8", request.get("name"));
        assertEquals("secret8", request.get("secret"));
        awaitMainLoop(() -> "wrong password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Account.getInstance().getUserName());
        assertFalse(activity.isFinishing());
    }

    private static Map<String, String> awaitRequestNow(String path) {
        synchronized (sRequests) {
            for (Map<String, String> request : sRequests) {
                if (request.get("path").endsWith(path)) {
                    return request;
                }
            }
        }
        return null;
    }
}
