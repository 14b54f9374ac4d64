package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.AppServer;
import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Me tab's 消息 opens the message centre (J38), which asks the server for its messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private final List<String> mRequests = new CopyOnWriteArrayList<String>();
    private HttpServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppServer.create();
        mServer.createContext("/", exchange -> {
            mRequests.add(exchange.getRequestURI().getPath());
            AppServer.answer(exchange, "{\"code\":0,\"body\":{}}");
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void messagesOpenedFromTheMeTabLoad() throws Exception {
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getCoverFragmentManager().startFragment(mine);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> entries = new ArrayList<View>();
        mine.getView().findViewsWithText(entries, "消息", View.FIND_VIEWS_WITH_TEXT);
        entries.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getCoverFragmentManager().getTopFragment() instanceof MessageFragment);
        for (int i = 0; i < 100 && !mRequests.contains("/zybk/api/message/list"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("requests: " + mRequests, mRequests.contains("/zybk/api/message/list"));
    }
}
