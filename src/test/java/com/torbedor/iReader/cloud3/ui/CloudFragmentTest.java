package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.core.download.CloudDownload;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.stub.AppServer;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.CloudLoginHelper;
import app.core.ShelfSyncManager;

/** The cloud shelf (J36) against the app's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudFragmentTest {

    private AppServer mServer;
    private ActivityWeb mShelf;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.appServer();
        Account.getInstance().updateAccount("", "reader3", "1", "Three", "token3", "", "");
        // the app shows its toasts and dialogs over the screen on top
        RunningTasks.onTop(ActivityWeb.class);
        mShelf = Robolectric.buildActivity(ActivityWeb.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityWeb.class).putExtra("url", "about:blank"))
                .setup().get();
    }

    @After
    public void tearDown() {
        DBAdapter.getInstance().deleteBook(PATH.getBookDir() + "Tides.epub");
        Account.getInstance().logout();
        mServer.stop();
    }

    private CloudFragment open() {
        CloudLoginHelper.openCloudFragmentOrLogin(mShelf);
        shadowOf(Looper.getMainLooper()).idle();
        return (CloudFragment) mShelf.getCoverFragmentManager().getTopFragment();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out; toast " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** Where the cloud page lists the book "Tides"; -1 while it does not (other books of the shelf may be listed too). */
    private static int tides(CloudFragment cloud) {
        for (int i = 0; i < cloud.bookAdapter.getCount(); i++) {
            if ("Tides".equals(cloud.bookAdapter.getItem(i).mBookName)) {
                return i;
            }
        }
        return -1;
    }

    /** A store book on the shelf, backed up to the cloud. */
    private static void backUpShelf() throws InterruptedException {
        BookItem book = new BookItem();
        book.mBookID = 101;
        book.mName = "Tides";
        book.mAuthor = "A";
        book.mFile = PATH.getBookDir() + "Tides.epub";
        book.mType = 10;
        DBAdapter.getInstance().insertBook(book);
        ShelfSyncManager.getInstance().markDirty();
        ShelfSyncManager.getInstance().refreshIfNeeded();
        ShelfSyncManager.getInstance().checkAndSync(false);
        String done = APP.getString(R.string.bookshelf_sync_backup_success);
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theBackedUpShelfIsInTheCloudAndRestores() throws Exception {
        backUpShelf();
        CloudFragment cloud = open();
        await(() -> tides(cloud) >= 0);

        ShelfSyncManager.getInstance().scheduleDownload(false);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(choice).getMessage().toString().contains("共" + cloud.bookAdapter.getCount() + "本书"));
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String restored = APP.getString(R.string.bookshelf_sync_restore_success);
        await(() -> restored.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nothingBackedUpShowsTheEmptyPage() throws Exception {
        CloudFragment cloud = open();
        View page = cloud.bookPage;
        await(() -> page.findViewById(R.id.llNotResult).getVisibility() == View.VISIBLE);
        assertEquals(0, cloud.bookAdapter.getCount());
    }

    /** A cloud download that fails tells the app (message 124), which hands it on to the cloud page on top. */
    @Test
    public void failedDownloadReachesTheCloudPage() throws Exception {
        backUpShelf();
        CloudFragment cloud = open();
        await(() -> tides(cloud) >= 0 && cloud.bookListView.getChildCount() > tides(cloud));
        CloudBook book = cloud.bookAdapter.getItem(tides(cloud));
        book.mDownStatus = 4;
        BookHolder holder = new BookHolder();
        holder.mBookPath = book.getFilePath();
        new CloudDownload(holder).onError();
        shadowOf(Looper.getMainLooper()).idle();
        // the row of a serial book whose download failed leaves "downloaded" (4) for 1
        assertEquals(1, book.mDownStatus);
    }
}
