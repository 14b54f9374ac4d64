package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.view.widget.SuperRecyclerView;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.vellelor.iReader.RunningTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.BookContext;
import app.core.ChapNotesPopup;
import app.core.ChapterNotePanel;
import app.core.IdeaDao;
import app.core.IdeaDialog;
import app.core.IdeaListRow;

/** An idea written on selected text is listed in the book's notes, edited and deleted there, and kept with the book. */
@RunWith(RobolectricTestRunner.class)
public class BookIdeaTest {
    private File mBook;
    /** A point on "test" in the page's first line of text, "Line 1.0 of the test book." */
    static final int X = 49, Y = 115;
    private PercentIdeaBean mOther;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mBook = BookBrowserTxtTest.writeBook("idea.txt", 2, 100);
        BookBrowserTxtTest.readerOnTop();
    }

    @After
    public void tearDown() {
        BookItem item = DBAdapter.getInstance().queryBook(mBook.getAbsolutePath());
        if (item != null) BookContext.create(mBook.getAbsolutePath()).clearIdeas();
        if (mOther != null) IdeaDao.getInstance().delete(mOther);
        DBAdapter.getInstance().deleteBook(mBook.getAbsolutePath());
        mBook.delete();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Types text into the idea dialog on top and taps its submit button. */
    private static void writeInDialog(String text) throws Exception {
        IdeaDialog dialog = (IdeaDialog) ShadowDialog.getLatestDialog();
        dialog.editText.setText(text);
        find(dialog.getWindow().getDecorView(), "发布").performClick();
        BookBrowserTxtTest.idle(3);
    }

    /** Taps the row of the open list dialog whose key is key. */
    private static void tapRow(int key) throws Exception {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == key) list.performItemClick(null, i, key);
        }
        BookBrowserTxtTest.idle(3);
    }

    /** The notes tab of the catalog, built as showChapListWindow does (its chapter tab lacks views yet). */
    private static ChapterNotePanel notesPanel(BookBrowserFragment f) throws Exception {
        ChapterNotePanel panel = new ChapterNotePanel(f.getActivity());
        panel.setIdeaManager(f.ideaManager);
        panel.bookProvider = f.bookProvider;
        panel.noteListHelper = new ChapNotesPopup(f.getActivity(), f.bookProvider, f.layoutCore, panel);
        BookBrowserTxtTest.idle(2);
        return panel;
    }

    private BookBrowserFragment reopen(BookBrowserFragment f) throws Exception {
        BookBrowserFragment.callExitReader(f);
        BookBrowserTxtTest.idle(3);
        return BookBrowserTxtTest.open(mBook).bookBrowserFragment;
    }

    /** Long-presses the page at x,y: the word there is selected and the highlight menu comes; taps its entry item. */
    static void tapInSelectionMenu(BookBrowserFragment f, int x, int y, String item) throws Exception {
        View page = BookBrowserTxtTest.pageView(f);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ReaderNavigationTest.idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        BookBrowserTxtTest.idle(3);
        View entry = find(f.getActivity().getWindow().getDecorView(), item);
        assertNotNull("the highlight menu shows " + item, entry);
        entry.performClick();
        BookBrowserTxtTest.idle(3);
    }

    /** Writes an idea on the word at x,y through the highlight menu. */
    private static void writeIdeaOn(BookBrowserFragment f, int x, int y, String text) throws Exception {
        tapInSelectionMenu(f, x, y, "写想法");
        writeInDialog(text);
    }

    @Test
    public void selectionMenuUnderlinesAndShares() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(mBook).bookBrowserFragment;
        tapInSelectionMenu(f, X, Y, "划线");
        assertEquals(1, f.bookProvider.getBookHighLight().size());
        assertEquals("test", f.bookProvider.getBookHighLight().get(0).summary);
        tapInSelectionMenu(f, X, Y, "分享");
        assertTrue("the share panel", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof GridView);
        // an idea on the underlined word goes on its highlight
        writeIdeaOn(f, X, Y, "on the line");
        assertEquals(1, f.bookProvider.getBookHighLight().size());
        assertEquals("on the line", f.bookProvider.getBookHighLight().get(0).remark);
    }

    /** The menu for a word low on the page is lifted: its entries show whole, above the page's bottom. */
    @Test
    public void selectionMenuLowOnThePageShowsWhole() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(mBook).bookBrowserFragment;
        View page = BookBrowserTxtTest.pageView(f);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, X, Y + 240, 0));
        ReaderNavigationTest.idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, X, Y + 240, 0));
        BookBrowserTxtTest.idle(3);
        View entry = find(f.getActivity().getWindow().getDecorView(), "划线");
        int[] at = new int[2];
        entry.getLocationOnScreen(at);
        int height = entry.getHeight();
        entry.measure(0, 0);
        assertEquals(entry.getMeasuredHeight(), height);
        assertTrue(at[1] + height <= page.getHeight());
    }

    /** The notes tab, laid out on the screen, draws a row for each note it counts. */
    @Test
    public void notesTabListsTheIdea() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(mBook).bookBrowserFragment;
        writeIdeaOn(f, X, Y, "a fine line");
        tapInSelectionMenu(f, X, Y + 30, "划线"); // the "test" of the next two lines
        tapInSelectionMenu(f, X, Y + 60, "划线");
        View window = ReaderNavigationTest.contents(f);
        ReaderNavigationTest.text(window, "想法").performClick();
        ReaderNavigationTest.idleFor(300);
        assertNotNull(find(window, "共3个笔记"));
        assertNotNull(find(window, "a fine line"));
        ArrayList<View> rows = new ArrayList<>();
        ReaderNavigationTest.find(window, v -> v instanceof SuperRecyclerView).findViewsWithText(rows, "test", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(3, rows.size());
    }

    /** The idea dialog laid out at the start's size: its close button and visibility switch lie on the screen, the input under the quote. */
    @Test
    public void ideaDialogLiesOnTheScreen() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(mBook).bookBrowserFragment;
        tapInSelectionMenu(f, X, Y, "写想法");
        IdeaDialog dialog = (IdeaDialog) ShadowDialog.getLatestDialog();
        assertTrue("close", RunningTasks.onScreen(dialog.closeButton));
        assertTrue("only for me", RunningTasks.onScreen(dialog.permissionLayout));
        int[] quote = new int[2];
        int[] input = new int[2];
        dialog.summaryText.getLocationOnScreen(quote);
        dialog.editText.getLocationOnScreen(input);
        assertTrue("the input under the quote", input[1] >= quote[1] + dialog.summaryText.getHeight());
    }

    @Test
    public void ideaOnSelectionIsListedEditedAndDeleted() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(mBook).bookBrowserFragment;
        writeIdeaOn(f, X, Y, "a fine line");

        ChapterNotePanel panel = notesPanel(f);
        List<IdeaListRow> notes = panel.noteListHelper.getLocalNotes();
        assertEquals(1, notes.size()); // the highlight with its note, and nothing else
        BookHighLight idea = (BookHighLight) notes.get(0);
        assertEquals("test", idea.summary);
        assertEquals("a fine line", idea.remark);
        assertEquals("a fine line", String.valueOf(idea.remarkSimpleFormat));

        // long press on the note: rename
        panel.showIdeaMenu(f.getActivity(), idea, 0);
        tapRow(3);
        writeInDialog("a better line");
        assertEquals("a better line", String.valueOf(idea.remarkSimpleFormat));

        f = reopen(f);
        ArrayList<LocalIdeaBean> kept = f.bookProvider.getLocalIdeas();
        assertEquals(1, kept.size());
        assertEquals("a better line", kept.get(0).remark);

        // long press on the note: delete
        panel = notesPanel(f);
        notes = panel.noteListHelper.getLocalNotes();
        panel.showIdeaMenu(f.getActivity(), notes.get(0), 0);
        tapRow(1);
        assertTrue(notes.isEmpty());
        f = reopen(f);
        assertTrue(f.bookProvider.getLocalIdeas().isEmpty());
    }

    @Test
    public void pageIdeaIsEditedAndClearingTakesOnlyThisBooksIdeas() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(mBook).bookBrowserFragment;
        writeIdeaOn(f, X, Y, "on a line");
        BookBrowserFragment.forwardSaveRemark(f, "on the page", "page text", true); // the page idea dialog's save
        mOther = new PercentIdeaBean();
        mOther.bookId = f.bookProvider.getBookItem().mID + 1000000;
        mOther.unique = "other_" + System.nanoTime();
        IdeaDao.getInstance().insert(mOther);

        ChapterNotePanel panel = notesPanel(f);
        List<IdeaListRow> notes = panel.noteListHelper.getLocalNotes();
        assertEquals(2, notes.size());
        int at = notes.get(0) instanceof PercentIdeaBean ? 0 : 1;
        PercentIdeaBean page = (PercentIdeaBean) notes.get(at);
        assertEquals("on the page", page.remark);
        assertEquals(1, page.chapterId);

        panel.showIdeaMenu(f.getActivity(), page, at);
        tapRow(3);
        writeInDialog("on this page");
        assertEquals("on this page", IdeaDao.getInstance().query(page.unique).remark);

        // long press: clear, and confirm
        panel.showIdeaMenu(f.getActivity(), page, at);
        tapRow(2);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        BookBrowserTxtTest.idle(3);
        assertTrue(notes.isEmpty());
        assertTrue(f.bookProvider.getLocalIdeas().isEmpty());
        assertNotNull(IdeaDao.getInstance().query(mOther.unique));
    }

    /** The idea entry of a tapped highlight that was deleted meanwhile opens nothing, after an idea was written before. */
    @Test
    public void ideaOnADeletedHighlightOpensNothing() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(mBook).bookBrowserFragment;
        writeIdeaOn(f, X, Y, "a fine line");
        BookHighLight tapped = f.bookProvider.getBookHighLight().get(0);
        BookBrowserFragment.setHighLight(f, tapped); // as a tap on the highlight sets it
        f.bookProvider.deleteHighlight(tapped);
        Dialog before = ShadowDialog.getLatestDialog();
        BookBrowserFragment.callShowIdeaDialog(f); // the highlight window's idea entry
        BookBrowserTxtTest.idle(2);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** A reader takes the idea page's deletion for its own book only; one for another book after it is the page's. */
    @Test
    public void aDeletionTakenOnceDoesNotStopTheNext() {
        ActionObservable.ActionReceiver reader = new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("bookid", 0) == 1) abortBroadcastImp();
            }
        };
        ActionManager.registerBroadcastReceiver(reader, new IntentFilter("idea_test_delete"));
        assertTrue(ActionManager.sendOrderedBroadcast(new Intent("idea_test_delete").putExtra("bookid", 1)));
        assertFalse(ActionManager.sendOrderedBroadcast(new Intent("idea_test_delete").putExtra("bookid", 2)));
        ActionManager.unregisterBroadcastReceiver(reader);
    }

    /** A two-line idea keeps its line break in the notes' plain text, as the editor writes it. */
    @Test
    public void ideaPlainTextKeepsItsLineBreak() {
        assertEquals("first\nsecond", ZyEditorHelper.fromHtmlOnlyHandleEmot("first<br>second"));
    }
}
