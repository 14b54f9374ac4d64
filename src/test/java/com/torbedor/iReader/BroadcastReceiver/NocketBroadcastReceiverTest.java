package com.torbedor.iReader.BroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.MessageCountManager;
import app.core.NocketMessage;
import app.core.PushMessageListener;

/** A broadcast message of the push socket (J29) reaches the user as a notification. */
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
        HttpServer server = AppServer.create();
        server.createContext("/zybk/api/message/hasNew",
                exchange -> AppServer.answer(exchange, "{\"code\":0,\"body\":{\"community\":{\"num\":3}}}"));
        server.start();
        try {
            APP.registerNocketReceivers();
            NocketBroadcastReceiver.register();
            new PushMessageListener().onRealtimeMessage(new NocketMessage(1, 3, "", 2, "", "{\"action\":\"pull_msgcenter_num\"}"));
            for (int i = 0; i < 100 && MessageCountManager.getInstance().getUnreadCount("community") != 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(3, MessageCountManager.getInstance().getUnreadCount("community"));
        } finally {
            server.stop(0);
        }
    }
}
