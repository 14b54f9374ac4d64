package com.torbedor.iReader.BroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.torbedor.iReader.app.APP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
