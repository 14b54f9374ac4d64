package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.core.TtsController;

/**
 * The dictionary and the voice are plugins that this build does not ship, so the
 * selection menu's dictionary and the listen sheet's voice take their not-installed path and
 * offer to install them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPluginsTest {
    private File mBook;

    @After
    public void tearDown() {
        if (mBook != null) mBook.delete();
    }

    private BookBrowserFragment openReader() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        BookBrowserTxtTest.readerOnTop();
        ReaderNavigationTest.guidesSeen();
        mBook = BookBrowserTxtTest.writeBook("plugins.txt", 1, 100);
        return BookBrowserTxtTest.open(mBook).bookBrowserFragment;
    }

    private static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void assertDialogSays(int message) throws Exception {
        idle(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("dialog", dialog);
        assertTrue(dialog.isShowing());
        String text = RuntimeEnvironment.getApplication().getString(message);
        assertTrue("dialog shows " + text, shows(dialog.getWindow().getDecorView(), text));
    }

    @Test
    public void dictionaryOffersItsPluginWhenNotInstalled() throws Exception {
        BookBrowserFragment fragment = openReader();
        BookIdeaTest.tapInSelectionMenu(fragment, BookIdeaTest.X, BookIdeaTest.Y, "词典");
        assertDialogSays(R.string.dict_dlg_notinstall_message);
    }

    @Test
    public void readAloudOffersTheVoicePluginWhenNotInstalled() throws Exception {
        BookBrowserFragment fragment = openReader();
        // the menu's read-aloud button brings the listen sheet
        ReaderNavigationTest.menu(fragment).ttsView.performClick();
        ReaderNavigationTest.idleFor(1100);
        View sheet = ReaderNavigationTest.control(fragment).getWindow(900000001);
        assertTrue(sheet instanceof WindowListenType);
        ReaderNavigationTest.text(sheet, "语音朗读").performClick();
        assertDialogSays(R.string.tts_dlg_notinstall_message);
        assertTrue(fragment.ttsController == null || !fragment.ttsController.isTtsRunning());
        // the plugin check is remembered: nothing installed, no engine
        assertEquals("", TtsController.getTtsPluginVersion());
        assertEquals(TtsController.UNINSTALL, SPHelper.getInstance().getString(TtsController.TTS_VERSION_KEY, ""));
        assertEquals("", TtsController.getTtsType());
    }
}
