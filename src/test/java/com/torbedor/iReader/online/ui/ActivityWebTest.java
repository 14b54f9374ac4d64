package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.iReader.RunningTasks;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.core.UrlLauncher;

/** Store / H5 pages and the TorbeDorJS bridge. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWebTest {

    private AppServer mAppServer;

    @Before
    public void startServer() throws Exception {
        mAppServer = StandIns.appServer();
    }

    @After
    public void stopServer() {
        mAppServer.stop();
    }

    private static String pageUrl() {
        return URL.URL_BASE_PHP_WEB_ROOT + "/home";
    }

    /** Opens the store page the way the app does: UrlLauncher.startOnline from the screen on top. */
    private WebFragment open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlLauncher.startOnline(from, url, "");
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(ActivityOnline.class.getName(), intent.getComponent().getClassName());
        RunningTasks.onTop(intent.getComponent());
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

        // what the web view was handed is the server's store page, whose links call the bridge
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(loaded).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("TorbeDorJS.do_command("));
        }
    }

    /** The novel tab of the main screen shows the server's store page of that type: the catalogue's novels. */
    @Test
    public void storeTabShowsTheServersPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunningTasks.onTop(ActivityBookShelf.class);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, new Intent(app, ActivityBookShelf.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shelf.mainTabFragment.getView().findViewWithTag(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomWebView webView = findWebView(shelf.getWindow().getDecorView());
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(URL.URL_ONLINE_HOMEPAGE + "?type=literature&"));
        try (InputStream in = new java.net.URL(loaded).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("青石山下") && page.contains("南风知我意") && !page.contains("城市简史"));
        }
    }

    private static CustomWebView findWebView(View view) {
        if (view instanceof CustomWebView && view.isShown()) {
            return (CustomWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CustomWebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
