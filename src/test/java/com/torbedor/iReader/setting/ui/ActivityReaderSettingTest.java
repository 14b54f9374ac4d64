package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
