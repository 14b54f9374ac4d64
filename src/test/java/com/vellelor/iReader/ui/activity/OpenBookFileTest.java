package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** A book file opened from another app (a VIEW intent with a file:// Uri). */
@RunWith(RobolectricTestRunner.class)
public class OpenBookFileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Android 11+: opening a file needs all-files access
        ShadowEnvironment.addExternalDir("storage");
        int uid = Binder.getCallingUid();
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.strOpToOp("android:manage_external_storage"), uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    private File book(String relative) throws Exception {
        File file = new File(app.getExternalFilesDir(null), relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一章\n很久以前。\n".getBytes("UTF-8"));
        }
        return file;
    }

    private static Intent next(Application app, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The shelf as WelcomeActivity starts it with the outside intent's data; the route runs 500 ms later. */
    private Intent readerFor(Uri uri) throws InterruptedException {
        Intent shelf = new Intent(app, ActivityBookShelf.class).setData(uri);
        Robolectric.buildActivity(ActivityBookShelf.class, shelf).setup();
        return next(app, Activity_BookBrowser_TXT.class);
    }

    @Test
    public void viewIntentOpensTheReader() throws Exception {
        File file = book("a.txt");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain")
                .setClass(app, WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, view).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Intent shelf = next(app, ActivityBookShelf.class);
        assertNotNull("bookshelf started", shelf);
        assertEquals(Uri.fromFile(file), shelf.getData());

        Robolectric.buildActivity(ActivityBookShelf.class, shelf).setup();
        Intent reader = next(app, Activity_BookBrowser_TXT.class);
        assertNotNull("reader started", reader);
        assertTrue(reader.toUri(0), reader.toUri(0).contains(file.getName()));
    }

    @Test
    public void pathsOutsideTheBooksAreRefused() throws Exception {
        File file = book("sub/b.txt");
        // the file exists, but a path with ".." is never opened
        assertNull(readerFor(Uri.parse("file://" + file.getParentFile().getPath() + "/../sub/b.txt")));
        assertNotNull(readerFor(Uri.fromFile(file)));
    }
}
