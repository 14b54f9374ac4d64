package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.setting.ui.FragmentSettingDefault;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadFlipMode;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import app.core.CustomSummary;
import app.core.ReaderStyle;

/** A tap on the page's side turns it; the menu a tap in the page's middle opens, on screen below the page, its brightness, night theme, spacing styles, more backgrounds, flip mode and settings entry. */
@RunWith(RobolectricTestRunner.class)
public class ReaderMenuTest {
    private final Config_Read mConfig = ConfigMgr.getInstance().getReadConfig();
    private File mBook;
    private boolean mVolumeKey;
    private boolean mProtectEyes;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mBook = BookBrowserTxtTest.writeBook("menu.txt", 2, 200);
        BookBrowserTxtTest.readerOnTop();
        ConfigChanger changer = new ConfigChanger();
        changer.themeTo("theme_bg2");
        changer.turnBookEffectTo(1);
        mVolumeKey = mConfig.mEnableVolumeKey;
        mProtectEyes = mConfig.mProtectEyes;
        ReaderNavigationTest.guidesSeen();
    }

    @After
    public void tearDown() {
        ConfigChanger changer = new ConfigChanger();
        changer.themeTo("theme_bg2");
        changer.turnBookEffectTo(1);
        changer.enableVolumeKey(mVolumeKey);
        changer.styleTo("def");
        changer.layoutTo("def", 0, false);
        ReaderStyle.loadStyle("theme_user").setLineSpace(ReaderStyle.LINE_SPACE_DEFAULT);
        mConfig.changeProtectEyes(mProtectEyes);
        DBAdapter.getInstance().deleteBook(mBook.getAbsolutePath());
        mBook.delete();
    }

    static void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A tap at the given point of the view. */
    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the book and taps the page's middle: the menu comes up and the page stays. */
    private BookBrowserFragment openMenu() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(mBook).bookBrowserFragment;
        settle();
        assertFalse("no menu before the tap", f.readMenuBar != null && f.readMenuBar.isShown());
        View page = BookBrowserTxtTest.pageView(f);
        String position = f.layoutCore.getPosition();
        tap(page, page.getWidth() / 2, page.getHeight() / 2);
        settle();
        assertNotNull("the menu opened", f.readMenuBar);
        assertTrue("and it stays on screen through layout passes", f.readMenuBar.isShown());
        assertEquals("the page stays", position, f.layoutCore.getPosition());
        return f;
    }

    @Test
    public void menuRowsLieOnTheScreenBelowThePage() throws Exception {
        BookBrowserFragment f = openMenu();
        ReadMenu_Bar menu = f.readMenuBar;
        assertTrue("the chapter slider", RunningTasks.onScreen(menu.mJumpSeekBar));
        assertTrue("目录", RunningTasks.onScreen(menu.mMenuItemLayout.getChildAt(0)));
        assertTrue("the bar's brightness item", RunningTasks.onScreen(RunningTasks.findText(menu.mMenuItemLayout, "亮度")));
        int[] at = new int[2];
        menu.getBottomView().getLocationOnScreen(at);
        assertTrue("the page shows above the menu's body", at[1] > 1920 / 2);
        ReaderNavigationTest.find(menu, v -> v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).mId == 1).performClick();
        settle();
        assertTrue("字号", RunningTasks.onScreen(menu.mFontSizeText));
        assertTrue("the flip mode", RunningTasks.onScreen(menu.mFlipModeLabel));
    }

    @Test
    public void eachSpacingStyleSetsThePageSpacing() throws Exception {
        ReaderStyle.loadStyle("theme_user").setLineSpace(1.0f);
        new ConfigChanger().styleTo("theme_user");
        BookBrowserFragment f = openMenu();
        int lines = f.layoutCore.getPageContent().split("\n").length;
        ViewGroup styles = f.readMenuBar.mStyleContainer;
        assertEquals(4, styles.getChildCount());
        assertEquals("the menu tells the styles by their names", "def", f.readMenuBar.mDefaultStyle.value);
        for (int i = 0; i < styles.getChildCount(); i++) {
            String style = ((CustomSummary) styles.getChildAt(i).getTag()).value;
            styles.getChildAt(i).performClick();
            settle();
            assertEquals(style, mConfig.mUseStyle);
            assertEquals("the style's own margins", style, mConfig.mUseLayout);
            int styleLines = f.layoutCore.getPageContent().split("\n").length;
            assertNotEquals(style + " spaces the page otherwise than the style before", lines, styleLines);
            lines = styleLines;
        }
    }

    @Test
    public void moreBackgroundsOpensTheBackgroundWindow() throws Exception {
        BookBrowserFragment f = openMenu();
        f.readMenuBar.mThemeCustomButton.performClick();
        settle();
        View window = ReaderNavigationTest.control(f).getWindow(900000001);
        assertTrue(window instanceof WindowCustomBackgroundTheme);
        assertTrue(window.isShown());
    }

    @Test
    public void tapOnThePageSideTurnsThePageAndOpensNoMenu() throws Exception {
        BookBrowserFragment f = BookBrowserTxtTest.open(mBook).bookBrowserFragment;
        settle();
        View page = BookBrowserTxtTest.pageView(f);
        String position = f.layoutCore.getPosition();
        tap(page, page.getWidth() - 50, page.getHeight() / 2);
        settle();
        assertNotEquals("the next page shows", position, f.layoutCore.getPosition());
        assertFalse("the menu stays shut", f.readMenuBar != null && f.readMenuBar.isShown());
    }

    @Test
    public void brightnessEyeProtectionAndNightThemeAreKeptAndShown() throws Exception {
        mConfig.enableAutoBrightness(true);
        new ConfigChanger().enableNeightAutoBrightness(false);
        new ConfigChanger().neightBrightnessTo(0.2f);
        BookBrowserFragment f = openMenu();
        ReadMenu_Bar menu = f.readMenuBar;

        int before = menu.mBrightSeekBar.getSeekCurrProgress();
        menu.mBrightSeekBar.getLeftView().performClick();
        settle();
        assertEquals((before - 1) / 100f, mConfig.mBrightness, 0.001f);
        assertFalse("sliding turns auto brightness off", mConfig.mEnableAutoBrightness);
        assertEquals("the window takes the kept value", mConfig.mBrightness,
                f.getActivity().getWindow().getAttributes().screenBrightness, 0.001f);

        menu.mProtectEyesSwitch.performClick();
        assertEquals("the eye protection switch is kept", !mProtectEyes, mConfig.mProtectEyes);

        ViewGroup themes = menu.mThemeContainer;
        View night = null;
        for (int i = 0; i < themes.getChildCount(); i++) {
            if (((CustomSummary) themes.getChildAt(i).getTag()).fileName.startsWith("theme_bg_yejian")) {
                night = themes.getChildAt(i);
            }
        }
        night.performClick();
        settle();
        assertTrue(mConfig.mUseTheme.startsWith("theme_bg_yejian"));
        assertTrue(mConfig.isNightMode());
        int bg = f.configChanger.getRenderConfig().getBgColor();
        assertTrue("the page is painted dark", Color.red(bg) < 0x40 && Color.green(bg) < 0x40 && Color.blue(bg) < 0x40);
        assertEquals("night keeps its own brightness", 0.2f,
                f.getActivity().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void flipModeChosenInTheMenuIsKept() throws Exception {
        BookBrowserFragment f = openMenu();
        f.readMenuBar.mFlipModeLabel.performClick();
        settle();
        WindowReadFlipMode flip = (WindowReadFlipMode) f.getActivity().findViewById(900000001);
        flip.scrollView.performClick();
        settle();
        assertEquals(3, mConfig.mBookEffectMode);
        flip.nullView.performClick();
        settle();
        assertEquals("leaving scroll keeps the chosen effect", 2, mConfig.mBookEffectMode);
        assertEquals(2, f.layoutCore.getcurrentEffectMode());
        assertEquals(f.getString(R.string.flip_mode_null), f.readMenuBar.mFlipModeLabel.getText().toString());
    }

    @Test
    public void settingsEntryOpensReaderSettingsWhoseSwitchIsKept() throws Exception {
        BookBrowserFragment f = openMenu();
        f.readMenuBar.mMoreSettingText.performClick();
        settle();
        Intent intent = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(ActivityReaderSetting.class.getName(), intent.getComponent().getClassName());
        assertEquals("default", intent.getStringExtra("setting_type"));
        assertTrue("a book of the shelf's own files", intent.getBooleanExtra("setting_local_book", false));

        ActivityReaderSetting screen = Robolectric.buildActivity(ActivityReaderSetting.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        settle();
        FragmentSettingDefault settings = (FragmentSettingDefault) screen.getFragmentManager().findFragmentById(R.id.fl);
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == settings.volumeKeyPref) {
                row = i;
            }
        }
        assertTrue("the volume key switch is listed", row >= 0);
        boolean was = mConfig.mEnableVolumeKey;
        assertEquals(was, settings.volumeKeyPref.isChecked());
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        settle();
        assertEquals("the change is kept", !was, mConfig.mEnableVolumeKey);
        assertEquals(!was, settings.volumeKeyPref.isChecked());
    }
}
