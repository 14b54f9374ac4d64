package com.torbedor.iReader.sign;

import static com.vellelor.iReader.RunningTasks.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.stub.AppServer;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReader.StandIns;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import app.core.BookshelfDigestController;
import app.core.BookshelfVideoRec;
import app.core.ReadTimeTracker;

/** The shelf header shows the day's sign-in and the week's reading time from the app's server (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ShelfHeaderTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.appServer();
        Account.getInstance().updateAccount("", "reader4", "1", "Four", "token4", "", "");
    }

    @After
    public void tearDown() {
        Account.getInstance().logout();
        mServer.stop();
        // the shelf may have put up its folder guide, which holds back other pop-ups until dismissed
        com.torbedor.iReader.plugin.GlobalFieldRely.isShowingFolderGuide = false;
        // the recommended video is kept in memory and in the settings, which outlive the test
        BookshelfVideoRec.setCachedVideo(null);
        BookshelfVideoRec.cacheVideo(null);
    }

    private BookShelfFragment startShelf() {
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityBookShelf activity = RunningTasks.startShelf();
        Util.resetLastClickTime(); // a tap soon after the last one counts as a double tap
        activity.mainTabFragment.getView().findViewWithTag(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
    }

    @Test
    public void offlineTheHeaderReadsTheWeeksReadingFromTheKeptAnswer() throws Exception {
        ReadTimeTracker reading = new ReadTimeTracker(ReadTimeTracker.TYPE_READ_BOOK, 101, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        reading.finish(true, false);
        TextView online = startShelf().toolLayout.findViewById(R.id.tv_read_time_by_week);
        await(() -> online.getText().toString().matches("本周阅读[12]分钟"));

        // the server is gone: a new start takes the answer kept from the last one
        mServer.stop();
        BookshelfDigestController.getInstance().readTimeData = null;
        ShadowLog.clear();
        TextView offline = startShelf().toolLayout.findViewById(R.id.tv_read_time_by_week);
        await(() -> offline.getText().toString().equals(online.getText().toString()));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.throwable instanceof org.json.JSONException);
        }
    }

    @Test
    public void headerShowsTheSignInAndTheWeeksReading() throws Exception {
        // half a minute on a page of a book: the reader's tracker counts the minutes and uploads them as it closes
        ReadTimeTracker reading = new ReadTimeTracker(ReadTimeTracker.TYPE_READ_BOOK, 101, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        reading.finish(true, false);

        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(mApp, ActivityBookShelf.class);
        RunningTasks.onTop(intent.getComponent());
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().mainTabFragment.getView().findViewWithTag(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookShelfFragment shelf = (BookShelfFragment) controller.get().mainTabFragment.getCurrentFragment();
        TextView readTime = shelf.toolLayout.findViewById(R.id.tv_read_time_by_week);
        // the half minute falls in one or two minutes of the clock
        await(() -> readTime.getText().toString().matches("本周阅读[12]分钟"));

        // the head's sign strip
        TextView sign = (TextView) shelf.topView.getChildAt(0);
        await(() -> sign.getText().toString().startsWith(mApp.getString(R.string.sign_unsigned) + " "));
        // that text may be the day's row an earlier start kept: the tap waits for the server's answer, which ends a jump made before it
        await(() -> BookshelfDigestController.getInstance().signData != null && !BookshelfDigestController.getInstance().signData.isCache);
        shelf.topView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").startsWith(URL.URL_SIGN_JUMP_DEFAULT));
        // the sign page loads (as the page's web view would) and signs the user in for the day
        try (InputStream in = new java.net.URL(page.getStringExtra("url")).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("连续签到1天"));
        }
        controller.pause().resume();
        await(() -> sign.getText().toString().startsWith(mApp.getString(R.string.sign_signed)));
        assertTrue(sign.getText().toString().contains("连续签到1天"));
    }

    /** A channel's pick of one book shows its reason; the second cover stays empty. */
    @Test
    public void aChannelPickOfOneBookShowsItsReason() throws Exception {
        DigestData data = new DigestData();
        data.mDataType = 2;
        data.mBookShelfHeaderRecData = BookShelfHeaderRecData.parse(new org.json.JSONObject("{\"name\":\"好书\",\"books\":[{\"id\":7}]}"));
        SignContentView view = new SignContentView(mApp);
        view.bindData(data);
        assertEquals("好书", ((TextView) view.findViewById(R.id.tv_rec_reason)).getText().toString());
    }

    /** A digest whose cover the shelf fetched ahead shows that cover from its kept file. */
    @Test
    public void aDigestShowsItsCoverFetchedAhead() throws Exception {
        String pic = "http://127.0.0.1/cover/77.jpg";
        File kept = new File(FileDownloadConfig.getDownloadFullIconPath(pic));
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            Bitmap.createBitmap(3, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DigestData data = new DigestData();
        data.mPic = pic;
        SignContentView view = new SignContentView(mApp);
        view.bindData(data);
        assertNotNull(((ImageView) view.findViewById(R.id.tv_rec_book_cover)).getDrawable());
    }

    /** With a video the server recommends, the head puts the day's sign-in under it. */
    @Test
    public void withARecommendedVideoTheHeadShowsTheSignIn() throws Exception {
        BookshelfVideoRec.parseVideoResponse("{\"code\":0,\"body\":{\"video\":{\"id\":5,\"onlineUrl\":\"http://127.0.0.1/5.mp4\"}}}");
        shadowOf(Looper.getMainLooper()).idle();
        TextView sign = startShelf().headLayout.getDigestLayout().getSignTView();
        await(() -> sign.isShown() && sign.getText().toString().equals(mApp.getString(R.string.sign_unsigned)));
    }
}
