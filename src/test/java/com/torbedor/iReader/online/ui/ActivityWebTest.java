package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.AppServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.fragment.WebFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.core.UrlLauncher;

/** Store / H5 pages (J26) and the TorbeDorJS bridge (J27). */
@RunWith(RobolectricTestRunner.class)
public class ActivityWebTest {

    private static final String PAGE = "<html><head><title>Store</title></head>"
            + "<body><script>TorbeDorJS.do_command('{\"Action\":\"jumpBookShelf\"}')</script></body></html>";

    private HttpServer mServer;
    private final AtomicReference<String> mQuery = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        mServer = AppServer.create();
        mServer.createContext("/web/home", exchange -> {
            mQuery.set(exchange.getRequestURI().getRawQuery());
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private static String pageUrl() {
        return URL.URL_BASE_PHP_WEB_ROOT + "/home";
    }

    /** Opens the store page the way the app does: UrlLauncher.startOnline from the screen on top. */
    private WebFragment open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlLauncher.startOnline(from, url, "");
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(ActivityOnline.class.getName(), intent.getComponent().getClassName());
        // the system's task list names the screen on top; the app takes only that one as current
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ActivityOnline activity = Robolectric.buildActivity(ActivityOnline.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (WebFragment) activity.getCoverFragmentManager().getTopFragment();
    }

    @Test
    public void storePageLoadsWithTheBridge() throws Exception {
        WebFragment fragment = open(pageUrl());
        CustomWebView webView = fragment.getWebView();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(pageUrl() + "?"));
        assertTrue(loaded, loaded.contains("&sign="));
        assertTrue(shadowOf(webView).getJavascriptInterface("TorbeDorJS") instanceof JavascriptAction);

        // what the web view was handed reaches the server, with the app's parameters
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(loaded).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("TorbeDorJS"));
        }
        assertTrue(mQuery.get(), mQuery.get().contains("timestamp="));
    }

    /** Going back to a page decides the bridge by its host: only the app's server gets it. */
    @Test
    public void foreignPagesGetNoBridge() {
        assertTrue(CustomWebView.needEnableJavascriptInterface(pageUrl()));
        assertFalse(CustomWebView.needEnableJavascriptInterface("http://other.example/page"));
    }

    @Test
    public void pageScriptJumpsToTheShelf() throws Exception {
        WebFragment fragment = open(pageUrl());
        JavascriptAction bridge = (JavascriptAction) shadowOf(fragment.getWebView()).getJavascriptInterface("TorbeDorJS");
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the launch started
        }
        // a page's script calls the bridge on the web view's own thread, not the main one
        Thread script = new Thread(() -> bridge.do_command("{\"Action\":\"jumpBookShelf\"}"));
        script.start();
        script.join(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("shelf started", next);
        assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("navPosition", -1));
    }

    @Test
    public void pageDataRoundTripsAndBadCommandsAreIgnored() {
        WebFragment fragment = open(pageUrl());
        JavascriptAction bridge = fragment.getWebView().getJavascriptAction();
        assertTrue(bridge.SetData("k", "v1"));
        assertEquals("v1", bridge.GetData("k"));
        bridge.ClearData();
        assertEquals("", bridge.GetData("k"));
        bridge.do_command("not json");
        bridge.do_command("{\"Action\":\"noSuchAction\"}");
        assertNotNull(bridge.getUserInfor());
    }
}
