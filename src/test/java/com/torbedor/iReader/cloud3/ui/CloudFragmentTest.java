package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.CloudLoginHelper;

/**
 * The cloud shelf (J36) against a loopback server. The app reads its server address once, so this
 * class has its own sandbox (instrumentedPackages only tells Robolectric so).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.cloud")
public class CloudFragmentTest {

    private static HttpServer sServer;
    private static volatile String sBooks;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sServer.createContext("/api/cloud/", exchange -> {
            String answer = exchange.getRequestURI().getPath().endsWith("/books") ? sBooks
                    : "{\"code\":0,\"body\":{\"list\":[]}}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        sServer.start();
        System.setProperty(URL.PROPERTY_SERVER, "http://127.0.0.1:" + sServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(URL.PROPERTY_SERVER);
        sServer.stop(0);
    }

    @After
    public void logout() {
        Account.getInstance().logout();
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
        sBooks = "{\"code\":0,\"body\":{\"list\":[{\"bookId\":101,\"bookName\":\"Tides\",\"author\":\"A\"},"
                + "{\"bookId\":102,\"bookName\":\"Harbours\",\"author\":\"B\"}]}}";
        CloudFragment cloud = open();
        await(() -> cloud.bookAdapter.getCount() == 2);
        assertEquals(2, cloud.bookAdapter.getCount());
    }

    @Test
    public void aRefusalShowsTheEmptyPage() throws Exception {
        sBooks = "{\"code\":401,\"msg\":\"token expired\"}";
        CloudFragment cloud = open();
        View page = cloud.bookPage;
        await(() -> page.findViewById(R.id.llNotResult).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llNotResult).getVisibility());
        assertEquals(0, cloud.bookAdapter.getCount());
    }
}
