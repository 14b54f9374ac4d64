package com.torbedor.iReader.online;

import static com.vellelor.iReader.RunningTasks.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.dradaria.componentsdk.PayClientManager;
import cn.dradaria.paycomponent.PayComponentActivity;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.coolcontent.ChapterFooterLikeView;
import com.torbedor.iReader.coolcontent.ChapterFooterView;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.knowledge.widget.ReadMoreMenuItem;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.read.ui.ReaderMoreMenuTest;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowReadMenu;
import com.vellelor.iReader.RunningTasks;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.ChapterDownloadManager;
import app.core.ChapterVoteManager;
import app.core.PackageDownloadManager;

/**
 * From the start, against the app's server stand-in: the Publishing tab's
 * store page offers a catalogue book, whose link reads it as the online book; its pages turn into
 * the next free chapter, fetched as needed, a chapter to buy brings its own order page, and
 * ordering there ends unpaid; a chapter's end shows its likes; the reader's error report,
 * discussion and chapter pack name the book;
 * a free pack's chapters are read without the server, and one bought outside the reader opens the book.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueReadingTest {
    private static final Pattern COMMAND = Pattern.compile("TorbeDorJS\\.do_command\\('([^']*)'\\)");
    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppServer mAppServer;
    private ActivityBookShelf mShelf;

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

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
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

    /** The shelf's Publishing tab, whose store page lists the catalogue's books. */
    private WebFragment publishingTab() throws Exception {
        if (mAppServer == null) {
            mAppServer = StandIns.appServer();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RunningTasks.onTop(ActivityBookShelf.class);
        mShelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Util.resetLastClickTime();
        mShelf.mainTabFragment.getView().findViewWithTag(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (WebFragment) mShelf.mainTabFragment.getCurrentFragment();
    }

    /** The store page's 在线阅读 of its first book: the reader it opens, on screen. */
    private Activity_BookBrowser_TXT readFromStore() throws Exception {
        WebFragment tab = publishingTab();
        tab.getWebView().getJavascriptAction().do_command(command(fetch(shadowOf(tab.getWebView()).getLastLoadedUrl())));
        Intent read = started(Activity_BookBrowser_TXT.class);
        assertFalse("the download's 正在下载… is gone", mShelf.isDialogProgressShown());
        for (String guide : new String[]{"guideNew12", "guideNew12Ting", "guidelocalread", "guideOld19"}) {
            SPHelperTemp.getInstance().setBoolean(guide, true); // a reader who has seen the first-open guides
        }
        Activity_BookBrowser_TXT reader = reader(read);
        assertEquals("read as the online book", 7003, reader.bookBrowserFragment.bookProvider.getBookItem().mBookID);
        assertEquals("第一章 河流", reader.bookBrowserFragment.layoutCore.getChapterNameCur());
        return reader;
    }

    /** The reader read starts, on screen. */
    private static Activity_BookBrowser_TXT reader(Intent read) {
        RunningTasks.onTop(Activity_BookBrowser_TXT.class);
        Activity_BookBrowser_TXT reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, read).setup().get();
        View root = reader.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    private ActivityFee orderPage(Intent order) {
        RunningTasks.onTop(order.getComponent());
        ActivityFee fee = Robolectric.buildActivity(ActivityFee.class, order).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return fee;
    }

    @Test
    public void storeBookReadsAsOnlineBookAndItsPaidChapterEndsUnpaid() throws Exception {
        Activity_BookBrowser_TXT reader = readFromStore();
        BookBrowserFragment f = reader.bookBrowserFragment;

        // a page turn past the first chapter: the reader fetches the second (free) one and shows it
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        await(() -> "第二章 城墙".equals(f.layoutCore.getChapterNameCur()));

        // 下一章 in the menu: the third chapter must be bought, its order page opens
        f.openReadMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WindowControl windows = ReflectionHelpers.getField(f, "mControl");
        ((WindowReadMenu) windows.getWindow(900000000)).mNextChapText.performClick();
        ActivityFee fee = orderPage(started(ActivityFee.class));
        String page = shadowOf(fee.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("城市简史 第三章 市场"));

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

    /** The first chapter's end shows its likes as the server counts them; a like there counts one more. */
    @Test
    public void chapterEndShowsTheServersLikes() throws Exception {
        mAppServer = StandIns.appServer();
        for (String reader : new String[]{"reader1", "reader2", "reader3"}) {
            mAppServer.chapterVotes().vote(7003, 1, reader, 1);
        }
        View page = readFromStore().getWindow().getDecorView();
        // the footer is laid out again when the counts come (a first one may come before them)
        await(() -> find(page, ChapterFooterView.class) != null
                && (int) ReflectionHelpers.getField(find(page, ChapterFooterView.class).likeView, "count") == 3);
        ChapterFooterLikeView like = find(page, ChapterFooterView.class).likeView;
        like.performClick();
        assertEquals(4, new ChapterVoteManager("7003").getVoteInfo(1, false).count);
    }

    /** A store link to a chapter to buy, with the shelf on top: its own order page; a later Pay shows its own url. */
    @Test
    public void storeLinkToPaidChapterOpensItsOrderPage() throws Exception {
        JavascriptAction store = publishingTab().getWebView().getJavascriptAction();
        store.do_command("{\"Action\":\"onlineReader\",\"Data\":{\"BookId\":7001,\"BookName\":\"青石山下\",\"ChapterId\":4}}");
        ActivityFee fee = orderPage(started(ActivityFee.class));
        assertTrue(shadowOf(fee.webView).getLastLoadDataWithBaseURL().data.contains("青石山下 第四章 答案"));

        String other = mAppServer.address() + "/web/order?bid=7002&cid=2";
        fee.webView.getJavascriptAction().do_command("{\"Action\":\"Pay\",\"Data\":{\"Url\":\"" + other + "\"}}");
        Intent recharge = started(ActivityReFee.class);
        RunningTasks.onTop(recharge.getComponent());
        ActivityReFee page = Robolectric.buildActivity(ActivityReFee.class, recharge).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith(other + "&"));
    }

    /** 举报 and 书友圈 on the More sheet and 订购 (a chapter pack) from the reader's menu ask about the online book. */
    @Test
    public void readerReportsDiscussesAndOrdersTheOnlineBook() throws Exception {
        BookBrowserFragment f = readFromStore().bookBrowserFragment;
        f.openReadMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WindowControl windows = ReflectionHelpers.getField(f, "mControl");
        ReadMenu_Bar bar = (ReadMenu_Bar) windows.getWindow(900000000);

        ReaderMoreMenuTest.tapMoreRow(f, f.getString(R.string.menu_more_report)); // the user picks the error's kind
        ListView kinds = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        kinds.performItemClick(null, 1, 1);
        await(() -> f.getString(R.string.feedback_ok).equals(ShadowToast.getTextOfLatestToast()));

        ReaderMoreMenuTest.tapMoreRow(f, f.getString(R.string.read_bbs)); // the discussion page lists the report
        String discussion = fetch(started(ActivityWeb.class).getStringExtra("url"));
        assertTrue(discussion, discussion.contains("城市简史 讨论") && discussion.contains("第一章 河流 纠错"));

        bar.menuBarListener.onMenuBar(bar.getId(), 6, 0, 0); // 订购: the chapters from the first not had
        ActivityFee fee = orderPage(started(ActivityFee.class));
        String page = fetch(shadowOf(fee.webView).getLastLoadedUrl());
        assertTrue(page, page.contains("城市简史 第二章 城墙 至 第三章 市场"));
        // its 购买 asks the pack's fee, which the billing leaves unpaid: the app says it got no pack
        fee.webView.getJavascriptAction().do_command(command(page));
        await(fee::isFinishing);
        assertEquals(f.getString(R.string.pack_accept_fail), ShadowToast.getTextOfLatestToast());
    }

    /** A book's posts of the last day show as the count on the More sheet's 书友圈. */
    @Test
    public void moreSheetCountsTheBooksRecentPosts() throws Exception {
        mAppServer = StandIns.appServer();
        fetch(com.torbedor.iReader.app.URL.URL_BASE_PHP + "/web/book/report?bid=7003&cid=1&content=spam");
        BookBrowserFragment f = readFromStore().bookBrowserFragment;
        f.openReadMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((ReadMenu_Bar) ((WindowControl) ReflectionHelpers.getField(f, "mControl")).getWindow(900000000)).moreView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View sheet = ((WindowControl) ReflectionHelpers.getField(f, "mControl")).getWindow(900000001);
        ReadMoreMenuItem bbs = (ReadMoreMenuItem) RunningTasks.findText(sheet, f.getString(R.string.read_bbs)).getParent();
        assertEquals("1", bbs.redPointText.getText().toString());
    }

    /** A free pack from 订购 downloads its chapters' files; the reader opens them with the server gone. */
    @Test
    public void freePackDownloadsChaptersThatOpenWithoutTheServer() throws Exception {
        FILE.delete(PATH.getChapPathName(7003, 1)); // the second chapter, maybe fetched by another test
        Activity_BookBrowser_TXT reader = readFromStore();
        BookBrowserFragment f = reader.bookBrowserFragment;
        f.openReadMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WindowControl windows = ReflectionHelpers.getField(f, "mControl");
        ReadMenu_Bar bar = (ReadMenu_Bar) windows.getWindow(900000000);
        bar.menuBarListener.onMenuBar(bar.getId(), 6, 0, 0);
        ActivityFee fee = orderPage(started(ActivityFee.class));
        Matcher offers = COMMAND.matcher(fetch(shadowOf(fee.webView).getLastLoadedUrl()));
        assertTrue(offers.find() && offers.find()); // the second offer: the second chapter alone, free
        fee.webView.getJavascriptAction().do_command(offers.group(1).replace("&quot;", "\""));
        await(() -> FILE.isExist(PATH.getChapPathName(7003, 1)) && !fee.isDialogProgressShown()); // 正在下载… goes when done
        fee.findViewById(R.id.online_fee_x).performClick(); // the user closes the order page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(fee.isFinishing());

        mAppServer.stop();
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        await(() -> "第二章 城墙".equals(f.layoutCore.getChapterNameCur()));
    }

    /** A free pack bought outside the reader opens the book at the pack's first chapter when it is done. */
    @Test
    public void freePackFromTheStoreOpensTheBookAtItsFirstChapter() throws Exception {
        // a new process: no reader has met a chapter to buy, no order page has been opened
        ReflectionHelpers.setStaticField(ChapterDownloadManager.class, "sInstance", null);
        PackageDownloadManager.instance = null;
        FILE.delete(PATH.getChapPathName(7003, 0));
        JavascriptAction store = publishingTab().getWebView().getJavascriptAction();
        String server = mAppServer.address();
        store.do_command("{\"Action\":\"chapPackDownload\",\"Data\":{\"BookId\":7003,\"BookName\":\"城市简史\",\"Price\":0,"
                + "\"StartChapterId\":1,\"EndChapterId\":2,\"FeeUrl\":\"" + server + "/api/chapter/fee?bid=7003&start=1&end=2\","
                + "\"Site\":\"" + server + "/api/chapter/pack\"}}");
        Intent open = started(Activity_BookBrowser_TXT.class);
        assertFalse("the download's 正在下载… is gone", mShelf.isDialogProgressShown());

        mAppServer.stop();
        assertEquals("第一章 河流", reader(open).bookBrowserFragment.layoutCore.getChapterNameCur());
    }
}
