package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The notice service takes notices by broadcast and shows them when told to. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private void send(String action, int noticeAction, NoticeData data) {
        Intent intent = new Intent(action).setPackage(mApp.getPackageName()).putExtra("Action", noticeAction);
        if (data != null) {
            intent.putExtra("Serializable", data);
        }
        mApp.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NoticeData notice(String title) {
        NoticeData data = new NoticeData();
        data.mTitle = title;
        data.mContent = "text";
        return data;
    }

    @Test
    public void noticesAddedByBroadcastAreShownOnStart() {
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        send("com.torbedor.iReader.service.notice.add", 7, notice("Update ready"));
        send("com.torbedor.iReader.service.notice.add", 8, notice("Dropped"));
        send("com.torbedor.iReader.service.notice.remove", 8, null);
        assertEquals(1, NoticeManager.getInstance().getNotices().size());

        send(NotificationService.ACTION_NOTIFY_START, 0, null);
        assertNull("shown only after the delay", shadowOf(nm).getNotification(7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Notification shown = shadowOf(nm).getNotification(7);
        assertNotNull(shown);
        assertEquals("Update ready", shadowOf(shown).getContentTitle().toString());
        assertNull(shadowOf(nm).getNotification(8));
        assertTrue(NoticeManager.getInstance().getNotices().isEmpty());

        // clear drops what waits; once the service is gone, no broadcast reaches it
        send("com.torbedor.iReader.service.notice.add", 9, notice("Later"));
        send("com.torbedor.iReader.service.notice.clear", 0, null);
        assertTrue(NoticeManager.getInstance().getNotices().isEmpty());
        service.destroy();
        send("com.torbedor.iReader.service.notice.add", 10, notice("Gone"));
        assertTrue(NoticeManager.getInstance().getNotices().isEmpty());
    }
}
