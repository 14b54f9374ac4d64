package com.torbedor.iReader.BroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.MessageCountManager;
import app.core.NocketMessage;
import app.core.PushMessageListener;

/** A broadcast message of the push socket reaches the user as a notification. */
@RunWith(RobolectricTestRunner.class)
public class NocketBroadcastReceiverTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        APP.unregisterNocketReceivers();
    }

    @Test
    public void socketNotifyMessageIsShown() {
        // the receivers the app registers as it starts (APP.initAPP, ActivityBookShelf)
        APP.registerNocketReceivers();
        NocketBroadcastReceiver.register();
        new PushMessageListener().onRealtimeMessage(new NocketMessage(1, 2, "", 2, "",
                "{\"action\":\"nocket_notify\",\"pushId\":\"p7\",\"title\":\"New chapter\",\"content\":\"Chapter 9 is out\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New chapter", shadowOf(shown).getContentTitle().toString());
    }

    /** A socket message asking for the message centre's counts fetches them from the server. */
    @Test
    public void socketCountMessageFetchesTheMessageCentreCounts() throws Exception {
        AppServer server = StandIns.appServer();
        // a new user's message centre holds the unread welcome message in the system group
        Account.getInstance().updateAccount("", "reader9", "1", "Nine", "token9", "", "");
        try {
            APP.registerNocketReceivers();
            NocketBroadcastReceiver.register();
            new PushMessageListener().onRealtimeMessage(new NocketMessage(1, 3, "", 2, "", "{\"action\":\"pull_msgcenter_num\"}"));
            for (int i = 0; i < 100 && MessageCountManager.getInstance().getUnreadCount("system") != 1; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(1, MessageCountManager.getInstance().getUnreadCount("system"));
        } finally {
            Account.getInstance().logout();
            server.stop();
        }
    }
}
