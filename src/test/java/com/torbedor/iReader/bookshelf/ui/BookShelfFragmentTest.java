package com.torbedor.iReader.bookshelf.ui;

import static com.vellelor.iReader.RunningTasks.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import app.core.NotePageBitmapUtil;
import app.core.BookshelfDigestController;
import app.core.ClonedEditManager;
import app.core.ReadingTimeInfo;
import app.core.ShelfSyncManager;
import app.core.StorageUtils;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.ActivityBookBrowserNotebook;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.read.ui.BookBrowserTxtTest;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.window.WindowUINotebookChapList;
import com.torbedor.iReader.ui.activity.WifiSendActivity;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.vellelor.iReader.RunningTasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The bookshelf tab and adding local books from its "+" menu. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ArrayList<String> added = new ArrayList<>();
    private ActivityController<ActivityBookShelf> shelfController;

    @After
    public void tearDown() {
        // the app's database lives in a fixed folder: leave no book of ours in it
        for (String path : added) {
            DBAdapter.getInstance().deleteBook(path);
        }
        StorageUtils.sdCardState = -1;
        // the shelf may have put up its folder guide, which holds back other pop-ups until dismissed
        com.torbedor.iReader.plugin.GlobalFieldRely.isShowingFolderGuide = false;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private File book(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一章\n很久以前。\n".getBytes("UTF-8"));
        }
        added.add(file.getAbsolutePath());
        return file;
    }

    private ActivityBookShelf shelf() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        shelfController = Robolectric.buildActivity(ActivityBookShelf.class, new Intent(app, ActivityBookShelf.class)).setup();
        ActivityBookShelf activity = shelfController.get();
        idle();
        activity.mainTabFragment.getView().findViewWithTag(3).performClick();
        idle();
        return activity;
    }

    /** The shelf cell that shows the book, as the grid's adapter builds it. */
    private int positionOf(ViewGridBookShelf grid, String path) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (cell instanceof BookImageView && ((BookImageView) cell).getHolderAt(0) != null
                    && path.equals(((BookImageView) cell).getHolderAt(0).mBookPath)) {
                return i;
            }
        }
        return -1;
    }

    private static View button(Dialog dialog, int text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found,
                RuntimeEnvironment.getApplication().getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof android.widget.Button) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void registeredBookShowsAndLongPressDeleteRemovesIt() throws Exception {
        File file = book(app.getExternalFilesDir(null), "shelf_book.txt");
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = "shelf_book";
        assertTrue(DBAdapter.getInstance().insertBook(item) > 0);
        ShelfSyncManager.getInstance().markDirty(); // as on a fresh start

        BookShelfFragment fragment = (BookShelfFragment) shelf().mainTabFragment.getCurrentFragment();
        View delete = longPress(fragment, file).findViewWithTag(1);

        // cancelling the confirmation keeps the book
        delete.performClick();
        idle();
        button(ShadowDialog.getLatestDialog(), com.vellelor.iReaderFree.R.string.btn_cancel).performClick();
        idle();
        assertNotNull(DBAdapter.getInstance().queryBook(file.getAbsolutePath()));

        // confirming deletes it (BookDeleteTask) and the shelf drops it
        delete.performClick();
        idle();
        button(ShadowDialog.getLatestDialog(), com.vellelor.iReaderFree.R.string.btn_ok).performClick();
        for (int i = 0; i < 100 && fragment.shelfMode != BookShelfFragment.ShelfMode.Normal; i++) {
            idle();
        }
        assertNull(DBAdapter.getInstance().queryBook(file.getAbsolutePath()));
        assertEquals(-1, positionOf(fragment.gridShelf, file.getAbsolutePath()));
        assertNull(fragment.bottomLayout);
        assertTrue("the file itself stays", file.exists());
    }

    @Test
    public void emptyShelfImportOpensTheAddBookMenu() throws Exception {
        BookShelfFragment fragment = (BookShelfFragment) shelf().mainTabFragment.getCurrentFragment();
        assertTrue("empty shelf", fragment.emptyView.isShown());
        Util_resetQuickClick();
        fragment.emptyView.importView.performClick();
        idle();
        assertTrue(menuItem("本地导入").isShown());
    }

    @Test
    public void backInEditModeReturnsToTheShelf() throws Exception {
        File file = shelfBook("h17_back", 1000L);
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        longPress(fragment, file);
        activity.onBackPressed();
        idle();
        assertEquals(BookShelfFragment.ShelfMode.Normal, fragment.shelfMode);
        assertNull(fragment.bottomLayout);
        assertFalse(activity.isFinishing());
    }

    /** Long press on the book's cell: edit mode with the bottom bar, which it returns. */
    private View longPress(BookShelfFragment fragment, File file) throws Exception {
        ViewGridBookShelf grid = fragment.gridShelf;
        int position = positionOf(grid, file.getAbsolutePath());
        assertTrue("book on the shelf", position >= 0);
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
        idle();
        assertEquals(BookShelfFragment.ShelfMode.Eidt_Drag, fragment.shelfMode);
        assertNotNull("bottom bar", fragment.bottomLayout);
        return fragment.bottomLayout;
    }

    @Test
    public void deletingWithTheBoxTickedRemovesTheFileToo() throws Exception {
        // deleting files needs the storage mounted (the app keeps the first answer)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageUtils.sdCardState = -1;
        File file = book(app.getExternalFilesDir(null), "shelf_book_gone.txt");
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = "shelf_book_gone";
        assertTrue(DBAdapter.getInstance().insertBook(item) > 0);
        ShelfSyncManager.getInstance().markDirty();

        BookShelfFragment fragment = (BookShelfFragment) shelf().mainTabFragment.getCurrentFragment();
        longPress(fragment, file).findViewWithTag(1).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        button(dialog, com.vellelor.iReaderFree.R.string.btn_ok).performClick();
        for (int i = 0; i < 100 && fragment.shelfMode != BookShelfFragment.ShelfMode.Normal; i++) {
            idle();
        }
        assertEquals(BookShelfFragment.ShelfMode.Normal, fragment.shelfMode);
        assertNull(DBAdapter.getInstance().queryBook(file.getAbsolutePath()));
        assertFalse("the file went with it", file.exists());
    }

    private File shelfBook(String name, long readTime) throws Exception {
        File file = book(app.getExternalFilesDir(null), name + ".txt");
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = name;
        item.mReadTime = readTime;
        assertTrue(DBAdapter.getInstance().insertBook(item) > 0);
        return file;
    }

    /** The edit bar's "more"; its sheet is then ready for a tap. */
    private static void more(View bar) throws Exception {
        // the shelf takes taps on its menus at most every half second
        Thread.sleep(600);
        Util_resetQuickClick();
        bar.findViewWithTag(5).performClick();
        idle();
        Thread.sleep(600);
        Util_resetQuickClick();
    }

    /** Edit bar, "more", "sort", then the sort of the given id. */
    private void sortBy(BookShelfFragment fragment, File book, int sortId) throws Exception {
        more(longPress(fragment, book));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(12).performClick();
        idle();
        Util_resetQuickClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(sortId).performClick();
        for (int i = 0; i < 100 && fragment.progressDialogHelper.isDialogProgressShown(); i++) {
            idle();
        }
        fragment.changeShelfMode(BookShelfFragment.ShelfMode.Normal, null, null);
        idle();
    }

    @Test
    public void sortByNameThenByTimeReordersTheShelf() throws Exception {
        File older = shelfBook("h8sort_a", 1000L);
        File newer = shelfBook("h8sort_b", 2000L);
        ShelfSyncManager.getInstance().markDirty();
        BookShelfFragment fragment = (BookShelfFragment) shelf().mainTabFragment.getCurrentFragment();
        ViewGridBookShelf grid = fragment.gridShelf;

        sortBy(fragment, older, com.vellelor.iReaderFree.R.id.bookshelf_sort_by_name);
        assertTrue("a before b", positionOf(grid, older.getAbsolutePath()) < positionOf(grid, newer.getAbsolutePath()));
        // a second choice is a new sort, not ignored
        sortBy(fragment, older, com.vellelor.iReaderFree.R.id.bookshelf_sort_by_time);
        assertTrue("last read first", positionOf(grid, newer.getAbsolutePath()) < positionOf(grid, older.getAbsolutePath()));
        // the reader and the shelf take the chosen sort as the time sort (a book read goes first)
        assertTrue(BookSHUtil.isTimeSort());
    }

    @Test
    public void bookDetailsFromTheMoreSheetShowTheSelectedBookAndClose() throws Exception {
        File file = shelfBook("i45_detail_a", 1000L);
        shelfBook("i45_detail_b", 2000L);
        ShelfSyncManager.getInstance().markDirty();
        BookShelfFragment fragment = (BookShelfFragment) shelf().mainTabFragment.getCurrentFragment();
        more(longPress(fragment, file));
        menuItem("书籍详情").performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View content = sheet.getWindow().getDecorView();
        assertTrue(RunningTasks.shown(content, "i45_detail_a"));
        assertTrue(RunningTasks.shown(content, "文件：" + file.getAbsolutePath()));
        RunningTasks.findText(content, "关闭").performClick();
        idle();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void selectedBooksGoIntoANewFolderThatOpensOnThem() throws Exception {
        File first = shelfBook("h17_fa", 1000L);
        File second = shelfBook("h17_fb", 2000L);
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        ViewGridBookShelf grid = fragment.gridShelf;
        moveTo(activity, fragment, first, second);
        // the panel's "new folder" bar, then the folder's name
        Util_resetQuickClick();
        touch(activity, MotionEvent.ACTION_DOWN, center(fragment.titleBarLayout));
        touch(activity, MotionEvent.ACTION_UP, center(fragment.titleBarLayout));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText("h17_folder");
        button(dialog, com.vellelor.iReaderFree.R.string.btn_ok).performClick();
        try {
            // the shelf leaves edit mode and reloads a little after the books moved
            for (int i = 0; i < 100 && fragment.shelfMode != BookShelfFragment.ShelfMode.Normal; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            assertEquals("h17_folder", DBAdapter.getInstance().queryBook(first.getAbsolutePath()).mClass);
            assertEquals("h17_folder", DBAdapter.getInstance().queryBook(second.getAbsolutePath()).mClass);
            assertFalse("正在处理… is gone", BookShelfFragment.getProgressDialogHelper(fragment).isDialogProgressShown());

            // the folder's cell opens on its two books
            Thread.sleep(600);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View cell = grid.getAdapter().getView(i, null, grid);
                if (cell instanceof BookImageView && "h17_folder".equals(((BookImageView) cell).getFolderName())) {
                    Util_resetQuickClick();
                    grid.performItemClick(cell, i, i);
                }
            }
            idle();
            ViewGridFolder page = (ViewGridFolder) fragment.folderPager.findViewById(fragment.folderPager.getCurrentItem());
            assertEquals("h17_folder", page.getmClassName());
            assertEquals(2, page.getAdapter().getCount());
        } finally {
            DBAdapter.getInstance().deleteBook(first.getAbsolutePath());
            DBAdapter.getInstance().deleteBook(second.getAbsolutePath());
            DBAdapter.getInstance().deleteFolderIfIsEmpty("h17_folder");
        }
    }

    /** "edit", a tap on each book to select it, then "move to", which shows the folder panel. */
    private void moveTo(ActivityBookShelf activity, BookShelfFragment fragment, File... books) throws Exception {
        Util_resetQuickClick();
        activity.findViewById(com.vellelor.iReaderFree.R.id.tv_bookshelf_edit).performClick();
        idle();
        for (File book : books) {
            int position = positionOf(fragment.gridShelf, book.getAbsolutePath());
            Util_resetQuickClick();
            fragment.gridShelf.performItemClick(fragment.gridShelf.getAdapter().getView(position, null, fragment.gridShelf), position, position);
            idle();
        }
        assertEquals(books.length, ClonedEditManager.getInstance().getEditSize());
        Thread.sleep(600);
        Util_resetQuickClick();
        fragment.bottomLayout.findViewWithTag(2).performClick();
        idle();
    }

    /** The cell, as the list's adapter builds it, of the folder of the given name. */
    private static BookImageView folderCell(android.widget.AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View cell = list.getAdapter().getView(i, null, list);
            if (cell instanceof BookImageView && name.equals(((BookImageView) cell).getFolderName())) {
                return (BookImageView) cell;
            }
        }
        return null;
    }

    @Test
    public void booksMovedIntoAnExistingFolderLeaveTheShelfForIt() throws Exception {
        File first = shelfBook("j48_ma", 1000L);
        File second = shelfBook("j48_mb", 2000L);
        File inside = folderBook("j48_mc", "j48_folder");
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        moveTo(activity, fragment, first, second);
        android.widget.AdapterView<?> folders = activity.findViewById(com.vellelor.iReaderFree.R.id.floder_only_grid_view);
        BookImageView folder = folderCell(folders, "j48_folder");
        Util_resetQuickClick();
        folders.performItemClick(folder, 0, 0); // the panel reads the folder from the cell
        try {
            assertTrue(BookShelfFragment.getProgressDialogHelper(fragment).isDialogProgressShown());
            RunningTasks.await(() -> fragment.shelfMode == BookShelfFragment.ShelfMode.Normal
                    && !BookShelfFragment.getProgressDialogHelper(fragment).isDialogProgressShown());
            assertEquals("j48_folder", DBAdapter.getInstance().queryBook(first.getAbsolutePath()).mClass);
            // the shelf shows the folder's cell with all three books
            RunningTasks.await(() -> folderCell(fragment.gridShelf, "j48_folder").childHolders.size() == 3);
        } finally {
            for (File book : new File[]{first, second, inside}) {
                DBAdapter.getInstance().deleteBook(book.getAbsolutePath());
            }
            DBAdapter.getInstance().deleteFolderIfIsEmpty("j48_folder");
        }
    }

    @Test
    public void longPressDragsABookToAnotherPlaceOnTheShelf() throws Exception {
        File first = shelfBook("h17_da", 1000L);
        File second = shelfBook("h17_db", 2000L);
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        ViewGridBookShelf grid = fragment.gridShelf;
        int a = positionOf(grid, first.getAbsolutePath());
        int b = positionOf(grid, second.getAbsolutePath());
        File moved = a < b ? second : first;
        File other = a < b ? first : second;
        // the finger rests on the later book until the long press, then carries it onto the earlier one
        int[] from = cellCenter(grid, Math.max(a, b));
        int[] to = cellCenter(grid, Math.min(a, b));
        touch(activity, MotionEvent.ACTION_DOWN, from);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(BookShelfFragment.ShelfMode.Eidt_Drag, fragment.shelfMode);
        touch(activity, MotionEvent.ACTION_MOVE, new int[]{(from[0] + to[0]) / 2, (from[1] + to[1]) / 2});
        assertTrue("its image follows the finger", find(activity.getWindow().getDecorView(), BookDragView.class).isShown());
        touch(activity, MotionEvent.ACTION_MOVE, to);
        touch(activity, MotionEvent.ACTION_UP, to);
        idle();
        assertEquals(Math.min(a, b), positionOf(grid, moved.getAbsolutePath()));
        assertEquals(Math.min(a, b) + 1, positionOf(grid, other.getAbsolutePath()));
        // the order is stored: the other book now comes later
        assertEquals(other.getAbsolutePath(),
                DBAdapter.getInstance().compareOrderByBookId(first.getAbsolutePath(), second.getAbsolutePath()));
        assertEquals(BookShelfFragment.ShelfMode.Edit_Normal, fragment.shelfMode);
    }

    @Test
    public void longPressReleasedInPlaceLetsTapsSelectMoreBooks() throws Exception {
        File first = shelfBook("h26_la", 1000L);
        File second = shelfBook("h26_lb", 2000L);
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        ViewGridBookShelf grid = fragment.gridShelf;
        int[] at = cellCenter(grid, positionOf(grid, first.getAbsolutePath()));
        touch(activity, MotionEvent.ACTION_DOWN, at);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        touch(activity, MotionEvent.ACTION_UP, at);
        idle();
        assertEquals(BookShelfFragment.ShelfMode.Edit_Normal, fragment.shelfMode);
        // a tap on the other book adds it to the selection
        int[] other = cellCenter(grid, positionOf(grid, second.getAbsolutePath()));
        Util_resetQuickClick();
        touch(activity, MotionEvent.ACTION_DOWN, other);
        touch(activity, MotionEvent.ACTION_UP, other);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 100));
        assertEquals(2, ClonedEditManager.getInstance().getEditSize());
        assertEquals("已选择2本", fragment.bookCountText.getText().toString());
        // the long press's drag is over: 完成 leaves edit mode
        ArrayList<View> finish = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(finish, "完成", View.FIND_VIEWS_WITH_TEXT);
        finish.get(0).performClick();
        assertEquals(BookShelfFragment.ShelfMode.Normal, fragment.shelfMode);
        // a second long press, in a new session, edits again with the held book selected
        idle();
        at = cellCenter(grid, positionOf(grid, second.getAbsolutePath()));
        touch(activity, MotionEvent.ACTION_DOWN, at);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        touch(activity, MotionEvent.ACTION_UP, at);
        idle();
        assertEquals(BookShelfFragment.ShelfMode.Edit_Normal, fragment.shelfMode);
        assertEquals(1, ClonedEditManager.getInstance().getEditSize());
        assertEquals("已选择1本", fragment.bookCountText.getText().toString());
    }

    @Test
    public void folderOpenedInEditModeLaysOut() throws Exception {
        File file = folderBook("i30_fa", "i30_folder");
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        try {
            Util_resetQuickClick();
            activity.findViewById(com.vellelor.iReaderFree.R.id.tv_bookshelf_edit).performClick();
            idle();
            // the folder's first open lays out its panel; the edit bar stays laid out in its place
            openFolder(fragment, "i30_folder");
            idle();
            assertTrue(fragment.editBarLayout.isShown());
        } finally {
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
            DBAdapter.getInstance().deleteFolderIfIsEmpty("i30_folder");
        }
    }

    /** A book on the shelf inside the folder named folder. */
    private File folderBook(String name, String folder) throws Exception {
        File file = book(app.getExternalFilesDir(null), name + ".txt");
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = name;
        item.mClass = folder;
        assertTrue(DBAdapter.getInstance().insertBook(item) > 0);
        return file;
    }

    /** A tap on the folder's cell; waits until its frame shows. */
    private void openFolder(BookShelfFragment fragment, String folder) throws Exception {
        ViewGridBookShelf grid = fragment.gridShelf;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (cell instanceof BookImageView && folder.equals(((BookImageView) cell).getFolderName())) {
                Util_resetQuickClick();
                grid.performItemClick(cell, i, i);
            }
        }
        RunningTasks.await(() -> fragment.folderFrame != null && fragment.folderFrame.isShown());
    }

    @Test
    public void anOpenFolderShowsItsBooksInCellsLikeTheShelfs() throws Exception {
        File first = folderBook("i41_fa", "i41_folder");
        File second = folderBook("i41_fb", "i41_folder");
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        try {
            openFolder(fragment, "i41_folder");
            RunningTasks.layOut(activity.getWindow().getDecorView());
            ViewGridFolder page = (ViewGridFolder) fragment.folderPager.findViewById(fragment.folderPager.getCurrentItem());
            // a cover with its name under it, as on the shelf
            View shelfCell = fragment.gridShelf.getChildAt(0);
            assertEquals(2, page.getChildCount());
            assertEquals(shelfCell.getHeight(), page.getChildAt(0).getHeight());
            assertEquals(shelfCell.getWidth(), page.getChildAt(0).getWidth());
        } finally {
            DBAdapter.getInstance().deleteBook(first.getAbsolutePath());
            DBAdapter.getInstance().deleteBook(second.getAbsolutePath());
            DBAdapter.getInstance().deleteFolderIfIsEmpty("i41_folder");
        }
    }

    @Test
    public void aBookDraggedOutOfAFolderIsBackOnTheShelf() throws Exception {
        File first = folderBook("i45_oa", "i45_out");
        File second = folderBook("i45_ob", "i45_out");
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        try {
            openFolder(fragment, "i45_out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ViewGridFolder page = (ViewGridFolder) fragment.folderPager.findViewById(fragment.folderPager.getCurrentItem());
            String dragged = ((BookImageView) page.getChildAt(0)).getHolderAt(0).mBookPath;
            // held, carried along the row (the folders' pager takes no part in it), then up out of
            // the folder's panel and let go over the dimmed shelf
            int[] from = center(page.getChildAt(0));
            int[] panel = new int[2];
            fragment.editLayout.getLocationInWindow(panel);
            int[] out = {from[0], panel[1] - 100};
            touch(activity, MotionEvent.ACTION_DOWN, from);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                    ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
            touch(activity, MotionEvent.ACTION_MOVE, new int[]{from[0] + 200, from[1]});
            assertTrue("its image follows the finger", find(fragment.folderFrame, BookDragView.class).isShown());
            touch(activity, MotionEvent.ACTION_MOVE, out);
            touch(activity, MotionEvent.ACTION_UP, out);
            RunningTasks.await(() -> !fragment.folderFrame.isShown());
            idle();
            assertTrue("on the shelf", positionOf(fragment.gridShelf, dragged) >= 0);
            // opened again (the shelf takes a tap on a cell at most every half second), the
            // folder shows the other book
            Thread.sleep(600);
            openFolder(fragment, "i45_out");
            RunningTasks.layOut(activity.getWindow().getDecorView());
            page = (ViewGridFolder) fragment.folderPager.findViewById(fragment.folderPager.getCurrentItem());
            assertTrue(page.isShown());
            assertEquals(1, page.getChildCount());
        } finally {
            DBAdapter.getInstance().deleteBook(first.getAbsolutePath());
            DBAdapter.getInstance().deleteBook(second.getAbsolutePath());
            DBAdapter.getInstance().deleteFolderIfIsEmpty("i45_out");
        }
    }

    @Test
    public void openFolderClosesByBackAndByATapOutside() throws Exception {
        File file = folderBook("i30_fb", "i30_close");
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        try {
            openFolder(fragment, "i30_close");
            activity.onBackPressed();
            RunningTasks.await(() -> fragment.folderFrame == null || !fragment.folderFrame.isShown());
            assertFalse(activity.isFinishing());

            // a tap on the dimmed shelf above the folder's panel (the shelf takes a tap on a cell
            // at most every half second)
            Thread.sleep(600);
            openFolder(fragment, "i30_close");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int[] panel = new int[2];
            fragment.editLayout.getLocationInWindow(panel);
            int[] above = {panel[0] + fragment.editLayout.getWidth() / 2, panel[1] - 20};
            touch(activity, MotionEvent.ACTION_DOWN, above);
            touch(activity, MotionEvent.ACTION_UP, above);
            RunningTasks.await(() -> fragment.folderFrame == null || !fragment.folderFrame.isShown());
            assertEquals(BookShelfFragment.ShelfMode.Normal, fragment.shelfMode);
        } finally {
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
            DBAdapter.getInstance().deleteFolderIfIsEmpty("i30_close");
        }
    }

    @Test
    public void tappingTheOpenFolderTitleRenamesTheFolder() throws Exception {
        File file = folderBook("i30_fr", "i30_old");
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        try {
            openFolder(fragment, "i30_old");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Util_resetQuickClick();
            fragment.titleText.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(fragment.editText.isShown());
            assertEquals("i30_old", fragment.editText.getText().toString());
            fragment.editText.setText("i30_new");
            // Back first saves the name, then closes the folder
            activity.onBackPressed();
            RunningTasks.await(() -> !fragment.editText.isShown());
            activity.onBackPressed();
            RunningTasks.await(() -> fragment.folderFrame == null || !fragment.folderFrame.isShown());
            assertEquals("i30_new", DBAdapter.getInstance().queryBook(file.getAbsolutePath()).mClass);
            // the shelf reloads its list in the background; then the folder's cell has the new name
            ViewGridBookShelf grid = fragment.gridShelf;
            RunningTasks.await(() -> {
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    View cell = grid.getAdapter().getView(i, null, grid);
                    if (cell instanceof BookImageView && "i30_new".equals(((BookImageView) cell).getFolderName())) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
            DBAdapter.getInstance().deleteFolderIfIsEmpty("i30_old");
            DBAdapter.getInstance().deleteFolderIfIsEmpty("i30_new");
        }
    }

    @Test
    public void editAfterAFolderWasOpenedShowsTheEditBarAndItsCount() throws Exception {
        File inFolder = folderBook("i30_fc", "i30_then_edit");
        File loose = shelfBook("i30_loose", 1000L);
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        ViewGridBookShelf grid = fragment.gridShelf;
        try {
            openFolder(fragment, "i30_then_edit");
            activity.onBackPressed();
            RunningTasks.await(() -> fragment.folderFrame == null);
            Util_resetQuickClick();
            activity.findViewById(com.vellelor.iReaderFree.R.id.tv_bookshelf_edit).performClick();
            idle();
            assertEquals(BookShelfFragment.ShelfMode.Edit_Normal, fragment.shelfMode);
            // a tap on the loose book selects it; the bar, in the tool row's place, says so
            int position = positionOf(grid, loose.getAbsolutePath());
            Util_resetQuickClick();
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
            idle();
            assertTrue(RunningTasks.shown(activity.getWindow().getDecorView(), "已选择1本"));
            assertEquals(fragment.toolLayoutHeight, fragment.editBarLayout.getHeight());
        } finally {
            DBAdapter.getInstance().deleteBook(inFolder.getAbsolutePath());
            DBAdapter.getInstance().deleteFolderIfIsEmpty("i30_then_edit");
        }
    }

    @Test
    public void deletingABookWhoseFileIsGoneTakesItsCell() throws Exception {
        File file = shelfBook("i30_gone", 1000L);
        file.delete();
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        ViewGridBookShelf grid = fragment.gridShelf;
        // a tap on it offers to delete it; 确定 takes its cell at once
        int position = positionOf(grid, file.getAbsolutePath());
        Util_resetQuickClick();
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
        button(ShadowDialog.getLatestDialog(), com.vellelor.iReaderFree.R.string.btn_ok).performClick();
        idle();
        assertNull(DBAdapter.getInstance().queryBook(file.getAbsolutePath()));
        assertEquals(-1, positionOf(grid, file.getAbsolutePath()));
    }

    @Test
    public void aFilterRowLeavesTheBooksOfItsTypeAndAllBringsThemBack() throws Exception {
        File local = shelfBook("j45_local", 1000L);
        File store = book(app.getExternalFilesDir(null), "j45_store.txt");
        BookItem item = new BookItem();
        item.mFile = store.getAbsolutePath();
        item.mName = "j45_store";
        item.mBookID = 4545; // a store book, not a local one
        assertTrue(DBAdapter.getInstance().insertBook(item) > 0);
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        ViewGridBookShelf grid = ((BookShelfFragment) activity.mainTabFragment.getCurrentFragment()).gridShelf;
        TextView filter = activity.findViewById(com.vellelor.iReaderFree.R.id.tv_bookshelf_filter);
        try {
            chooseFilter(filter, "本地");
            assertEquals("本地", filter.getText().toString());
            assertTrue(positionOf(grid, local.getAbsolutePath()) >= 0);
            assertEquals(-1, positionOf(grid, store.getAbsolutePath()));
            chooseFilter(filter, "全部");
            assertEquals("筛选", filter.getText().toString());
            assertTrue(positionOf(grid, local.getAbsolutePath()) >= 0);
            assertTrue(positionOf(grid, store.getAbsolutePath()) >= 0);
        } finally {
            ShelfSyncManager.getInstance().setFilterType(0);
        }
    }

    @Test
    public void aBookReadPartwayIsUnderReadingAndShowsItsPercentAnUnreadOneUnderUnread() throws Exception {
        allowAllFiles();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File read = BookBrowserTxtTest.writeBook("j48_read.txt", 3, 300);
        File unread = shelfBook("j48_unread", 1000L);
        added.add(read.getAbsolutePath());
        BookItem item = new BookItem();
        item.mFile = read.getAbsolutePath();
        item.mName = "j48_read";
        assertTrue(DBAdapter.getInstance().insertBook(item) > 0);
        ShelfSyncManager.getInstance().markDirty();
        RunningTasks.onTop(ActivityBookShelf.class);
        ActivityBookShelf activity = shelf();
        ViewGridBookShelf grid = ((BookShelfFragment) activity.mainTabFragment.getCurrentFragment()).gridShelf;
        // the shelf opens the book; two pages on, then Back to the shelf
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the shelf's first start may have opened another page before
        }
        int position = positionOf(grid, read.getAbsolutePath());
        Util_resetQuickClick();
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        RunningTasks.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shelfController.pause().stop();
        RunningTasks.onTop(Activity_BookBrowser_TXT.class);
        Activity_BookBrowser_TXT reader = BookBrowserTxtTest.open(shadowOf(activity).getNextStartedActivity());
        BookBrowserTxtTest.swipeLeft(BookBrowserTxtTest.pageView(reader.bookBrowserFragment));
        idle();
        BookBrowserTxtTest.swipeLeft(BookBrowserTxtTest.pageView(reader.bookBrowserFragment));
        idle();
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(reader.isFinishing());
        RunningTasks.onTop(ActivityBookShelf.class);
        shelfController.restart().resume();
        idle();
        // under the names: the percent read, and 未读
        String status = ((BookImageView) grid.getAdapter().getView(positionOf(grid, read.getAbsolutePath()), null, grid)).readPosition;
        assertTrue(status, status.matches("读到\\d+\\.\\d%"));
        assertEquals("未读", ((BookImageView) grid.getAdapter().getView(positionOf(grid, unread.getAbsolutePath()), null, grid)).readPosition);
        TextView filter = activity.findViewById(com.vellelor.iReaderFree.R.id.tv_bookshelf_filter);
        try {
            chooseFilter(filter, "在读");
            assertTrue(positionOf(grid, read.getAbsolutePath()) >= 0);
            assertEquals(-1, positionOf(grid, unread.getAbsolutePath()));
            chooseFilter(filter, "未读");
            assertEquals(-1, positionOf(grid, read.getAbsolutePath()));
            assertTrue(positionOf(grid, unread.getAbsolutePath()) >= 0);
        } finally {
            ShelfSyncManager.getInstance().setFilterType(0);
        }
    }

    /** 筛选, then the panel's row; the tap closes the panel. */
    private static void chooseFilter(TextView filter, String row) throws Exception {
        Util_resetQuickClick();
        filter.performClick();
        idle();
        menuItem(row).performClick();
        idle();
        assertFalse("the panel closes", ShadowDialog.getLatestDialog().isShowing());
    }

    /** Window coordinates of the middle of the grid's cell at position. */
    private static int[] cellCenter(ViewGridBookShelf grid, int position) {
        return center(grid.getChildAt(position - grid.getFirstVisiblePosition()));
    }

    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static void touch(ActivityBookShelf activity, int action, int[] at) {
        MotionEvent event = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android 11+: importing and opening files needs all-files access. */
    private void allowAllFiles() {
        int uid = android.os.Binder.getCallingUid();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("storage");
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.strOpToOp("android:manage_external_storage"), uid,
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** "+" on the shelf's bar, then the menu row of the given text. */
    private static void addMenu(ActivityBookShelf activity, String row) throws Exception {
        Util_resetQuickClick();
        activity.getWindow().getDecorView().findViewWithTag(com.vellelor.iReaderFree.R.id.actionbar_bookshelf_plus).performClick();
        idle();
        Util_resetQuickClick();
        menuItem(row).performClick();
        idle();
    }

    @Test
    public void addMenuImportsBookFromPhoneAndTheShelfShowsIt() throws Exception {
        allowAllFiles();
        File file = book(new File(Environment.getExternalStorageDirectory(), "Download"), "phone_book.txt");

        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        addMenu(activity, "本地导入");
        assertTrue(activity.getCoverFragmentManager().getTopFragment() instanceof LocalBookFragment);
        ListView list = find(activity.getCoverFragmentManager().getTopFragment().getView(), ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("phone_book.txt", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        idle();
        BookItem item = DBAdapter.getInstance().queryBook(file.getAbsolutePath());
        assertNotNull("put on the shelf", item);
        assertEquals("phone_book", item.mName);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
        // back from the reader and the import page: the shelf shows the book
        activity.onBackPressed();
        idle();
        assertTrue("on the shelf", positionOf(fragment.gridShelf, file.getAbsolutePath()) >= 0);
    }

    @Test
    public void importedPdfIsStoredAsPdfAndOpenedByItsKind() throws Exception {
        allowAllFiles();
        RunningTasks.onTop(ActivityBookShelf.class);
        File file = book(new File(Environment.getExternalStorageDirectory(), "Download"), "phone_doc.pdf");
        ActivityBookShelf activity = shelf();
        addMenu(activity, "本地导入");
        ListView list = find(activity.getCoverFragmentManager().getTopFragment().getView(), ListView.class);
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(12, DBAdapter.getInstance().queryBook(file.getAbsolutePath()).mType);
        // no text reader: the PDF reader's plugin is asked for first
        assertNull(shadowOf(app).getNextStartedActivity());
        ArrayList<View> prompt = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(prompt,
                app.getString(com.vellelor.iReaderFree.R.string.install_pdf_plugin), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(prompt.isEmpty());
    }

    @Test
    public void importedEpubOpensInTheReader() throws Exception {
        allowAllFiles();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = epub(new File(Environment.getExternalStorageDirectory(), "Download"), "phone_book.epub");
        ActivityBookShelf activity = shelf();
        addMenu(activity, "本地导入");
        ListView list = find(activity.getCoverFragmentManager().getTopFragment().getView(), ListView.class);
        list.performItemClick(null, 0, 0);
        idle();
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), reader.getStringExtra(Activity_BookBrowser_TXT.filePathKey));
        // the reader shows the first chapter's text; a page on is the second chapter
        RunningTasks.onTop(Activity_BookBrowser_TXT.class);
        BookBrowserFragment f = BookBrowserTxtTest.open(reader).bookBrowserFragment;
        assertEquals(2, f.layoutCore.getCatalogCount());
        assertEquals("第一章", f.layoutCore.getChapterNameCur());
        assertEquals("很久以前。", f.layoutCore.getPageContent());
        BookBrowserTxtTest.swipeLeft(BookBrowserTxtTest.pageView(f));
        idle();
        assertEquals("第二章", f.layoutCore.getChapterNameCur());
        assertEquals("后来。", f.layoutCore.getPageContent());
    }

    /** An EPUB of two chapters: container.xml names the OPF, whose spine orders the chapters' xhtml. */
    private File epub(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        String[][] entries = {{"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><manifest>"
                        + "<item id=\"c2\" href=\"text/two.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"c1\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                        + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
                {"OEBPS/text/one.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>书</title></head>\n<body>\n  <h1>第一章</h1>\n  <p>很久以前。</p>\n</body></html>"},
                {"OEBPS/text/two.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>书</title></head>\n<body>\n  <h1>第二章</h1>\n  <p>后来。</p>\n</body></html>"}};
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes("UTF-8"));
            }
        }
        added.add(file.getAbsolutePath());
        return file;
    }

    /** A notebook page of 300 x 600 whose strokes (its drawn picture) are a line down at x. */
    private static void notebookPage(File dir, String page, int color, int x) throws Exception {
        new File(dir, page).mkdirs();
        Bitmap strokes = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        Paint pen = new Paint();
        pen.setColor(color);
        pen.setStrokeWidth(20);
        new Canvas(strokes).drawLine(x, 0, x, 600, pen);
        try (FileOutputStream out = new FileOutputStream(new File(dir, page + "/draw.png"))) {
            strokes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FILE.writeFile(("{\"wid\":300,\"hei\":600,\"drawImg\":{\"id\":1,\"md5\":\"" + page + "\",\"left\":0,\"top\":0,"
                + "\"right\":300,\"bottom\":600,\"name\":\"" + page + "/draw.png\",\"picOri\":0,\"coordOri\":0}}").getBytes("UTF-8"),
                new File(dir, page + "/page.json").getAbsolutePath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void importedNotebookShowsItsPagesDrawnAndItsPageListOpensAPage() throws Exception {
        allowAllFiles();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/notes");
        notebookPage(dir, "p1", Color.BLACK, 50);
        notebookPage(dir, "p2", Color.BLUE, 250);
        File meta = new File(dir, "notes.hwn");
        FILE.writeFile(("{\"version\":1,\"id\":\"i30_notes\",\"author\":\"me\",\"creTime\":1,\"lmTime\":2,\"creator\":\"pen\","
                + "\"page\":[\"p1/page.json\",\"p2/page.json\"]}").getBytes("UTF-8"), meta.getAbsolutePath());
        added.add(meta.getAbsolutePath());
        NotePageBitmapUtil.deleteBitmapFile("i30_notes", true);

        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        addMenu(activity, "本地导入");
        ListView list = find(activity.getCoverFragmentManager().getTopFragment().getView(), ListView.class);
        assertEquals("notes.hwn", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(29, DBAdapter.getInstance().queryBook(meta.getAbsolutePath()).mType);
        assertEquals(ActivityBookBrowserNotebook.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // back on the shelf, the notebook opens from there
        activity.onBackPressed();
        idle();
        int position = positionOf(fragment.gridShelf, meta.getAbsolutePath());
        Util_resetQuickClick();
        fragment.gridShelf.performItemClick(fragment.gridShelf.getAdapter().getView(position, null, fragment.gridShelf), position, position);
        RunningTasks.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ActivityController<ActivityBookBrowserNotebook> opened = Robolectric.buildActivity(ActivityBookBrowserNotebook.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        ActivityBookBrowserNotebook reader = opened.get();

        View screen = reader.getWindow().getDecorView();
        ScrollView scroll = find(screen, ScrollView.class);
        LinearLayout pages = (LinearLayout) scroll.getChildAt(0);
        RunningTasks.await(() -> pages.getChildCount() == 2 && ((ImageView) pages.getChildAt(0)).getDrawable() != null
                && ((ImageView) pages.getChildAt(1)).getDrawable() != null);
        Bitmap first = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        Bitmap second = ((BitmapDrawable) ((ImageView) pages.getChildAt(1)).getDrawable()).getBitmap();
        assertEquals(Color.BLACK, first.getPixel(50, 300));
        assertEquals(Color.WHITE, first.getPixel(250, 300));
        assertEquals(Color.BLUE, second.getPixel(250, 300));
        assertEquals(Color.WHITE, second.getPixel(50, 300));

        // 目录 lists both pages; the second one's row scrolls to it and closes the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RunningTasks.findText(screen, "目录").performClick();
        idle();
        WindowUINotebookChapList window = find(screen, WindowUINotebookChapList.class);
        assertEquals(2, window.chapListView.getAdapter().getCount());
        // the list lies on its panel, not on the dimmed page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        int[] at = new int[2];
        window.chapListView.getLocationInWindow(at);
        assertEquals(app.getResources().getColor(com.vellelor.iReaderFree.R.color.menu_color_list_bg),
                shown.getPixel(at[0] + window.chapListView.getWidth() / 2, at[1] + window.chapListView.getHeight() - 10));
        window.chapListView.performItemClick(null, 1, 1);
        RunningTasks.await(() -> find(screen, WindowUINotebookChapList.class) == null);
        assertTrue(pages.getChildAt(1).getTop() > 0);
        assertEquals(pages.getChildAt(1).getTop(), scroll.getScrollY());
        // the reader closes and releases its engine
        opened.pause().stop().destroy();
    }

    @Test
    public void aNotebookThatCannotBeReadTellsWhereItIsInsteadOfOpening() throws Exception {
        // a notebook whose file holds no notebook data: its note info can't be read
        File file = book(app.getExternalFilesDir(null), "i12_unread.hwn");
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = "i12_unread";
        item.mType = 29;
        assertTrue(DBAdapter.getInstance().insertBook(item) > 0);
        ShelfSyncManager.getInstance().markDirty();
        RunningTasks.onTop(ActivityBookShelf.class); // the app's dialogs go to the screen on top
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        int position = positionOf(fragment.gridShelf, file.getAbsolutePath());
        Util_resetQuickClick();
        fragment.gridShelf.performItemClick(fragment.gridShelf.getAdapter().getView(position, null, fragment.gridShelf), position, position);
        idle();
        assertTrue(RunningTasks.onScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), file.getAbsolutePath()));
    }

    @Test
    public void cancellingTheRepairOfABookThatFailedToOpenLastTimeDoesNotAskAgain() throws Exception {
        allowAllFiles();
        File file = book(app.getExternalFilesDir(null), "k31_failed.txt");
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = "k31_failed";
        item.mType = 10;
        assertTrue(DBAdapter.getInstance().insertBook(item) > 0);
        // the marker a failed open leaves behind
        File marker = new File(com.torbedor.iReader.app.PATH.getBookNameCheckOpenFail(file.getAbsolutePath()));
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile() || marker.exists());
        ShelfSyncManager.getInstance().markDirty();
        RunningTasks.onTop(ActivityBookShelf.class); // the app's dialogs go to the screen on top
        try {
            BookShelfFragment fragment = (BookShelfFragment) shelf().mainTabFragment.getCurrentFragment();
            int position = positionOf(fragment.gridShelf, file.getAbsolutePath());
            Util_resetQuickClick();
            fragment.gridShelf.performItemClick(fragment.gridShelf.getAdapter().getView(position, null, fragment.gridShelf), position, position);
            idle();
            Dialog repair = ShadowDialog.getLatestDialog();
            RunningTasks.findText(repair.getWindow().getDecorView(), app.getString(com.vellelor.iReaderFree.R.string.btn_cancel)).performClick();
            idle();
            assertFalse("the book opens as it is", ShadowDialog.getLatestDialog().isShowing());
        } finally {
            marker.delete();
        }
    }

    @Test
    public void theEmptyShelfsButtonUnderAFilterBringsAllBooksBack() throws Exception {
        File unread = shelfBook("k39_unread", 1000L);
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        TextView filter = activity.findViewById(com.vellelor.iReaderFree.R.id.tv_bookshelf_filter);
        try {
            chooseFilter(filter, "在读");
            assertTrue("nothing read: the empty shelf", fragment.emptyView.isShown());
            Util_resetQuickClick();
            fragment.emptyView.goView.performClick();
            RunningTasks.await(() -> positionOf(fragment.gridShelf, unread.getAbsolutePath()) >= 0);
            assertEquals("筛选", filter.getText().toString());
        } finally {
            ShelfSyncManager.getInstance().setFilterType(0);
        }
    }

    @Test
    public void wifiTransferServesItsPageAndPutsAnUploadOnTheShelf() throws Exception {
        allowAllFiles();
        ActivityBookShelf activity = shelf();
        addMenu(activity, "WiFi传书");
        Intent wifi = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiSendActivity.class.getName(), wifi.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<WifiSendActivity> send =
                Robolectric.buildActivity(WifiSendActivity.class, wifi).setup();
        try {
            ArrayList<View> found = new ArrayList<>();
            send.get().getWindow().getDecorView().findViewsWithText(found, "http://", View.FIND_VIEWS_WITH_TEXT);
            String text = ((TextView) found.get(0)).getText().toString();
            String address = text.substring(text.indexOf("http://"));
            assertTrue(address, address.matches("http://[0-9.]+:10123"));

            java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(address + "/").openConnection();
            assertEquals(200, page.getResponseCode());
            assertTrue(new java.util.Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("WiFi传书"));

            // the page's form, as a browser posts it
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(address + "/upload").openConnection();
            post.setInstanceFollowRedirects(false);
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyzzy");
            byte[] content = "第一章\n从电脑来。\n".getBytes("UTF-8");
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            body.write(("--xyzzy\r\nContent-Disposition: form-data; name=\"file\"; filename=\"wifi_book.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
            body.write(content);
            body.write("\r\n--xyzzy--\r\n".getBytes("UTF-8"));
            post.getOutputStream().write(body.toByteArray());
            assertEquals(303, post.getResponseCode());

            File received = new File(com.torbedor.iReader.app.PATH.getBookDir(), "wifi_book.txt");
            added.add(received.getAbsolutePath());
            for (int i = 0; i < 100 && DBAdapter.getInstance().queryBook(received.getAbsolutePath()) == null; i++) {
                idle();
            }
            assertEquals(new String(content, "UTF-8"), new String(java.nio.file.Files.readAllBytes(received.toPath()), "UTF-8"));
            assertNotNull("on the shelf", DBAdapter.getInstance().queryBook(received.getAbsolutePath()));
        } finally {
            send.pause().stop().destroy();
        }
    }

    @Test
    public void aLongPullDownOpensTheSimilarBooksAShortOneDoesNot() throws Exception {
        shelfBook("i45_pull", 1000L);
        ShelfSyncManager.getInstance().markDirty();
        ActivityBookShelf activity = shelf();
        BookShelfFragment fragment = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        shadowOf(app).clearNextStartedActivities(); // what the start itself opened
        Util_resetQuickClick();
        pull(activity, center(fragment.gridShelf), 100);
        assertNull("a short pull only opens the head", shadowOf(app).getNextStartedActivity());
        pull(activity, center(fragment.gridShelf), 480);
        // a local book has no similar books cached: the insert page
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(com.torbedor.iReader.ui.activity.ActivityContainer.class.getName(), page.getComponent().getClassName());
        assertEquals("plugin://pluginwebdiff_group/InsertBookFragment", page.getStringExtra("url"));
    }

    /** A finger put down at from, moved down by distance in steps of 40 px, then lifted. */
    private static void pull(ActivityBookShelf activity, int[] from, int distance) {
        touch(activity, MotionEvent.ACTION_DOWN, from);
        for (int y = 40; y <= distance; y += 40) {
            touch(activity, MotionEvent.ACTION_MOVE, new int[]{from[0], from[1] + y});
        }
        touch(activity, MotionEvent.ACTION_UP, new int[]{from[0], from[1] + distance});
    }

    @Test
    public void headerShowsReadingTimeAndSignInAsksToLogIn() throws Exception {
        RunningTasks.onTop(ActivityBookShelf.class);
        ActivityBookShelf activity = shelf();
        // no reading-time data from the server yet: zero minutes this week
        TextView readTime = activity.findViewById(com.vellelor.iReaderFree.R.id.tv_read_time_by_week);
        assertEquals("本周阅读0分钟", readTime.getText().toString());
        assertTrue("shown, not the edit bar", readTime.isShown());
        // with the server's reading time, the card opens its page
        BookshelfDigestController.getInstance().readTimeData = ReadingTimeInfo.parse(
                "{\"code\":0,\"body\":{\"activityId\":\"7\",\"jumpUrl\":\"http://127.0.0.1:18080/readtime\"}}");
        try {
            Util_resetQuickClick();
            readTime.performClick();
            idle();
            Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(com.torbedor.iReader.online.ui.ActivityWeb.class.getName(), web.getComponent().getClassName());
            assertEquals("http://127.0.0.1:18080/readtime", web.getStringExtra("url"));
        } finally {
            BookshelfDigestController.getInstance().readTimeData = null;
        }

        // signing in without an account leads to the login screen
        Util_resetQuickClick();
        activity.getWindow().getDecorView().findViewWithTag(com.vellelor.iReaderFree.R.id.actionbar_bookshelf_sign).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.torbedor.iReader.account.Login.ui.LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void Util_resetQuickClick() {
        com.torbedor.iReader.tools.Util.resetLastClickTime();
    }

    private static View menuItem(String name) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }
}
