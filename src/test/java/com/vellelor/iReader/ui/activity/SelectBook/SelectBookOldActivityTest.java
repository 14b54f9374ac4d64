package com.vellelor.iReader.ui.activity.SelectBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.AppServer;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * J05 new-user guide. Nothing in the app starts it (ActivityBookShelf.handleNewUserGuide has no
 * caller), so it is started as that method would: from "main". The app's server answers the
 * install-source request and the recommended books of the picked category.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBookOldActivityTest {
    // a book id of our own: the database is shared with other runs
    private final int bookId = 990000000 + (int) (System.nanoTime() % 1000000);
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String extension = "{}";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // the guide runs only for a first start, and a tap within 500 ms of an earlier test's is dropped
        SPHelper.getInstance().setString("iReader_version", "");
        Util.resetLastClickTime();
        server = AppServer.create();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
            if (path.endsWith("/prefer/classify")) {
                try {
                    // an answer takes a while: the app times it on its clock, which the test moves meanwhile
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            String answer = path.endsWith("/extension") ? extension : path.endsWith("/prefer/classify")
                    ? "{\"code\":0,\"body\":\"{\\\"categories\\\":\\\"1\\\",\\\"books\\\":[{\\\"bk_id\\\":" + bookId
                    + ",\\\"file_name\\\":\\\"guide_pick.epub\\\",\\\"bk_catalog\\\":{\\\"type\\\":2}}]}\"}" : "{\"code\":0}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        DBAdapter.getInstance().deleteBook("online_" + bookId);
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
        SelectBookOldActivity guide = start();
        await(() -> page(guide) instanceof SelectCategoryOldFragment);
        page(guide).getView().findViewById(R.id.layout_category_boy).performClick();
        long picked = SystemClock.uptimeMillis();
        // the answer comes on the request's thread in real time: the clock moves slowly until it is in
        for (int i = 0; i < 300 && DBAdapter.getInstance().queryBook("online_" + bookId) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
        await(guide::isFinishing);
        // the loading page stays up a while, and the answer, not the 3150 ms fallback, ends it
        long shown = SystemClock.uptimeMillis() - picked;
        assertTrue(page(guide) instanceof SelectLoadingFragment);
        assertTrue("loading shown " + shown + " ms", shown >= 500 && shown < SelectBookOldActivity.longDelayMs);
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("/prefer/classify?") && r.contains("categories=1")));
        BookItem book = DBAdapter.getInstance().queryBook("online_" + bookId);
        assertNotNull("the recommended book is on the shelf", book);
        assertEquals("guide_pick", book.mName);
        assertEquals(Device.APP_UPDATE_VERSION, SPHelper.getInstance().getString("iReader_version", ""));
    }

    /** An install from a campaign page skips the categories and opens that page. */
    @Test
    public void campaignInstallOpensItsPage() throws Exception {
        extension = "{\"extension\":{\"source\":\"act\",\"detail\":\"http://127.0.0.1/act/guide\"}}";
        SelectBookOldActivity guide = start();
        await(guide::isFinishing);
        assertFalse(page(guide) instanceof SelectCategoryOldFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent web = shadowOf(guide).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/act/guide", web.getStringExtra("url"));
        assertNull(DBAdapter.getInstance().queryBook("online_" + bookId));
    }
}
