package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowAutoScroll;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.core.BookContext;

/** Auto reading turns the pages until stopped, and the rest reminder comes after the set time. */
@RunWith(RobolectricTestRunner.class)
public class ReaderAutoReadTest {
    File book;
    int restMindTime;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        book = BookBrowserTxtTest.writeBook("autoread.txt", 2, 300);
        BookBrowserTxtTest.readerOnTop();
        ReaderNavigationTest.guidesSeen();
        restMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
    }

    @After
    public void tearDown() {
        new ConfigChanger().restMindTimeTo(restMindTime);
        BookContext.removeBook(DBAdapter.getInstance().queryBook(book.getAbsolutePath()));
        book.delete();
    }

    @Test
    public void autoReadTurnsPagesUntilStopped() throws Exception {
        new ConfigChanger().restMindTimeTo(0);
        BookBrowserFragment f = BookBrowserTxtTest.open(book).bookBrowserFragment;
        // The menu's settings entry, then its auto page turn switch: auto reading starts and the menu closes.
        ReadMenu_Bar menu = ReaderNavigationTest.menu(f);
        ReaderNavigationTest.find(menu, v -> v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).mId == 1).performClick();
        ReaderNavigationTest.idleFor(300);
        menu.mAutoScrollSwitch.performClick();
        ReaderNavigationTest.idleFor(100);
        assertFalse(ReaderNavigationTest.control(f).hasShowMenu());
        String first = f.layoutCore.getPosition();
        ReaderNavigationTest.idleFor(11000);
        String second = f.layoutCore.getPosition();
        assertNotEquals(first, second);
        ReaderNavigationTest.idleFor(11000);
        assertNotEquals(second, f.layoutCore.getPosition());

        // A tap while reading opens the auto-read panel, which holds the pages while it is open.
        View page = BookBrowserTxtTest.pageView(f);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 900, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, 900, 0));
        ReaderNavigationTest.idleFor(100);
        WindowAutoScroll panel = (WindowAutoScroll) ReaderNavigationTest.control(f).getWindow(900000001);
        String held = f.layoutCore.getPosition();
        ReaderNavigationTest.idleFor(11000);
        assertEquals(held, f.layoutCore.getPosition());
        ReaderNavigationTest.text(panel, "退出自动阅读").performClick();
        ReaderNavigationTest.idleFor(22000);
        assertFalse(f.layoutCore.mIsAutoScrolling);
        assertEquals(held, f.layoutCore.getPosition());
    }

    @Test
    public void restIntervalStartsTheRestReminder() throws Exception {
        new ConfigChanger().restMindTimeTo(1);
        Activity_BookBrowser_TXT reader = BookBrowserTxtTest.open(book);
        ReaderNavigationTest.idleFor(50000);
        assertNull(shadowOf(reader).getNextStartedActivity());
        ReaderNavigationTest.idleFor(11000);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(Activity_RestMinder.class.getName(), intent.getComponent().getClassName());
        assertEquals("autoread", intent.getStringExtra("bname"));

        // The screen tells the reader to rest; ticking "don't remind again" turns the reminder off
        // when the screen closes itself.
        Activity_RestMinder minder = Robolectric.buildActivity(Activity_RestMinder.class, intent).setup().get();
        assertNotNull(ReaderNavigationTest.text(minder.getWindow().getDecorView(), minder.getString(com.vellelor.iReaderFree.R.string.restminder_tip)));
        assertNotNull(((ImageView) minder.findViewById(com.vellelor.iReaderFree.R.id.restmidner_close)).getDrawable());
        CheckBox checkBox = minder.findViewById(com.vellelor.iReaderFree.R.id.checkbox);
        assertEquals(minder.getString(com.vellelor.iReaderFree.R.string.do_not_prompt), checkBox.getText().toString());
        checkBox.setChecked(true);
        for (int i = 0; i < 200 && !minder.isFinishing(); i++) {
            BookBrowserTxtTest.idle(1);
            Thread.sleep(30);
        }
        assertTrue(minder.isFinishing());
        assertEquals(0, ConfigMgr.getInstance().getReadConfig().mRestMindTime);
    }
}
