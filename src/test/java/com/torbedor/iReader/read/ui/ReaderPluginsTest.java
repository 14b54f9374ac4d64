package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.core.TtsController;

/**
 * J17 and J22: the dictionary and the voice are plugins that this build does not ship, so the
 * reader takes their not-installed path and offers to install them.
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
        // the phone reports the reader as its top activity
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        new File(PATH.getBookDir()).mkdirs();
        mBook = new File(PATH.getBookDir(), "plugins.txt");
        StringBuilder sb = new StringBuilder("Chapter 1\n");
        for (int i = 0; i < 200; i++) sb.append("A line of the book about words, number ").append(i).append(".\n");
        try (FileOutputStream out = new FileOutputStream(mBook)) {
            out.write(sb.toString().getBytes("UTF-8"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.filePathKey, mBook.getAbsolutePath());
        Activity_BookBrowser_TXT activity = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
        idle(10);
        BookBrowserFragment fragment = activity.getBookBrowserFragment();
        assertNotNull(fragment);
        return fragment;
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
        BookBrowserFragment.callOpenDictPlugin(fragment);
        assertDialogSays(R.string.dict_dlg_notinstall_message);
    }

    @Test
    public void readAloudOffersTheVoicePluginWhenNotInstalled() throws Exception {
        BookBrowserFragment fragment = openReader();
        BookBrowserFragment.callStartTts(fragment);
        assertDialogSays(R.string.tts_dlg_notinstall_message);
        assertTrue(fragment.ttsController == null || !fragment.ttsController.isTtsRunning());
        // the plugin check is remembered: nothing installed, no engine
        assertEquals("", TtsController.getTtsPluginVersion());
        assertEquals(TtsController.UNINSTALL, SPHelper.getInstance().getString(TtsController.TTS_VERSION_KEY, ""));
        assertEquals("", TtsController.getTtsType());
    }
}
