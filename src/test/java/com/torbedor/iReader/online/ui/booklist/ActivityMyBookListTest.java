package com.torbedor.iReader.online.ui.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.AppServer;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.CloudLoginHelper;

/** My book lists (J37) against a loopback server at the app's server address. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyBookListTest {

    private HttpServer mServer;
    private volatile String mCreated;

    @Before
    public void startServer() throws Exception {
        mServer = AppServer.create();
        mServer.createContext("/zyus/booklist/myList", exchange -> {
            boolean created = exchange.getRequestURI().getQuery().contains("listType=1");
            String answer = created ? mCreated : "{\"code\":0,\"body\":{\"total\":0,\"book_lists\":[]}}";
            AppServer.answer(exchange, answer);
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        Account.getInstance().logout();
        mServer.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static Activity host() {
        return Robolectric.buildActivity(ActivityWeb.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityWeb.class).putExtra("url", "about:blank"))
                .setup().get();
    }

    @Test
    public void shelfMenuOpensBothTabsWithTheServersLists() throws Exception {
        mCreated = "{\"code\":0,\"body\":{\"total\":1,\"book_lists\":[{\"id\":\"41\",\"name\":\"Sea stories\",\"count\":3}]}}";
        Account.getInstance().updateAccount("", "reader5", "1", "Five", "token5", "", "");
        Activity shelf = host();
        CloudLoginHelper.openMyBookList(shelf);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(shelf).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMyBookList.class.getName(), intent.getComponent().getClassName());

        ActivityMyBookList lists = Robolectric.buildActivity(ActivityMyBookList.class, intent).setup().get();
        assertEquals(2, lists.viewPager.getAdapter().getCount());
        await(() -> lists.createList.size() == 1 && lists.collectEmptyView.getVisibility() == View.VISIBLE);
        assertEquals("Sea stories", lists.createList.get(0).name);
        assertEquals(View.GONE, lists.createEmptyView.getVisibility());
        assertEquals(View.VISIBLE, lists.collectEmptyView.getVisibility());
    }

    @Test
    public void aBadAnswerOffersARetry() throws Exception {
        mCreated = "<html>busy</html>";
        Account.getInstance().updateAccount("", "reader5", "1", "Five", "token5", "", "");
        ActivityMyBookList lists = Robolectric.buildActivity(ActivityMyBookList.class).setup().get();
        String error = lists.getString(R.string.cloud_note_error);
        android.widget.TextView footer = lists.createListView.findViewById(R.id.load_more_text);
        await(() -> footer != null && error.contentEquals(footer.getText()));
        assertNotNull(footer);
        assertEquals(error, footer.getText().toString());
        assertTrue(lists.createList.isEmpty());
    }

    @Test
    public void loggedOutUsersAreAskedToLogInFirst() {
        Activity shelf = host();
        CloudLoginHelper.openBookListOrLogin(shelf);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(shelf).getNextStartedActivityForResult());
        assertTrue(((com.torbedor.iReader.app.ui.ActivityBase) shelf).isShowDialog());
    }
}
