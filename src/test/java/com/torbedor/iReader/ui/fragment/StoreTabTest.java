package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.stub.AppServer;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.EmptyViewGroup;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReader.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.core.ChannelDao;


/**
 * The stores' channels are kept; without the store plugins the Publishing tab is a web
 * page, its store's own page from the server; a page that fails to load shows the error message,
 * and a tap loads it again.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTabTest {

    private static EmptyViewGroup errorView(View view) {
        if (view instanceof EmptyViewGroup) {
            return (EmptyViewGroup) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EmptyViewGroup found = errorView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** At every start the shelf fetches the three stores' channels from the server (stand-in) and keeps them. */
    @Test
    public void channelsFetchedAtTheStartAreKept() throws Exception {
        String[] stores = {null, ChannelManager.KEY_BOOKSTORE_PUBLISH, ChannelManager.KEY_BOOKSTORE_LITERATURE};
        for (String store : stores) {
            ChannelDao.getInstance().delete(store, null);
        }
        AppServer server = StandIns.appServer();
        try {
            RunningTasks.startShelf();
            for (String store : stores) {
                for (int i = 0; i < 100 && ChannelDao.getInstance().queryForUser(store) == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(50);
                }
                assertNotNull("channels of " + store, ChannelDao.getInstance().queryForUser(store));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void publishingTabLoadsItsStorePageAndShowsALoadFailure() {
        ActivityBookShelf shelf = RunningTasks.startShelf();
        Util.resetLastClickTime();
        shelf.mainTabFragment.getView().findViewWithTag(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebFragment tab = (WebFragment) shelf.mainTabFragment.getCurrentFragment();
        CustomWebView webView = tab.getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(URL.URL_ONLINE_HOMEPAGE + "?type=publish&"));
        assertEquals(url, 1, url.split("[?&]sign=", -1).length - 1);

        // the web view reports the failed page as the engine would
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(webView, url);
        EmptyViewGroup error = errorView(tab.getView());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(EmptyViewGroup.STATE_ERROR, error.getState());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
    }
}
