package com.vellelor.iReader.ui.activity.SelectBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;
import com.vellelor.iReaderFree.R;

import app.core.ShelfSyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The new-user guide. Nothing in the app starts it (ActivityBookShelf.handleNewUserGuide has no
 * caller), so it is started as that method would: from "main". The app's server (the stand-in, as
 * the start runs it) recommends the catalogue's books of the picked category.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBookOldActivityTest {
    /** 青石山下, the catalogue's book for boys */
    private static final int BOOK_ID = 7001;
    private AppServer mAppServer;

    @Before
    public void setUp() throws Exception {
        // the guide runs only for a first start, and a tap within 500 ms of an earlier test's is dropped
        SPHelper.getInstance().setString("iReader_version", "");
        Util.resetLastClickTime();
        // the database is shared with the other tests of the run
        DBAdapter.getInstance().deleteBook("online_" + BOOK_ID);
        mAppServer = StandIns.appServer();
    }

    @After
    public void tearDown() {
        mAppServer.stop();
        DBAdapter.getInstance().deleteBook("online_" + BOOK_ID);
        SPHelper.getInstance().setString("iReader_version", "");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // the install-source request waits up to 3 s for the advertising id
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private SelectBookOldActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBookOldActivity.class).putExtra("from", "main");
        return Robolectric.buildActivity(SelectBookOldActivity.class, intent).setup().get();
    }

    private static Fragment page(SelectBookOldActivity guide) {
        return guide.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** No install source: the category page; a pick puts the server's book on the shelf and ends the guide. */
    @Test
    public void pickedCategoryBooksGoOnTheShelf() throws Exception {
        ShelfSyncManager.getInstance().refreshIfNeeded(); // the shelf has loaded its list, as the app's start does
        SelectBookOldActivity guide = start();
        await(() -> page(guide) instanceof SelectCategoryOldFragment);
        page(guide).getView().findViewById(R.id.layout_category_boy).performClick();
        long picked = SystemClock.uptimeMillis();
        // the answer comes on the request's thread in real time: the clock moves slowly until it is in
        for (int i = 0; i < 300 && DBAdapter.getInstance().queryBook("online_" + BOOK_ID) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
        await(guide::isFinishing);
        // the loading page stays up a while, and the answer, not the 3150 ms fallback, ends it
        long shown = SystemClock.uptimeMillis() - picked;
        assertTrue(page(guide) instanceof SelectLoadingFragment);
        assertTrue("loading shown " + shown + " ms", shown >= 500 && shown < SelectBookOldActivity.longDelayMs);
        BookItem book = DBAdapter.getInstance().queryBook("online_" + BOOK_ID);
        assertNotNull("the recommended book is on the shelf", book);
        assertEquals("青石山下", book.mName);
        ShelfSyncManager.getInstance().refreshIfNeeded();
        assertTrue(ShelfSyncManager.getInstance().shelfList.stream().anyMatch(item -> item.book != null && item.book.mBookId == BOOK_ID));
        assertEquals(Device.APP_UPDATE_VERSION, SPHelper.getInstance().getString("iReader_version", ""));
    }
}
