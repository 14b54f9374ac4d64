package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.AppServer;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.core.download.CloudDownload;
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
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.core.CloudLoginHelper;

/** The cloud shelf (J36) against a loopback server at the app's server address. */
@RunWith(RobolectricTestRunner.class)
public class CloudFragmentTest {

    private HttpServer mServer;
    private volatile String mBooks;

    @Before
    public void startServer() throws Exception {
        mServer = AppServer.create();
        mServer.createContext("/api/cloud/", exchange -> {
            String answer = exchange.getRequestURI().getPath().endsWith("/books") ? mBooks
                    : "{\"code\":0,\"body\":{\"list\":[]}}";
            AppServer.answer(exchange, answer);
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        Account.getInstance().logout();
        mServer.stop(0);
    }

    private static CloudFragment open() {
        Account.getInstance().updateAccount("", "reader3", "1", "Three", "token3", "", "");
        ActivityWeb shelf = Robolectric.buildActivity(ActivityWeb.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityWeb.class).putExtra("url", "about:blank"))
                .setup().get();
        CloudLoginHelper.openCloudFragmentOrLogin(shelf);
        shadowOf(Looper.getMainLooper()).idle();
        return (CloudFragment) shelf.getCoverFragmentManager().getTopFragment();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void cloudShowsTheBooksStoredOnTheServer() throws Exception {
        mBooks = "{\"code\":0,\"body\":{\"list\":[{\"bookId\":101,\"bookName\":\"Tides\",\"author\":\"A\"},"
                + "{\"bookId\":102,\"bookName\":\"Harbours\",\"author\":\"B\"}]}}";
        CloudFragment cloud = open();
        await(() -> cloud.bookAdapter.getCount() == 2);
        assertEquals(2, cloud.bookAdapter.getCount());
        assertEquals("Tides", cloud.bookAdapter.getItem(0).mBookName);
        assertEquals("Harbours", cloud.bookAdapter.getItem(1).mBookName);
    }

    @Test
    public void aRefusalShowsTheEmptyPage() throws Exception {
        mBooks = "{\"code\":401,\"msg\":\"token expired\"}";
        CloudFragment cloud = open();
        View page = cloud.bookPage;
        await(() -> page.findViewById(R.id.llNotResult).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llNotResult).getVisibility());
        assertEquals(0, cloud.bookAdapter.getCount());
    }

    /** A cloud download that fails tells the app (message 124), which hands it on to the cloud page on top. */
    @Test
    public void failedDownloadReachesTheCloudPage() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), ActivityWeb.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        mBooks = "{\"code\":0,\"body\":{\"list\":[{\"bookId\":103,\"bookName\":\"Shoals\",\"author\":\"C\"}]}}";
        CloudFragment cloud = open();
        await(() -> cloud.bookAdapter.getCount() == 1 && cloud.bookListView.getChildCount() == 1);
        CloudBook book = cloud.bookAdapter.getItem(0);
        book.mDownStatus = 4;
        BookHolder holder = new BookHolder();
        holder.mBookPath = book.getFilePath();
        new CloudDownload(holder).onError();
        shadowOf(Looper.getMainLooper()).idle();
        // the row of a serial book whose download failed leaves "downloaded" (4) for 1
        assertEquals(1, book.mDownStatus);
    }
}
