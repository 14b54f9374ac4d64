package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.Predicate;

import app.core.BookContext;
import app.core.BookMarkAdapter;
import app.core.IdeaDbManager;

/** The contents window (chapters, bookmarks) and full-text search, on a plain text book. */
@RunWith(RobolectricTestRunner.class)
public class ReaderNavigationTest {
    File book;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        book = BookBrowserTxtTest.writeBook("navigation.txt", 3, 300);
        BookBrowserTxtTest.readerOnTop();
        guidesSeen();
    }

    /** A reader who has seen the first-open guides, which would hold the menu. */
    static void guidesSeen() {
        for (String guide : new String[]{"guideNew12", "guideNew12Ting", "guidelocalread", "guideOld19"}) {
            SPHelperTemp.getInstance().setBoolean(guide, true);
        }
    }

    @After
    public void tearDown() {
        BookContext.removeBook(DBAdapter.getInstance().queryBook(book.getAbsolutePath()));
        book.delete();
    }

    static WindowControl control(BookBrowserFragment f) {
        return ReflectionHelpers.getField(f, "mControl");
    }

    static void idleFor(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        BookBrowserTxtTest.idle(2);
    }

    static View find(View v, Predicate<View> p) {
        View r = p.test(v) ? v : null;
        for (int i = 0; r == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            r = find(((ViewGroup) v).getChildAt(i), p);
        }
        return r;
    }

    static View text(View root, String prefix) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix));
    }

    static ReadMenu_Bar menu(BookBrowserFragment f) throws Exception {
        if (!control(f).hasShowMenu()) {
            f.openReadMenu();
            idleFor(300);
        }
        return (ReadMenu_Bar) control(f).getWindow(900000000);
    }

    /** Taps Contents in the reader menu. */
    static WindowUIChapList contents(BookBrowserFragment f) throws Exception {
        find(menu(f), v -> v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).mId == 5).performClick();
        idleFor(300);
        return (WindowUIChapList) control(f).getWindow(900000008);
    }

    @Test
    public void bookmarkIsListedAndChapterListJumps() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(book).bookBrowserFragment;
        BookBrowserTxtTest.swipeLeft(BookBrowserTxtTest.pageView(f));
        BookBrowserTxtTest.idle(3);
        String marked = f.layoutCore.getPosition();
        ReadMenu_Bar bar = menu(f);
        bar.menuBarListener.onMenuBar(bar.getId(), 3, 0, 0); // what the menu's add-bookmark item sends
        BookBrowserTxtTest.idle(2);
        assertEquals(1, f.bookProvider.getBookMarkList().size());
        assertEquals(marked, f.bookProvider.getBookMarkList().get(0).mPositon);
        bar.menuBarListener.onMenuBar(bar.getId(), 3, 0, 0); // the page has its mark already
        BookBrowserTxtTest.idle(2);
        assertEquals(1, f.bookProvider.getBookMarkList().size());
        assertEquals(f.getString(com.vellelor.iReaderFree.R.string.toast_read_add_mark_fail), ShadowToast.getTextOfLatestToast());

        WindowUIChapList window = contents(f);
        RecyclerView chapters = (RecyclerView) find(window, v -> v instanceof RecyclerView && v.isShown());
        assertEquals(3, chapters.getAdapter().getItemCount());
        View row = text(chapters, "Chapter 3 Start");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        BookBrowserTxtTest.idle(3);
        assertEquals(2, f.layoutCore.getChapIndexCur());
        assertTrue(f.layoutCore.getPageContent().startsWith("Line 3.0 "));

        window = contents(f);
        text(window, "书签").performClick(); // the Bookmarks tab
        idleFor(300);
        ListView marks = (ListView) find(window, v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof BookMarkAdapter);
        assertEquals(1, marks.getAdapter().getCount());
        marks.performItemClick(marks.getChildAt(0), 0, 0);
        BookBrowserTxtTest.idle(3);
        assertEquals(marked, f.layoutCore.getPosition());
    }

    /** The contents window's tabs stand side by side, above its list. */
    @Test
    public void contentsTabsStandAboveTheList() throws Exception {
        WindowUIChapList window = contents(BookBrowserTxtTest.open(book).bookBrowserFragment);
        TextView[] tabs = window.tabView.tabView;
        for (int i = 1; i < tabs.length; i++) {
            assertEquals(tabs[0].getTop(), tabs[i].getTop());
            assertTrue(tabs[i].getLeft() >= tabs[i - 1].getRight());
        }
        int[] tabsAt = new int[2], listAt = new int[2];
        window.tabView.getLocationOnScreen(tabsAt);
        window.chapViewPager.getLocationOnScreen(listAt);
        assertTrue("the tabs above the list", tabsAt[1] + window.tabView.getHeight() <= listAt[1]);
    }

    @Test
    public void progressSliderJumpsAndResetReturns() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(book).bookBrowserFragment;
        BookBrowserTxtTest.swipeLeft(BookBrowserTxtTest.pageView(f));
        BookBrowserTxtTest.idle(3);
        String opened = f.layoutCore.getPosition();
        ReadMenu_Bar bar = menu(f);
        bar.mJumpSeekListener.onSeek(bar.mJumpSeekBar, 5000, 10000); // the slider let go at half way
        BookBrowserTxtTest.idle(3);
        assertEquals("1,0", f.layoutCore.getPosition());
        find(bar, v -> "Reset".equals(v.getTag()) && v.hasOnClickListeners()).performClick();
        BookBrowserTxtTest.idle(3);
        assertEquals(opened, f.layoutCore.getPosition());
    }

    /** A tap on a link to a chapter opens that chapter: the opening shows, and the highlight colour stays the reader's. */
    @Test
    public void chapterLinkOpensTheChapter() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(book).bookBrowserFragment;
        int colour = SPHelper.getInstance().getInt("HighlightColor", -36352);
        f.getHandler().obtainMessage(90023, 2, 0).sendToTarget(); // what the engine sends for a tap on a link to chapter 2
        BookBrowserTxtTest.idle(3);
        assertEquals(colour, SPHelper.getInstance().getInt("HighlightColor", -36352));
        assertTrue(f.bookProvider.getBookHighLight().isEmpty());
        Dialog opening = ShadowDialog.getLatestDialog();
        assertTrue(opening != null && opening.isShowing());
        assertNotNull(text(opening.getWindow().getDecorView(), f.getString(com.vellelor.iReaderFree.R.string.opening_tip)));
    }

    @Test
    public void contentsOpenOnAFreshInstall() throws Exception {
        // a book imported from another folder, and no idea database nor the app's book folder yet
        File imported = new File(book.getParentFile().getParentFile().getParentFile(), "navigation.txt");
        assertTrue(book.renameTo(imported));
        book = imported;
        IdeaDbManager.getInstance().close();
        FILE.deleteDirectorySafe(new File(PATH.getBookDir()));
        BookBrowserFragment f = BookBrowserTxtTest.open(book).bookBrowserFragment;
        assertNotNull(contents(f));
    }

    @Test
    public void selectionMenuSearchesTheWord() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(book).bookBrowserFragment;
        BookIdeaTest.tapInSelectionMenu(f, BookIdeaTest.X, BookIdeaTest.Y, "搜索");
        idleFor(300);
        WindowReadSearch window = (WindowReadSearch) control(f).getWindow(800000000);
        assertEquals("test", f.searcher.getSearchKeywords());
        assertTrue(window.mSearchBaseAdapter.getCount() > 0);
    }

    @Test
    public void searchListsHitsAndJumpsToOne() throws Exception {
        Activity_BookBrowser_TXT activity = BookBrowserTxtTest.open(book);
        BookBrowserFragment f = activity.bookBrowserFragment;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        idleFor(300);
        WindowReadSearch window = (WindowReadSearch) control(f).getWindow(800000000);
        EditText input = (EditText) find(window, v -> v instanceof EditText);

        input.setText("Line 1.5"); // 1.5 on this page, 1.50 to 1.59 further on
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(300);
        assertEquals("each place once", 11, window.mSearchBaseAdapter.getCount());
        assertNotNull(text(window, "已搜索到书末"));

        input.setText("nowhere in the book");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(300);
        assertEquals(0, window.mSearchBaseAdapter.getCount());
        assertNotNull(text(window, "没有找到相关内容"));

        input.setText("Line 2.25");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(300);
        assertEquals(11, window.mSearchBaseAdapter.getCount()); // 2.25 and 2.250 to 2.259
        assertNotNull(text(window, "已搜索到书末"));
        ListView hits = (ListView) find(window, v -> v instanceof ListView);
        hits.performItemClick(null, 5, 5);
        BookBrowserTxtTest.idle(3);
        assertTrue(f.layoutCore.isPositionInCurPage(f.searcher.getSearchResultData().getItem(5).mSearchPositionS));
        assertTrue(f.layoutCore.getPageContent().contains("Line 2.254 "));
        assertNull(control(f).getWindow(800000000));
    }

    /** Back through the hits of a search that found none: the reader stays on its page. */
    @Test
    public void searchBackWithNoHitStaysOnThePage() throws Exception {
        Activity_BookBrowser_TXT activity = BookBrowserTxtTest.open(book);
        BookBrowserFragment f = activity.bookBrowserFragment;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        idleFor(300);
        WindowReadSearch window = (WindowReadSearch) control(f).getWindow(800000000);
        EditText input = (EditText) find(window, v -> v instanceof EditText);
        input.setText("nowhere in the book");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(300);
        String position = f.layoutCore.getPosition();
        assertFalse(f.searcher.gotoPrevPage()); // what the quick search bar's "previous" calls
        idleFor(300);
        assertEquals(position, f.layoutCore.getPosition());
    }
}
