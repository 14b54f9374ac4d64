package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReaderNavigationTest.control;
import static com.torbedor.iReader.read.ui.ReaderNavigationTest.find;
import static com.torbedor.iReader.read.ui.ReaderNavigationTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.knowledge.widget.ReadMoreMenuItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.core.BookContext;

/** The reader menu's More sheet: its bookmark row adds the page's mark, then deletes it; its search row opens the search. */
@RunWith(RobolectricTestRunner.class)
public class ReaderMoreMenuTest {
    File book;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        book = BookBrowserTxtTest.writeBook("more.txt", 2, 200);
        BookBrowserTxtTest.readerOnTop();
        ReaderNavigationTest.guidesSeen();
    }

    @After
    public void tearDown() {
        BookContext.removeBook(DBAdapter.getInstance().queryBook(book.getAbsolutePath()));
        book.delete();
    }

    /** Taps More in the reader menu, then the sheet's row titled title. */
    public static void tapMoreRow(BookBrowserFragment f, String title) throws Exception {
        ReadMenu_Bar bar = ReaderNavigationTest.menu(f);
        ReflectionHelpers.setStaticField(Util.class, "sLastClickTime", 0L); // no quick-click pause
        bar.moreView.performClick();
        idleFor(300);
        View sheet = control(f).getWindow(900000001);
        find(sheet, v -> v instanceof ReadMoreMenuItem && title.contentEquals(((ReadMoreMenuItem) v).title.getText())).performClick();
        idleFor(1000);
        assertNull(control(f).getWindow(900000001));
    }

    @Test
    public void bookmarkRowAddsThenDeletesThePageMark() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(book).bookBrowserFragment;
        tapMoreRow(f, f.getString(R.string.menu_more_read_mark));
        assertEquals(1, f.bookProvider.getBookMarkList().size());
        assertEquals(f.layoutCore.getPosition(), f.bookProvider.getBookMarkList().get(0).mPositon);
        tapMoreRow(f, f.getString(R.string.mark_delete)); // the page has its mark: the row deletes it
        assertEquals(0, f.bookProvider.getBookMarkList().size());
    }

    @Test
    public void searchRowOpensTheSearch() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(book).bookBrowserFragment;
        tapMoreRow(f, f.getString(R.string.read_search));
        assertTrue(control(f).getWindow(800000000) instanceof WindowReadSearch);
    }
}
