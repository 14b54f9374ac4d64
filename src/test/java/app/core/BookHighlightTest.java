package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A highlight of the selected text is kept in the shelf database's highlight table. */
@RunWith(RobolectricTestRunner.class)
public class BookHighlightTest {
    private File mBook;
    private BaseReadPage mPage;

    @After
    public void tearDown() {
        if (mPage != null) DBAdapter.getInstance().deleteHighLightByBookId(mPage.getBookItem().mID);
        if (mPage != null) DBAdapter.getInstance().deleteBook(mBook.getAbsolutePath());
        if (mBook != null) mBook.delete();
    }

    /** The reader's book for a text file, opened in the engine, with the first words selected. */
    private BaseReadPage openWithSelection() throws Exception {
        new File(PATH.getBookDir()).mkdirs();
        mBook = new File(PATH.getBookDir(), "highlight.txt");
        try (FileOutputStream out = new FileOutputStream(mBook)) {
            out.write("Chapter 1\nThe quick brown fox jumps over the lazy dog.\n".getBytes("UTF-8"));
        }
        mPage = (BaseReadPage) BookContext.create(mBook.getAbsolutePath());
        LayoutCore core = new LayoutCore();
        mPage.setCore(core);
        assertTrue(mPage.openBook() > 0);
        core.highlightSelectBetween("0,10", "0,18");
        return mPage;
    }

    @Test
    public void highlightIsStoredListedEditedAndDeleted() throws Exception {
        BaseReadPage page = openWithSelection();
        // the colour menu's path: addHighlight, then the row is read back by its id
        long id = page.addHighlight(null, 0xFFFF7000);
        assertTrue(id > 0);
        BookHighLight stored = DBAdapter.getInstance().queryHighLightByKeyID(id);
        assertEquals("brown fox", stored.summary);
        assertEquals(0xFFFF7000, stored.color);

        page.setHighlightColor(stored, 0xFF00FF00);
        page.updateHighLightNote(stored, "my idea");
        ArrayList<BookHighLight> list = page.getBookHighLight();
        assertEquals(1, list.size());
        assertEquals(0xFF00FF00, list.get(0).color);
        assertEquals("my idea", list.get(0).remark);

        page.deleteHighlight(stored);
        assertTrue(page.getBookHighLight().isEmpty());
    }

    @Test
    public void sameSpanTwiceIsRefused() throws Exception {
        BaseReadPage page = openWithSelection();
        long first = page.addHighlight(null, 1);
        // the menu shows "already exists" for a negative id; the idea dialog looks the row up
        assertEquals(-1L, page.addHighlight(null, 2));
        BookHighLight again = page.createHighlight(null, 3, false);
        assertEquals(-1L, again.id);
        assertEquals(first, DBAdapter.getInstance().queryHighLightByUnique(0, again.unique).id);
        assertEquals(1, page.getBookHighLight().size());
        // another span is a new highlight
        page.layoutCore.highlightSelectBetween("0,20", "0,25");
        assertNotEquals(-1L, page.addHighlight(null, 1));
        assertEquals(2, page.getBookHighLight().size());
    }
}
