package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.torbedor.iReader.DB.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The reader shows its page with no title bar over it; its own menu is the only bar. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTitleBarTest {
    private File mBook;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mBook = BookBrowserTxtTest.writeBook("bar.txt", 1, 50);
        BookBrowserTxtTest.readerOnTop();
    }

    @After
    public void tearDown() {
        DBAdapter.getInstance().deleteBook(mBook.getAbsolutePath());
        mBook.delete();
    }

    @Test
    public void thePageHasNoTitleBar() throws Exception {
        Activity_BookBrowser_TXT activity = BookBrowserTxtTest.open(mBook);
        assertTrue(activity.bookBrowserFragment.layoutCore.isBookOpened());
        assertNull(activity.getWindow().getDecorView().findViewById(com.vellelor.iReaderFree.R.id.tool_bar));
        assertNull(activity.getWindow().getDecorView().findViewById(com.vellelor.iReaderFree.R.id.toolbar_layout_id));
    }
}
