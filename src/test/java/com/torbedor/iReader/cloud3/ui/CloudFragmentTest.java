package com.torbedor.iReader.cloud3.ui;

import static com.vellelor.iReader.RunningTasks.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.Login.ui.LoginActivityTest;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.core.download.CloudDownload;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.setting.ui.ActivitySettingBackup;
import com.torbedor.iReader.stub.AppServer;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReader.StandIns;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.core.CloudLoginHelper;
import app.core.ShelfSyncManager;

/** The cloud shelf against the app's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudFragmentTest {

    private AppServer mServer;
    private ActivityWeb mShelf;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.appServer();
        Account.getInstance().updateAccount("", "reader3", "1", "Three", "token3", "", "");
        // the app shows its toasts and dialogs over the screen on top
        RunningTasks.onTop(ActivityWeb.class);
        mShelf = Robolectric.buildActivity(ActivityWeb.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityWeb.class).putExtra("url", "about:blank"))
                .setup().get();
    }

    @After
    public void tearDown() {
        DBAdapter.getInstance().deleteBookByBookId(101);
        DBAdapter.getInstance().deleteBookByBookId(102);
        Account.getInstance().logout();
        mServer.stop();
    }

    private CloudFragment open() {
        RunningTasks.onTop(ActivityWeb.class);
        APP.setCurrActivity(mShelf);
        CloudLoginHelper.openCloudFragmentOrLogin(mShelf);
        shadowOf(Looper.getMainLooper()).idle();
        return (CloudFragment) mShelf.getCoverFragmentManager().getTopFragment();
    }

    /** Where the cloud page lists the book "Tides"; -1 while it does not (other books of the shelf may be listed too). */
    private static int tides(CloudFragment cloud) {
        for (int i = 0; i < cloud.bookAdapter.getCount(); i++) {
            if ("Tides".equals(cloud.bookAdapter.getItem(i).mBookName)) {
                return i;
            }
        }
        return -1;
    }

    /** 设置 → 书架备份与恢复 tapped, and its choice which: 0 backs the shelf up, 1 restores it. */
    private static void shelfBackupRow(int which) {
        RunningTasks.onTop(ActivitySettingBackup.class);
        ActivitySettingBackup settings = Robolectric.buildActivity(ActivitySettingBackup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = settings.getFragmentManager().findFragmentById(R.id.fl).getView().findViewById(android.R.id.list);
        Util.resetLastClickTime();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A store book put on the shelf. */
    private static void shelve(int id, String name) {
        BookItem book = new BookItem();
        book.mBookID = id;
        book.mName = name;
        book.mAuthor = "A";
        book.mFile = PATH.getBookDir() + name + ".epub";
        book.mType = 10;
        DBAdapter.getInstance().insertBook(book);
    }

    /** A store book put on a shelf that had loaded with another one, backed up to the cloud. */
    private static void backUpShelf() throws InterruptedException {
        shelve(102, "Shore");
        ShelfSyncManager.getInstance().refreshIfNeeded();
        shelve(101, "Tides");
        shelfBackupRow(0);
        String done = APP.getString(R.string.bookshelf_sync_backup_success);
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The settings row backs the shelf up and restores it; the cloud lists the book, whose download puts it back on the shelf. */
    @Test
    public void theBackedUpShelfIsInTheCloudAndRestores() throws Exception {
        backUpShelf();
        CloudFragment cloud = open();
        await(() -> tides(cloud) >= 0 && cloud.bookListView.getChildCount() > tides(cloud));

        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        shelfBackupRow(1);
        await(() -> ShadowDialog.getLatestDialog() != list && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(choice).getMessage().toString().contains("共" + cloud.bookAdapter.getCount() + "本书"));
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String restored = APP.getString(R.string.bookshelf_sync_restore_success);
        await(() -> restored.equals(ShadowToast.getTextOfLatestToast()));

        DBAdapter.getInstance().deleteBookByBookId(101);
        ViewGroup row = (ViewGroup) cloud.bookListView.getChildAt(tides(cloud));
        row.getChildAt(row.getChildCount() - 1).performClick();
        await(() -> DBAdapter.getInstance().queryBookIDIsExist(101));
    }

    /** A login looks for the account's cloud shelf; the shelf offers it when it shows. */
    @Test
    public void aLoginOffersTheCloudShelfOnTheShelf() throws Exception {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        Account.getInstance().logout();
        LoginActivityTest.loginByCode(login, mServer, "13800000011");
        backUpShelf();
        Account.getInstance().logout();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        LoginActivityTest.loginByCode(login, mServer, "13800000011");
        // the launch opens on a store tab: the user taps 书架
        Util.resetLastClickTime();
        RunningTasks.startShelf().mainTabFragment.getView().findViewWithTag(3).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("本书"));
    }

    /** The settings backup page's commands tell the user how each ended; a restore has the settings read again. */
    @Test
    public void settingsBackupAndRestoreSayHowTheyEnded() throws Exception {
        JavascriptAction page = ((WebFragment) mShelf.getCoverFragmentManager().getTopFragment()).getWebView().getJavascriptAction();
        String restore = "{\"Action\":\"restore\",\"Url\":\"" + URL.URL_BASE_PHP + "/api/user/restore\"}";
        page.do_command(restore);
        await(() -> "恢复失败".equals(ShadowToast.getTextOfLatestToast()));

        // a phone keeps its settings files there; Robolectric keeps its own elsewhere
        File settings = new File(PATH.getSharePrefsDir(), "backup_probe.xml");
        settings.getParentFile().mkdirs();
        Files.write(settings.toPath(), "<map/>".getBytes());
        page.do_command("{\"Action\":\"backup\",\"Url\":\"" + URL.URL_BASE_PHP + "/api/user/backup\"}");
        await(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()));

        settings.delete();
        Config_General general = ConfigMgr.getInstance().getGeneralConfig();
        boolean stored = general.mAutoDownloadFont;
        general.changeAutoDownloadFontSwitch(stored);
        general.mAutoDownloadFont = !stored;
        page.do_command(restore);
        await(() -> "恢复成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFile());
        assertEquals(stored, general.mAutoDownloadFont);
        settings.delete();
    }

    @Test
    public void nothingBackedUpShowsTheEmptyPage() throws Exception {
        CloudFragment cloud = open();
        View page = cloud.bookPage;
        await(() -> page.findViewById(R.id.llNotResult).getVisibility() == View.VISIBLE);
        assertEquals(0, cloud.bookAdapter.getCount());
    }

    /** A cloud download that fails tells the app (message 124), which hands it on to the cloud page on top. */
    @Test
    public void failedDownloadReachesTheCloudPage() throws Exception {
        backUpShelf();
        CloudFragment cloud = open();
        await(() -> tides(cloud) >= 0 && cloud.bookListView.getChildCount() > tides(cloud));
        CloudBook book = cloud.bookAdapter.getItem(tides(cloud));
        book.mDownStatus = 4;
        BookHolder holder = new BookHolder();
        holder.mBookPath = book.getFilePath();
        new CloudDownload(holder).onError();
        shadowOf(Looper.getMainLooper()).idle();
        // the row of a serial book whose download failed leaves "downloaded" (4) for 1
        assertEquals(1, book.mDownStatus);
    }
}
