package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J19: a paid chapter of an online book. The fee server (a loopback stand-in here) tells whether
 * the chapter must be bought; an unpaid chapter goes to the order page, an auto-ordered book
 * buys and downloads it, and with no server nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class FeeManagerTest {
    private static final int BOOK_ID = 7001;
    private HttpServer mServer;
    private String mBase;
    private final List<String> mHits = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mServer.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            mHits.add(uri);
            String body = "{}";
            if (uri.startsWith("/fee")) {
                int feeType = Integer.parseInt(uri.replaceAll(".*feetype=(\\d+).*", "$1"));
                body = "{\"Data\":{\"Charging\":{\"FeeType\":" + feeType + ",\"OrderUrl\":\"" + mBase + "/order?bid=" + BOOK_ID
                        + "\"},\"DownloadInfo\":{\"FileId\":" + BOOK_ID + ",\"DownloadUrl\":\"" + mBase + "/download?bid=" + BOOK_ID + "\"}}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        mServer.start();
        BookItem book = new BookItem();
        book.mBookID = BOOK_ID;
        book.mName = "Online";
        book.mFile = PATH.getBookDir() + "Online.epub";
        book.mType = 10;
        DBAdapter.getInstance().insertBook(book);
        ChapterDownloadManager.getInstance().setFeeState(BOOK_ID, 0);
    }

    @After
    public void tearDown() {
        if (mServer != null) mServer.stop(0);
        DBAdapter.getInstance().deleteBook(PATH.getBookDir() + "Online.epub");
        FeeManager.getInstance().clearCurrFee();
    }

    private boolean waitFor(String prefix) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (mHits) {
                for (String hit : mHits) if (hit.startsWith(prefix)) return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The reader asks for chapter 3 of the book as it does for a chapter to read (fee type 4). */
    private void askFor(int feeType) {
        String chapter = PATH.getBookDir() + BOOK_ID + "/3.zyc";
        FeeManager.getInstance().addFee(mBase + "/fee?bid=" + BOOK_ID + "&feetype=" + feeType, chapter, FeeDownloadTask.TYPE_4);
    }

    @Test
    public void unpaidChapterOpensTheOrderPage() throws Exception {
        askFor(1);
        assertTrue("order page requested", waitFor("/order"));
        assertFalse(mHits.toString(), waitFor("/download"));
        assertFalse(FeeManager.isAutoOrderBook(BOOK_ID));
    }

    @Test
    public void autoOrderedBookBuysAndDownloads() throws Exception {
        // the auto-buy switch of the book (AutoBuyAdapter) is turned on
        FeeManager.updateAutoOrder(BOOK_ID, true);
        assertTrue(FeeManager.isAutoOrderBook(BOOK_ID));
        askFor(2);
        assertTrue(mHits.toString(), waitFor("/download?bid=" + BOOK_ID + "&"));
        assertTrue(mHits.toString(), mHits.toString().contains("ao=1"));
        assertFalse(waitFor("/order"));
        assertEquals(1, ChapterDownloadManager.getInstance().getFeeState(BOOK_ID));
        FeeManager.updateAutoOrder(BOOK_ID, false);
        assertFalse(FeeManager.isAutoOrderBook(BOOK_ID));
    }

    @Test
    public void noServerBuysNothing() throws Exception {
        mServer.stop(0);
        mServer = null;
        askFor(2);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(mHits.isEmpty());
        assertEquals(0, ChapterDownloadManager.getInstance().getFeeState(BOOK_ID));
    }
}
