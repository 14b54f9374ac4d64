package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.vellelor.iReader.RunningTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.core.BookBrowserAudioBean;

/** A local plain text book opens in the reader, its pages turn, and it reopens where it was left. */
@RunWith(RobolectricTestRunner.class)
public class BookBrowserTxtTest {
    static File sBook;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sBook = writeBook("test.txt", 3, 300);
        readerOnTop();
    }

    /** The system reports the reader as the task's top activity, so that it becomes the app's current one. */
    static void readerOnTop() {
        RunningTasks.onTop(Activity_BookBrowser_TXT.class);
    }

    @After
    public void tearDown() {
        DBAdapter.getInstance().deleteBook(sBook.getAbsolutePath());
        sBook.delete();
    }

    /** A book of the given chapters, each a heading and the given number of numbered lines. */
    public static File writeBook(String name, int chapters, int lines) throws Exception {
        File dir = new File(PATH.getBookDir());
        dir.mkdirs();
        File book = new File(dir, name);
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= chapters; c++) {
            sb.append("Chapter ").append(c).append(" Start\n");
            for (int i = 0; i < lines; i++) {
                sb.append("Line ").append(c).append('.').append(i).append(" of the test book.\n");
            }
        }
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(sb.toString().getBytes("UTF-8"));
        }
        return book;
    }

    static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the book the way the shelf does, with an intent naming its file, and lays the screen out. */
    static Activity_BookBrowser_TXT open(File book) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.filePathKey, book.getAbsolutePath());
        return open(intent);
    }

    /** Starts the reader the intent names, as the shelf or a file manager started it, and lays the screen out. */
    public static Activity_BookBrowser_TXT open(Intent intent) throws Exception {
        Activity_BookBrowser_TXT activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity_BookBrowser_TXT.class), intent).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle(5);
        return activity;
    }

    /** The view the engine draws the pages in: laid over the book view. */
    public static View pageView(BookBrowserFragment f) {
        ViewGroup parent = (ViewGroup) f.bookView.getParent();
        return parent.getChildAt(parent.indexOfChild(f.bookView) + 1);
    }

    /** A quick right-to-left swipe across the page. */
    public static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 900, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 900 - i * 200, 900, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    @Test
    public void opensTurnsPagesAndReopensWhereLeft() throws Exception {
        Activity_BookBrowser_TXT activity = open(sBook);
        BookBrowserFragment f = activity.bookBrowserFragment;
        assertFalse(activity.isFinishing());
        assertTrue(f.layoutCore.isBookOpened());
        assertTrue("the reader was told the book opened", f.bookOpened);
        assertTrue(f.layoutCore.getPageContent().startsWith("Line 1.0 "));
        assertFalse("the knowledge pill waits for a knowledge result", f.knowledgeFloatView.isShown());

        swipeLeft(pageView(f));
        idle(3);
        String page2 = f.layoutCore.getPosition();
        assertNotEquals("0,0", page2);
        assertTrue(f.layoutCore.getPageContent().startsWith("Line 1."));
        assertFalse(f.layoutCore.getPageContent().startsWith("Line 1.0 "));

        BookBrowserFragment.callExitReader(f); // what the quit confirm and the add-to-shelf dialog call
        idle(3);
        assertTrue(activity.isFinishing());
        assertEquals(page2, DBAdapter.getInstance().queryBook(sBook.getAbsolutePath()).mReadPosition);

        BookBrowserFragment again = open(sBook).bookBrowserFragment;
        assertEquals(page2, again.layoutCore.getPosition());
    }

    @Test
    public void backKeepsThePosition() throws Exception {
        Activity_BookBrowser_TXT activity = open(sBook);
        swipeLeft(pageView(activity.bookBrowserFragment));
        idle(3);
        String page2 = activity.bookBrowserFragment.layoutCore.getPosition();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(3);
        assertTrue(activity.isFinishing());
        assertEquals(page2, DBAdapter.getInstance().queryBook(sBook.getAbsolutePath()).mReadPosition);
    }

    @Test
    public void volumeKeysTurnPagesWhileTheSettingIsOn() throws Exception {
        Activity_BookBrowser_TXT activity = open(sBook);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(3);
        assertNotEquals("0,0", activity.bookBrowserFragment.layoutCore.getPosition());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle(3);
        assertEquals("0,0", activity.bookBrowserFragment.layoutCore.getPosition());

        new ConfigChanger().enableVolumeKey(false); // 音量键翻页 switched off in the reader settings
        try {
            assertFalse("left to the system", activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
            idle(3);
            assertEquals("0,0", activity.bookBrowserFragment.layoutCore.getPosition());
        } finally {
            new ConfigChanger().enableVolumeKey(true);
        }
    }

    @Test
    public void landscapeChosenTurnsTheReader() throws Exception {
        new ConfigChanger().screenDirectionTo(1); // 横屏阅读 chosen in the reader settings
        try {
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(sBook).getRequestedOrientation());
        } finally {
            new ConfigChanger().screenDirectionTo(0);
        }
    }

    /** The clock and battery receiver the reader registers on resume goes with the reader when it is closed. */
    @Test
    public void closedReaderLetsGoOfTheClockReceiver() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.filePathKey, sBook.getAbsolutePath());
        ActivityController<Activity_BookBrowser_TXT> reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup();
        idle(5);
        BroadcastReceiver clock = reader.get().bookBrowserFragment.receiver;
        assertTrue(registered(clock));
        reader.pause().stop().destroy();
        idle(3);
        assertFalse(registered(clock));
    }

    private static boolean registered(BroadcastReceiver receiver) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == receiver);
    }

    /** The book's audio edition with an id that is no number shows no audio bar. */
    @Test
    public void audioWithAnIdThatIsNoNumberShowsNoBar() throws Exception {
        BookBrowserFragment f = open(sBook).bookBrowserFragment;
        BookBrowserAudioBean audio = new BookBrowserAudioBean();
        audio.audioId = "club-7";
        audio.audioName = "Read aloud";
        f.showAudioLayout(audio, false);
        assertNotEquals(View.VISIBLE, f.bookBrowserAudioLayout.getVisibility());
    }

    /** A download progress without its download details, while a magazine is read, is passed over. */
    @Test
    public void magazineProgressWithoutDetailsIsPassedOver() throws Exception {
        BookBrowserFragment.callExitReader(open(sBook).bookBrowserFragment);
        idle(3);
        BookItem magazine = DBAdapter.getInstance().queryBook(sBook.getAbsolutePath());
        magazine.mResourceType = 1;
        DBAdapter.getInstance().updateBook(magazine);
        Activity_BookBrowser_TXT activity = open(sBook);
        assertNotNull(activity.bookBrowserFragment.bookBrowseHelper);
        activity.bookBrowserFragment.getHandler().sendEmptyMessage(121);
        idle(2);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingFileClosesTheReader() throws Exception {
        Activity_BookBrowser_TXT activity = open(new File(PATH.getBookDir(), "absent.txt"));
        assertTrue(activity.isFinishing());
        assertNull(activity.bookBrowserFragment.bookProvider);
    }
}
