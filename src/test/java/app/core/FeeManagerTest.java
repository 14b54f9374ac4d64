package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.vellelor.iReader.RunningTasks;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The chapters of a catalogue book of the app's server (the stand-in, as the start runs it).
 * Its first chapters are free and are downloaded; a later one is offered for sale, and an order of
 * it comes back unpaid, as does an auto-bought one.
 */
@RunWith(RobolectricTestRunner.class)
public class FeeManagerTest {
    /** 青石山下 of the catalogue: chapters 1 and 2 free, 3 and 4 to be bought. */
    private static final int BOOK_ID = 7001;

    /** The screen on top: it keeps the app's messages to it. */
    public static class Screen extends ActivityBase {
        final List<Message> messages = new CopyOnWriteArrayList<>();

        @Override
        public boolean handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
            return true;
        }
    }

    private Screen mScreen;
    private AppServer mAppServer;

    @Before
    public void setUp() throws Exception {
        mAppServer = StandIns.appServer();
        RunningTasks.onTop(Screen.class);
        mScreen = Robolectric.buildActivity(Screen.class).setup().get();
        BookItem book = new BookItem();
        book.mBookID = BOOK_ID;
        book.mName = "青石山下";
        book.mFile = PATH.getBookDir() + "青石山下.txt";
        book.mType = 10;
        DBAdapter.getInstance().insertBook(book);
        ChapterDownloadManager.getInstance().setFeeState(BOOK_ID, 0);
    }

    @After
    public void tearDown() {
        mAppServer.stop();
        DBAdapter.getInstance().deleteBook(PATH.getBookDir() + "青石山下.txt");
        FILE.delete(chapter(1));
        FILE.delete(chapter(2));
        FeeManager.getInstance().clearCurrFee();
        FeeManager.updateAutoOrder(BOOK_ID, false);
        Account.getInstance().logout();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String chapter(int cid) {
        return PATH.getBookDir() + BOOK_ID + "/" + cid + ".zyc";
    }

    /** The reader asks for a chapter to read (fee type 4). */
    private static void askFor(int cid) {
        FeeManager.getInstance().addFee(URL.URL_BASE_PHP + "/api/chapter/fee?bid=" + BOOK_ID + "&cid=" + cid, chapter(cid),
                FeeDownloadTask.TYPE_4);
    }

    private Message message(int what) {
        for (Message msg : mScreen.messages) {
            if (msg.what == what) {
                return msg;
            }
        }
        return null;
    }

    @Test
    public void freeChapterIsReadPaidOneIsOfferedAndItsOrderStaysUnpaid() throws Exception {
        askFor(1);
        await(() -> message(111) != null);
        String text = new String(Files.readAllBytes(new File(chapter(1)).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("第一章 山门"));

        askFor(3);
        await(() -> message(600) != null);
        assertTrue(String.valueOf(message(600).obj), String.valueOf(message(600).obj).contains("需购买后阅读：12 阅币"));
        assertFalse(new File(chapter(3)).exists());

        // a signed-in reader orders it: the billing answers unpaid and the chapter is not handed out
        String phone = "13800000019";
        LoginManager login = new LoginManager(RuntimeEnvironment.getApplication());
        login.requestPcode(phone, 0, false);
        await(() -> mAppServer.text(phone) != null);
        login.login(LoginType.Phone, phone, mAppServer.text(phone).replaceAll("\\D", ""), "");
        await(Account.getInstance()::isLogin);
        AtomicReference<Object[]> answer = new AtomicReference<>();
        BookDownloadManager.getInstance().orderChapter(BOOK_ID, 3,
                (source, success, data) -> answer.set(new Object[] {success, data}), false);
        await(() -> answer.get() != null);
        assertEquals(false, answer.get()[0]);
        assertTrue(String.valueOf(answer.get()[1]), String.valueOf(answer.get()[1]).contains("未支付"));
        assertFalse(new File(PATH.getSerializedEpubChapPathName(BOOK_ID, 3)).exists());
    }

    /** Auto-buy on: the app asks to buy as it downloads, and an unpaid chapter is still not handed out. */
    @Test
    public void autoBuyGetsNoUnpaidChapter() throws Exception {
        FeeManager.updateAutoOrder(BOOK_ID, true);
        askFor(4);
        await(() -> message(112) != null);
        assertEquals(chapter(4), message(112).obj);
        assertEquals(1, ChapterDownloadManager.getInstance().getFeeState(BOOK_ID));
        assertFalse(new File(chapter(4)).exists());
    }

    /** A chapter fetched ahead whose connection drops midway is not kept as the chapter. */
    @Test
    public void aChapterCutOffMidwayIsNotKept() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        // the request's head is read before the answer
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\n".getBytes(StandardCharsets.UTF_8));
                    out.write("第一章 山门".getBytes(StandardCharsets.UTF_8));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // the connection ends here either way
                }
            }).start();
            NextCacheManager.getInstance().startTask(chapter(2), "http://127.0.0.1:" + server.getLocalPort() + "/2.zyc");
            await(() -> !NextCacheManager.getInstance().contains(chapter(2)));
        }
        assertFalse(new File(chapter(2)).exists());
    }
}
