package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.account.Account;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The reader settings host picks its screen by the book's kind. */
@RunWith(RobolectricTestRunner.class)
public class ActivityReaderSettingTest {

    private static FragmentSettingDefault open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityReaderSetting.class);
        intent.putExtra("setting_type", type);
        ActivityReaderSetting activity = Robolectric.buildActivity(ActivityReaderSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getFragmentManager().findFragmentById(R.id.fl);
        return (FragmentSettingDefault) f;
    }

    /** A PDF keeps the general switches but loses the rows about text layout. */
    @Test
    public void pdfScreenLeavesOutTextRows() {
        FragmentSettingDefault text = open("default");
        String spacing = RuntimeEnvironment.getApplication().getString(R.string.settings_item_line_spacing);
        assertNotNull(text.findPreference(spacing));

        FragmentSettingDefault pdf = open("pdf");
        assertTrue(pdf instanceof FragmentSettingPDF);
        assertNull("no line spacing for a PDF", pdf.findPreference(spacing));
        assertNotNull(pdf.findPreference(RuntimeEnvironment.getApplication().getString(R.string.setting_key_read_sound_key)));
    }

    /** The shelf-recommend row is not shown, so opening the screen puts up no loading dialog for it. */
    @Test
    public void noLoadingDialogForTheHiddenRecommendRow() {
        Account.getInstance().updateAccount("", "reader5", "1", "Five", "token5", "", "");
        RunningTasks.onTop(ActivityReaderSetting.class);
        try {
            FragmentSettingDefault text = open("default");
            assertNull(text.findPreference(text.getString(R.string.setting_key_setting_bookshelf_recommend)));
            assertNull("no loading dialog", ShadowDialog.getLatestDialog());
        } finally {
            Account.getInstance().logout();
        }
    }
}
