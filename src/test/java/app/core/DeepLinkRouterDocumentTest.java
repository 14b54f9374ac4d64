package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.ActivityBookBrowserNotebook;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.BookBrowserTxtTest;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReaderFree.R;

import org.junit.After;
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

/**
 * Documents opened from a file manager. The PDF and Office plugins are not shipped, so those
 * take the install-prompt path; HTML and handwritten notebooks have their own readers.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterDocumentTest {
    private File mDir;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getApplication().getFilesDir().toPath());
        // the user allowed all-files access (Android 11+) on the phone's shared storage
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(app.getFilesDir().getAbsolutePath());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        mDir = new File(app.getFilesDir(), "docs");
        mDir.mkdirs();
        RunningTasks.onTop(ActivityAbout.class);
        mActivity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
    }

    @After
    public void tearDown() {
        File[] files = mDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // the reader put the page in the app's database, which lives in a fixed folder
            DBAdapter.getInstance().deleteBook(files[i].getAbsolutePath());
            files[i].delete();
        }
        mDir.delete();
    }

    /** A file manager's "open with" for the file name: a VIEW intent with its file uri. */
    private void open(String name) throws Exception {
        File file = new File(mDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("<html><head><title>页</title></head><body><h1>标题</h1><p>page &amp; more</p></body></html>".getBytes("UTF-8"));
        }
        DeepLinkRouter.handleIntent(mActivity, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("dialog shown", dialog);
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void pdfAsksToInstallThePlugin() throws Exception {
        open("book.pdf");
        assertTrue(latestDialogText().contains(APP.getString(R.string.install_pdf_plugin)));
    }

    @Test
    public void officeAsksToInstallThePlugin() throws Exception {
        open("report.docx");
        assertTrue(latestDialogText().contains(APP.getString(R.string.install_office_plugin)));
    }

    @Test
    public void htmlAndNotebookOpenTheirReaders() throws Exception {
        open("page.html");
        Intent html = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_HTML.class.getName(), html.getComponent().getClassName());
        assertEquals(new File(mDir, "page.html").getAbsolutePath(), html.getStringExtra("FilePath"));

        open("notes.hwn");
        Intent notebook = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ActivityBookBrowserNotebook.class.getName(), notebook.getComponent().getClassName());

        // the HTML reader shows the page's text, not its markup
        RunningTasks.onTop(Activity_BookBrowser_HTML.class);
        assertEquals("标题\npage & more", BookBrowserTxtTest.open(html).bookBrowserFragment.layoutCore.getPageContent());
    }

    /** A file manager offers the app a file of each kind openLocalFile opens (the manifest's VIEW filters). */
    @Test
    public void fileManagersOfferTheAppEveryKindItOpens() {
        String[][] kinds = {{"a.pdf", "application/pdf"}, {"a.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"a.xls", "application/vnd.ms-excel"}, {"a.html", "text/html"}, {"a.chm", "application/vnd.ms-htmlhelp"}, {"a.hwn", null}};
        for (String[] kind : kinds) {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/" + kind[0]), kind[1]);
            boolean offered = false;
            for (android.content.pm.ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0)) {
                offered |= com.vellelor.iReader.ui.activity.WelcomeActivity.class.getName().equals(info.activityInfo.name);
            }
            assertTrue(kind[0], offered);
        }
    }
}
