package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.vellelor.iReader.RunningTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** No plugin ships with this build, so each one takes the not-installed path and is offered for download. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    private static final String PDF = "pluginwebdiff_pdf";

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pdfPluginIsOfferedForDownload() {
        RunningTasks.onTop(ActivityAbout.class);
        ActivityAbout from = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // what the "install the PDF plugin" dialog's download button runs
        Plugin.startPluginPDF(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityPluginMain.class.getName(), intent.getComponent().getClassName());
        String[] downloads = intent.getStringArrayExtra("downloads");
        assertNotNull("the PDF plugin is listed for download", downloads);
        assertEquals(1, downloads.length);

        RunningTasks.onTop(ActivityPluginMain.class);
        ActivityPluginMain centre = Robolectric.buildActivity(ActivityPluginMain.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) centre.findViewById(com.vellelor.iReaderFree.R.id.download_list);
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue("its row is on the screen", RunningTasks.shown(centre.getWindow().getDecorView(), PDF));
    }

    @Test
    public void missingPluginIsNeitherInstalledNorLoaded() {
        assertFalse(PluginManager.isInstall(PDF));
        assertFalse(PluginManager.installAssetPlugin(PDF));
        assertFalse(PluginManager.loadLastVersionDiffPlugin(PDF));
        assertFalse(PluginManager.installAdPlugin("plugin_ad"));
        assertEquals("0", PluginManager.getBookStoreVersion());
    }
}
