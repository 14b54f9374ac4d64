package com.torbedor.nocket.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.nocket.server.NocketGateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.core.NocketClient;
import app.core.NocketManager;

/** The Nocket long connection: the push socket WelcomeActivity starts shows what the gateway pushes. */
@RunWith(RobolectricTestRunner.class)
public class NocketServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final NocketGateway mGateway = new NocketGateway();

    @After
    public void tearDown() {
        NocketManager.getInstance().stop();
        mGateway.stop();
        System.clearProperty("nocket.host");
        System.clearProperty("nocket.port");
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private Notification shown(String pushId) {
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(pushId.hashCode());
    }

    @Test
    public void offlineAndLiveMessagesAreShownAndAcknowledged() throws Exception {
        System.setProperty("nocket.host", "127.0.0.1");
        System.setProperty("nocket.port", String.valueOf(mGateway.start(0)));
        long offline = mGateway.send(0, "t", "{\"pushId\":\"n1\",\"action\":\"2\",\"title\":\"Offline\"}");
        Intent intent = new Intent(mApp, NocketService.class).putExtra("do_command", 1).putExtra("nocket_switch", true);
        Robolectric.buildService(NocketService.class, intent).create().startCommand(0, 1);

        await(() -> shown("n1") != null);
        assertEquals("Offline", shadowOf(shown("n1")).getContentTitle().toString());
        long device = Long.parseLong(NocketClient.getInstance().getDeviceId());
        await(() -> mGateway.acked(device, offline));

        await(() -> mGateway.connected().contains(device));
        long live = mGateway.send(0, "t", "{\"pushId\":\"n2\",\"action\":\"2\",\"title\":\"Live\"}");
        await(() -> shown("n2") != null);
        await(() -> mGateway.acked(device, live));
    }

    @Test
    public void aMessageWithALongTitleIsShown() throws Exception {
        System.setProperty("nocket.host", "127.0.0.1");
        System.setProperty("nocket.port", String.valueOf(mGateway.start(0)));
        StringBuilder title = new StringBuilder();
        for (int i = 0; i < 300; i++) title.append('t');
        mGateway.send(0, title.toString(), "{\"pushId\":\"n3\",\"action\":\"2\",\"title\":\"Long\"}");
        Intent intent = new Intent(mApp, NocketService.class).putExtra("do_command", 1).putExtra("nocket_switch", true);
        Robolectric.buildService(NocketService.class, intent).create().startCommand(0, 1);
        await(() -> shown("n3") != null);
        assertEquals("Long", shadowOf(shown("n3")).getContentTitle().toString());
    }
}
