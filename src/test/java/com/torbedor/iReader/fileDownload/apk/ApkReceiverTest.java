package com.torbedor.iReader.fileDownload.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.torbedor.iReader.fileDownload.FileDownloadConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Once the app registers it, an installed app's downloaded apk is removed and the install announced. */
@RunWith(RobolectricTestRunner.class)
public class ApkReceiverTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ApkReceiver.unregisterReceiver(mApp);
    }

    @Test
    public void packageAddedRemovesItsDownloadedApk() throws Exception {
        File apk = new File(FileDownloadConfig.getDownloadFullPath("com.example.game.apk"));
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        File other = new File(FileDownloadConfig.getDownloadFullPath("com.example.other.apk"));
        assertTrue(other.createNewFile());
        final List<String> installed = new ArrayList<String>();
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                installed.add(intent.getStringExtra("packageName"));
            }
        }, new IntentFilter("com.torbedor.iReader.download.Install"), Context.RECEIVER_EXPORTED);

        ApkReceiver.registerReceiver(mApp);
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
        assertTrue(other.exists());
        assertEquals(1, installed.size());
        assertEquals("com.example.game", installed.get(0));

        // removal changes no file and announces nothing
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.exists());
        assertEquals(1, installed.size());
        other.delete();
    }
}
