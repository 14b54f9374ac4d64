package com.torbedor.iReader.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.componentsdk.PayClientManager;
import cn.dradaria.paycomponent.PayComponentActivity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.iReader.RunningTasks;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * J26/J27/J19/J40 from the start, against the app's server stand-in: the Publishing tab's store
 * page offers a catalogue book, whose link reads it online; its free chapter opens in the reader,
 * the reader's need of a paid chapter brings the order page, and ordering there ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueReadingTest {
    private static final Pattern COMMAND = Pattern.compile("TorbeDorJS\\.do_command\\('([^']*)'\\)");
    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppServer mAppServer;

    @After
    public void tearDown() {
        mAppServer.stop();
        PayClientManager.reset();
        APP.setCurrActivity(null);
    }

    /** The first page-bridge call among the links of a page. */
    private static String command(String html) {
        Matcher link = COMMAND.matcher(html);
        assertTrue(html, link.find());
        return link.group(1).replace("&quot;", "\"");
    }

    /** Waits for the app to start an activity of cls (others it starts on the way are passed by). */
    private Intent started(Class<?> cls) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(mApp).getNextStartedActivity();
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            if (next == null) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError(cls + " not started");
    }

    @Test
    public void storeBookReadsFreeChapterAndItsPaidChapterEndsUnpaid() throws Exception {
        mAppServer = StandIns.appServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RunningTasks.onTop(ActivityBookShelf.class);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Util.resetLastClickTime();
        shelf.mainTabFragment.getView().findViewWithTag(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebFragment tab = (WebFragment) shelf.mainTabFragment.getCurrentFragment();
        String store;
        try (InputStream in = new URL(shadowOf(tab.getWebView()).getLastLoadedUrl()).openStream()) {
            store = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        // the page's 在线阅读 link: the book's first chapter is fetched and opens in the reader
        tab.getWebView().getJavascriptAction().do_command(command(store));
        Intent read = started(Activity_BookBrowser_TXT.class);
        String chapter = read.getStringExtra(Activity_BookBrowser_TXT.filePathKey);
        assertTrue(chapter, new String(Files.readAllBytes(Paths.get(chapter)), StandardCharsets.UTF_8).startsWith("第一章 河流"));
        RunningTasks.onTop(Activity_BookBrowser_TXT.class);
        Activity_BookBrowser_TXT reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, read).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.isFinishing());
        assertTrue(reader.bookBrowserFragment.layoutCore.isBookOpened());

        // the engine needs the third chapter (index 2), which must be bought: the order page opens
        APP.sendMessage(Message.obtain(null, 90009, 7003, 2));
        Intent order = started(ActivityFee.class);
        RunningTasks.onTop(ActivityFee.class);
        ActivityFee fee = Robolectric.buildActivity(ActivityFee.class, order).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf(fee.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("第三章 市场"));

        // 购买 on the order page goes to the pay component, which answers unpaid
        PackageInfo component = new PackageInfo();
        component.packageName = PayClientManager.PAY_COMPONENT_PACKAGE;
        shadowOf(mApp.getPackageManager()).installPackage(component);
        fee.webView.getJavascriptAction().do_command(command(page));
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PayClientManager.PAY_ACTION, pay.getAction());
        Robolectric.buildActivity(PayComponentActivity.class, pay).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("未支付，订单已取消", ShadowToast.getTextOfLatestToast());
    }
}
