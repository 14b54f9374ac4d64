package com.torbedor.iReader.online.ui.booklist;

import static com.vellelor.iReader.RunningTasks.await;
import static com.vellelor.iReader.RunningTasks.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.booklist.edit.BookListEditFragment;
import com.torbedor.iReader.online.ui.booklist.edit.model.EditBookModel;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.NetResponse;
import com.vellelor.iReader.RunningTasks;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.activity.ActivityContainer;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.core.BookListRequest;
import app.core.CloudLoginHelper;
import app.core.ResponseCallback;

/** My book lists against the app's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyBookListTest {

    private AppServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = StandIns.appServer();
    }

    @After
    public void stopServer() {
        Account.getInstance().logout();
        mServer.stop();
    }

    private static Activity host() {
        return Robolectric.buildActivity(ActivityWeb.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityWeb.class).putExtra("url", "about:blank"))
                .setup().get();
    }

    private static ZYToolbar toolbar(View view) {
        if (view instanceof ZYToolbar) {
            return (ZYToolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ZYToolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shelf menu's page makes a list in the editor; it is then among the user's lists. */
    @Test
    public void aListMadeInTheEditorIsAmongMyLists() throws Exception {
        Account.getInstance().updateAccount("", "reader5", "1", "Five", "token5", "", "");
        Activity shelf = host();
        CloudLoginHelper.openMyBookList(shelf);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(shelf).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMyBookList.class.getName(), intent.getComponent().getClassName());
        ActivityMyBookList lists = Robolectric.buildActivity(ActivityMyBookList.class, intent).setup().get();
        assertEquals(2, lists.viewPager.getAdapter().getCount());
        await(() -> lists.createEmptyView.getVisibility() == View.VISIBLE && lists.collectEmptyView.getVisibility() == View.VISIBLE);

        toolbar(lists.getWindow().getDecorView()).getMenu().performIdentifierAction(R.id.menu_booklist_create, 0);
        IntentForResult edit = shadowOf(lists).getNextStartedActivityForResult();
        assertEquals(BookListEditFragment.requestCode, edit.requestCode);
        ActivityBase editor = Robolectric.buildActivity(ActivityContainer.class, edit.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BookListEditFragment fragment = (BookListEditFragment) editor.getCoverFragmentManager().getTopFragment();
        View page = editor.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) page.findViewById(R.id.etTitle)).setText("Sea stories");
        fragment.publishButton.performClick();
        await(editor::isFinishing);
        assertEquals(1, shadowOf(editor).getResultCode());

        shadowOf(lists).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);
        await(() -> lists.createList.size() == 1);
        assertEquals("Sea stories", lists.createList.get(0).name);
        await(() -> lists.createEmptyView.getVisibility() == View.GONE);
    }

    /** Shelf "+" → 我的书单: its two tabs share the strip, both lists made are rows of the made tab; a row opens the list's page with its book, named. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theShelfMenuShowsMyListsAndAListsBooks() throws Exception {
        Account.getInstance().updateAccount("", "reader8", "1", "Eight", "token8", "", "");
        EditBookModel book = new EditBookModel();
        book.bookId = "7001";
        book.desc = "山门前的石阶";
        int[] made = {0};
        ResponseCallback count = new ResponseCallback() {
            @Override
            public void onSuccess(NetResponse response) {
                made[0]++;
            }

            @Override
            public void onFailure(NetResponse response) {
            }
        };
        // what the editor's 发布 sends
        new BookListRequest().addBookList(null, "海边的书", "", null, count);
        await(() -> made[0] == 1);
        new BookListRequest().addBookList(null, "山里的书", "", Collections.singletonList(book), count);
        await(() -> made[0] == 2);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityBookShelf shelf = RunningTasks.startShelf();
        Util.resetLastClickTime();
        shelf.mainTabFragment.getView().findViewWithTag(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Util.resetLastClickTime();
        shelf.getWindow().getDecorView().findViewWithTag(R.id.actionbar_bookshelf_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Util.resetLastClickTime();
        ArrayList<View> row = new ArrayList<>();
        for (Dialog menu : ShadowDialog.getShownDialogs()) { // the server's pop-up may come up over the menu
            menu.getWindow().getDecorView().findViewsWithText(row, "我的书单", View.FIND_VIEWS_WITH_TEXT);
        }
        row.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(shelf).getNextStartedActivityForResult().intent;
        RunningTasks.onTop(intent.getComponent());
        ActivityMyBookList lists = Robolectric.buildActivity(ActivityMyBookList.class, intent).setup().get();
        View screen = lists.getWindow().getDecorView();
        await(() -> shown(screen, "海边的书") && shown(screen, "山里的书") && !shown(screen, "还没有书单"));
        // 创建的 and 收藏的 share the strip's width
        View madeTab = (View) RunningTasks.findText(lists.tabStrip, "创建的").getParent();
        View collectedTab = (View) RunningTasks.findText(lists.tabStrip, "收藏的").getParent();
        assertEquals(screen.getWidth(), madeTab.getWidth() + collectedTab.getWidth());
        assertEquals(madeTab.getWidth(), collectedTab.getWidth());

        Util.resetLastClickTime();
        ((View) RunningTasks.findText(lists.createListView, "山里的书").getParent()).performClick();
        intent = shadowOf(lists).getNextStartedActivityForResult().intent;
        RunningTasks.onTop(intent.getComponent());
        ActivityOnline page = Robolectric.buildActivity(ActivityOnline.class, intent).setup().get();
        await(() -> shown(page.getWindow().getDecorView(), "山门前的石阶"));
        assertTrue(shown(page.getWindow().getDecorView(), "青石山下") && shown(page.getWindow().getDecorView(), "林远"));
    }

    @Test
    public void noAnswerOffersARetry() throws Exception {
        mServer.stop();
        Account.getInstance().updateAccount("", "reader5", "1", "Five", "token5", "", "");
        ActivityMyBookList lists = Robolectric.buildActivity(ActivityMyBookList.class).setup().get();
        String error = lists.getString(R.string.cloud_note_error);
        android.widget.TextView footer = lists.createListView.findViewById(R.id.load_more_text);
        assertNotNull(footer);
        await(() -> error.contentEquals(footer.getText()));
        assertTrue(lists.createList.isEmpty());
    }

    @Test
    public void loggedOutUsersAreAskedToLogInFirst() {
        Activity shelf = host();
        CloudLoginHelper.openBookListOrLogin(shelf);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(shelf).getNextStartedActivityForResult());
        assertTrue(((ActivityBase) shelf).isShowDialog());
    }
}
