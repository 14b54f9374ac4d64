package com.torbedor.iReader.ui.fragment;

import static com.vellelor.iReader.RunningTasks.await;
import static com.vellelor.iReader.RunningTasks.findText;
import static com.vellelor.iReader.RunningTasks.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReader.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The message centre lists the user's messages the app's server (stand-in) keeps, by group. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.appServer();
        Account.getInstance().updateAccount("", "reader6", "1", "Six", "token6", "", "");
    }

    @After
    public void tearDown() {
        Account.getInstance().logout();
        mServer.stop();
        // the shelf may have put up its folder guide, which holds back other pop-ups until dismissed
        com.torbedor.iReader.plugin.GlobalFieldRely.isShowingFolderGuide = false;
    }

    /** A new user's message centre holds the welcome message in the system group. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void meTabOpensTheMessagesByGroup() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityBookShelf activity = RunningTasks.startShelf();
        activity.mainTabFragment.getView().findViewWithTag(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findText(activity.mainTabFragment.getCurrentFragment().getView(), "消息").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MessageFragment messages = (MessageFragment) activity.getCoverFragmentManager().getTopFragment();
        await(() -> messages.recyclerView.getVisibility() == View.VISIBLE && shown(messages.getView(), "系统消息"));
        // the group's time, its newest message's, shows as a date
        ViewGroup group = (ViewGroup) findText(messages.recyclerView, "系统消息").getParent();
        String time = ((TextView) group.getChildAt(2)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        group.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MessageListFragment system = (MessageListFragment) activity.getCoverFragmentManager().getTopFragment();
        assertEquals("系统消息", system.getPageTitle());
        await(() -> system.recyclerView.getVisibility() == View.VISIBLE && shown(system.getView(), "欢迎使用"));
    }
}
