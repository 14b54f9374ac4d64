package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.vellelor.iReader.RunningTasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.BookUtils;
import app.core.CartoonTaskManager;

/** A comic whose chapters are on the device (zip or folder of images) opens and shows its pages. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCartoonTest {
    private static final String BOOK = "7001";

    @After
    public void tearDown() {
        FILE.deleteDirectory(new File(PATH.getBookCartoonDir() + BOOK));
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static ActivityCartoon open(int chapter) {
        return open(chapter, 1);
    }

    private static ActivityCartoon open(int chapter, int page) {
        // the shelf opens a comic at its read position ("chapter,page") this way
        RunningTasks.onTop(ActivityAbout.class);
        ActivityAbout shelf = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        BookUtils.openCartoon(Integer.parseInt(BOOK), chapter, page, 6);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        RunningTasks.onTop(ActivityCartoon.class);
        return Robolectric.buildActivity(ActivityCartoon.class, intent).setup().get();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static Bitmap pageBitmap(ActivityCartoon activity) {
        android.view.ViewGroup group = activity.listView.getVisibility() == android.view.View.VISIBLE
                ? activity.listView : activity.viewPager;
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            Bitmap bitmap = ((com.torbedor.iReader.cartoon.view.CartoonPageView) group.getChildAt(i)).getPageBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /** Chapter 1 of the book: a zip of three pages, stored where the reader looks for it. */
    private static void zipChapter() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(PATH.getPaintPath(BOOK, "1")))) {
            for (int i = 3; i >= 1; i--) {
                zip.putNextEntry(new ZipEntry("p" + i + ".png"));
                zip.write(png(0xFF000000 | i * 40));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write("not a page".getBytes());
            zip.closeEntry();
        }
    }

    /** Chapter 2 of the book: a folder of two pages. */
    private static void folderChapter() throws Exception {
        File dir = new File(PATH.getPaintPath(BOOK, "2"));
        assertTrue(dir.mkdirs());
        for (int i = 1; i <= 2; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "0" + i + ".png"))) {
                out.write(png(0xFFFF0000));
            }
        }
    }

    /** Deleting a comic deletes its cached pages and DRM files, not those of a comic whose id starts alike. */
    @Test
    public void anotherComicsFilesAreNotListedForDeletion() throws Exception {
        File[] files = {new File(PATH.getCartoonCacheDir(), BOOK + "_1_1.zypg"), new File(PATH.getCartoonCacheDir(), BOOK + "0_1_1.zypg"),
                new File(PATH.getDRMDir(), BOOK + ".zip"), new File(PATH.getDRMDir(), BOOK + "0.zip")};
        for (File file : files) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile() || file.isFile());
        }
        assertEquals(Collections.singletonList(files[0].getPath()), CartoonHelper.getOggPathList(Integer.parseInt(BOOK)));
        assertEquals(Collections.singletonList(files[2].getPath()), CartoonHelper.getZipPathList(Integer.parseInt(BOOK)));
    }

    @Test
    public void zipChapterShowsItsPages() throws Exception {
        zipChapter();
        final ActivityCartoon activity = open(1);
        waitFor(() -> activity.paintHeads.get(1) != null);
        CartoonPaintHead head = activity.paintHeads.get(1);
        assertNotNull("chapter head loaded", head);
        assertEquals(3, head.getPageSize());
        assertEquals("p1.png", head.getPage(0).source);
        assertNotNull(CartoonTaskManager.getInstance().getPaintHead(PATH.getCartoonPaintHeadPath(BOOK, "1")));
        // the page on screen gets its picture from the zip
        waitFor(() -> pageBitmap(activity) != null);
        Bitmap shown = pageBitmap(activity);
        assertNotNull("page image shown", shown);
        assertEquals(40, shown.getWidth());
        activity.finish();
    }

    @Test
    public void folderChapterIsListedAndMissingChapterFails() throws Exception {
        folderChapter();
        final ActivityCartoon activity = open(2);
        waitFor(() -> activity.paintHeads.get(2) != null);
        assertEquals(2, activity.paintHeads.get(2).getPageSize());
        activity.finish();

        // a chapter before it that is not on the device would have to be downloaded: it takes the failure path
        ShadowToast.reset();
        final ActivityCartoon missing = open(1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.vellelor.iReaderFree.R.string.chapter_page_load_error),
                ShadowToast.getTextOfLatestToast());
        assertNull(missing.paintHeads.get(1));
        assertNull(CartoonTaskManager.getInstance().getPaintHead(PATH.getCartoonPaintHeadPath(BOOK, "1")));
    }

    @Test
    public void aLoadedPageOfALaterChapterIsNotTakenForTheFirstChapter() throws Exception {
        folderChapter();
        ShadowToast.reset();
        final ActivityCartoon activity = open(2);
        waitFor(() -> pageBitmap(activity) != null);
        assertNotNull(pageBitmap(activity));
        assertFalse(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(
                com.vellelor.iReaderFree.R.string.tip_already_first_chapter)));
        assertFalse(activity.hasFirstChapterTip);
        activity.finish();
    }

    @Test
    public void opensAtTheSavedPage() throws Exception {
        zipChapter();
        // the reader taps the book on the shelf: the screen opens in touch mode
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        final ActivityCartoon activity = open(1, 2);
        RunningTasks.await(() -> pageBitmap(activity) != null);
        // the screen at 1080x1920: the saved page 2 is the list's first row, not the chapter's top
        RunningTasks.layOut(activity.getWindow().getDecorView());
        View top = activity.listView.getChildAt(0);
        CartoonPaintHead.CartoonPage page = (CartoonPaintHead.CartoonPage) top.getTag(com.vellelor.iReaderFree.R.id.tag_key);
        assertEquals(2, page.pageId);
        activity.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScreenDrawsThePagesPicture() throws Exception {
        zipChapter();
        folderChapter();
        final ActivityCartoon activity = open(1);
        waitFor(() -> ((CartoonPageView) activity.listView.getChildAt(0)).getBitmap() != null);
        // the screen drawn at 1080x1920: the list lays its rows out anew, the first still shows page 1
        View screen = activity.getWindow().getDecorView();
        RunningTasks.layOut(screen);
        Bitmap drawn = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        View page = activity.listView.getChildAt(0);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        assertEquals(0xFF000028, drawn.getPixel(540, at[1] + page.getHeight() / 2));
        activity.finish();
    }

    private static void touch(View view, int action, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void middleTapOpensTheMenuAndASwipeTurnsThePage() throws Exception {
        zipChapter();
        final ActivityCartoon activity = open(1);
        waitFor(() -> pageBitmap(activity) != null);
        // the comic opens scrolling down its pages
        CartoonListView pages = activity.listView;
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(0, pages.getFirstVisiblePosition());
        int height = pages.getChildAt(0).getHeight();

        // a tap in the middle of the page: the menu
        long t = SystemClock.uptimeMillis();
        touch(pages, MotionEvent.ACTION_DOWN, height / 2f, t);
        touch(pages, MotionEvent.ACTION_UP, height / 2f, t + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull("menu open", activity.readWindow);
        assertTrue(activity.getWindowControl().canCloseMenu());
        activity.getWindowControl().dissmiss(900000000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // a swipe up the screen: the pages move on to the next one
        int bottom = pages.getHeight() - 1;
        t = SystemClock.uptimeMillis();
        touch(pages, MotionEvent.ACTION_DOWN, bottom, t);
        for (int i = 1; i <= 10; i++) {
            touch(pages, MotionEvent.ACTION_MOVE, bottom - i * bottom / 10f, t + i * 40);
        }
        touch(pages, MotionEvent.ACTION_UP, 0, t + 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(pages.getChildAt(0).getTop() < 0);
        assertTrue(pages.getLastVisiblePosition() >= 1);
        activity.finish();
    }

    @Test
    public void theMenusSliderSpansItsBarBetweenTheChapterButtons() throws Exception {
        zipChapter();
        final ActivityCartoon activity = open(1);
        waitFor(() -> pageBitmap(activity) != null);
        openMenu(activity);
        View pre = activity.readWindow.findViewById(com.vellelor.iReaderFree.R.id.pre_text);
        View slider = activity.readWindow.findViewById(com.vellelor.iReaderFree.R.id.line_seekbar);
        View next = activity.readWindow.findViewById(com.vellelor.iReaderFree.R.id.next_text);
        assertTrue(RunningTasks.onScreen(pre));
        assertTrue(RunningTasks.onScreen(slider));
        assertTrue(RunningTasks.onScreen(next));
        // one row: 上一章, the slider over most of the bar, 下一章
        int[] p = new int[2];
        int[] s = new int[2];
        int[] n = new int[2];
        pre.getLocationOnScreen(p);
        slider.getLocationOnScreen(s);
        next.getLocationOnScreen(n);
        assertTrue(p[0] + pre.getWidth() <= s[0] && s[0] + slider.getWidth() <= n[0]);
        assertTrue(slider.getWidth() > 1080 / 2);
        int row = s[1] + slider.getHeight() / 2;
        assertTrue(p[1] < row && row < p[1] + pre.getHeight() && n[1] < row && row < n[1] + next.getHeight());
        activity.finish();
    }

    /** The menu as a reader opens it: a tap in the middle of the page. */
    private static void openMenu(ActivityCartoon activity) {
        float middle = activity.listView.getChildAt(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(activity.listView, MotionEvent.ACTION_DOWN, middle, t);
        touch(activity.listView, MotionEvent.ACTION_UP, middle, t + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theMenusCatalogueListsTheChaptersAndARowsTapShowsItsChapter() throws Exception {
        zipChapter();
        folderChapter();
        final ActivityCartoon activity = open(1);
        waitFor(() -> pageBitmap(activity) != null);
        openMenu(activity);
        // 目录: the item's row takes the tap
        ((View) RunningTasks.findText(activity.readWindow, "目录").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("chapter list opened", intent);
        RunningTasks.onTop(ActivityCartoonChapters.class);
        final ActivityCartoonChapters chapters = Robolectric.buildActivity(ActivityCartoonChapters.class, intent).setup().get();
        final ListView list = chapters.findViewById(com.vellelor.iReaderFree.R.id.chapter_list);
        RunningTasks.await(() -> list.getAdapter() != null);
        // under the book's name its two chapters, the one being read marked
        View screen = chapters.getWindow().getDecorView();
        assertTrue(RunningTasks.onScreen(screen, intent.getStringExtra("bookName")));
        assertTrue(RunningTasks.onScreen(screen, "第 1 话"));
        assertTrue(RunningTasks.onScreen(screen, "第 2 话"));
        assertEquals(2, list.getCount());
        int accent = chapters.getResources().getColor(com.vellelor.iReaderFree.R.color.color_common_text_accent);
        assertEquals(accent, ((TextView) RunningTasks.findText(screen, "第 1 话")).getCurrentTextColor());
        assertTrue(accent != ((TextView) RunningTasks.findText(screen, "第 2 话")).getCurrentTextColor());

        // a tap on chapter 2: the list closes, the reader shows chapter 2's red pages
        list.performItemClick(RunningTasks.findText(screen, "第 2 话"), 1, 1);
        assertTrue(chapters.isFinishing());
        Intent chapter = shadowOf(chapters).getNextStartedActivity();
        assertEquals(ActivityCartoon.class.getName(), chapter.getComponent().getClassName());
        RunningTasks.onTop(ActivityCartoon.class);
        activity.onNewIntent(chapter);
        waitFor(() -> pageBitmap(activity) != null && pageBitmap(activity).getPixel(0, 0) == 0xFFFF0000);
        assertEquals(2, activity.bookInfo.getPaintId());
        assertEquals(0xFFFF0000, pageBitmap(activity).getPixel(0, 0));
        activity.finish();
    }

    @Test
    public void theMenusNextChapterButtonShowsTheNextChapter() throws Exception {
        zipChapter();
        folderChapter();
        final ActivityCartoon activity = open(1);
        waitFor(() -> pageBitmap(activity) != null);
        openMenu(activity);
        activity.readWindow.findViewById(com.vellelor.iReaderFree.R.id.next_text).performClick();
        // chapter 2's red pages take the place of chapter 1's
        waitFor(() -> pageBitmap(activity) != null && pageBitmap(activity).getPixel(0, 0) == 0xFFFF0000);
        assertEquals(2, activity.bookInfo.getPaintId());
        assertEquals(0xFFFF0000, pageBitmap(activity).getPixel(0, 0));
        activity.finish();
    }

    @Test
    public void theMenusNextChapterButtonOnTheLastChapterReachesTheBooksEnd() throws Exception {
        zipChapter();
        folderChapter();
        final ActivityCartoon activity = open(2);
        waitFor(() -> pageBitmap(activity) != null && activity.bookInfo.getChapterToalSize() == 2);
        assertEquals(2, activity.bookInfo.getChapterToalSize());
        ShadowToast.reset();
        openMenu(activity);
        activity.readWindow.findViewById(com.vellelor.iReaderFree.R.id.next_text).performClick();
        waitFor(() -> activity.isReadOver);
        assertTrue("the book's end", activity.isReadOver);
        assertEquals("chapter 2 is still read", 2, activity.bookInfo.getPaintId());
        assertFalse(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(
                com.vellelor.iReaderFree.R.string.chapter_page_load_error)));
        activity.finish();
    }

    @Test
    public void openedInNightModeTheMenusNightItemOffersDay() throws Exception {
        zipChapter();
        new ConfigChanger().enableNightMode(true, true);
        try {
            final ActivityCartoon activity = open(1);
            waitFor(() -> pageBitmap(activity) != null);
            openMenu(activity);
            assertTrue(RunningTasks.shown(activity.readWindow, "日间"));
            assertNull(RunningTasks.findText(activity.readWindow, "夜间"));
            activity.finish();
        } finally {
            new ConfigChanger().enableNightMode(false, true);
        }
    }

    @Test
    public void theMenusRefreshItemOpensTheSettingsWindowAtTheBottom() throws Exception {
        zipChapter();
        final ActivityCartoon activity = open(1);
        waitFor(() -> pageBitmap(activity) != null);
        openMenu(activity);
        ((View) RunningTasks.findText(activity.readWindow, "刷新").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View more = activity.currentWindow;
        assertTrue(more instanceof com.torbedor.iReader.ui.window.WindowPdfReadMore);
        assertTrue(RunningTasks.onScreen(more.findViewById(com.vellelor.iReaderFree.R.id.line_seekbar)));
        assertTrue(RunningTasks.onScreen(RunningTasks.findText(more, "护眼模式")));
        assertTrue(RunningTasks.onScreen(RunningTasks.findText(more, "上下滚动")));
        // the page stays in sight above the window's bar
        assertTrue(((com.torbedor.iReader.ui.window.WindowPdfReadMore) more).getBottomView().getTop() > 1920 / 2);
        activity.finish();
    }
}
