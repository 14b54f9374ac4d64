package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.read.Tts.TTSService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The reading-aloud notification (TTSService, started by TtsController). The speech engine is a
 * plugin that isn't shipped, so here only the reader's close reaches the service: it clears the
 * notification. Showing and updating it are run with the intents TtsController sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File book;

    @After
    public void tearDown() {
        if (book != null) {
            DBAdapter.getInstance().deleteBook(book.getAbsolutePath());
            book.delete();
        }
    }

    private static Intent command(String action, String message, TTSStatus status) {
        return new Intent(RuntimeEnvironment.getApplication(), TTSService.class).setAction(action)
                .putExtra("title", "Tides").putExtra("message", message).putExtra("status", status.ordinal());
    }

    @Test
    public void closingTheReaderClearsTheReadingAloudNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<TTSService> service = Robolectric.buildService(TTSService.class).create();
        service.withIntent(command("com.torbedor.ireader.tts.shownotification", "Chapter 1", TTSStatus.Play)).startCommand(0, 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Tides", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chapter 1", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue("kept while speaking", (shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // its buttons pause and exit through the controller's broadcasts
        assertEquals("暂停", shown.actions[0].title.toString());
        assertEquals(app.getPackageName() + "com.torbedor.iReader.tts.play",
                shadowOf(shown.actions[0].actionIntent).getSavedIntent().getAction());
        assertEquals(app.getPackageName() + "com.torbedor.iReader.tts.exit",
                shadowOf(shown.actions[1].actionIntent).getSavedIntent().getAction());

        // paused on the next chapter: the same notification, which may now be swiped away
        service.withIntent(command("com.torbedor.ireader.tts.updatenotification", "Chapter 2", TTSStatus.Pause)).startCommand(0, 2);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification paused = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Chapter 2", paused.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, paused.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals("播放", paused.actions[0].title.toString());

        // the reader closes: it asks the service to clear the notification
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        book = BookBrowserTxtTest.writeBook("aloud.txt", 1, 20);
        BookBrowserTxtTest.readerOnTop();
        ActivityController<Activity_BookBrowser_TXT> reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class,
                new Intent(app, Activity_BookBrowser_TXT.class).putExtra(Activity_BookBrowser_TXT.filePathKey, book.getAbsolutePath()));
        reader.setup();
        BookBrowserTxtTest.idle(5);
        reader.pause().stop().destroy();
        Intent clear = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (TTSService.class.getName().equals(started.getComponent().getClassName())) {
                clear = started;
            }
        }
        assertNotNull("reader asked the service", clear);
        assertEquals("com.torbedor.ireader.tts.clearnotification", clear.getAction());
        service.withIntent(clear).startCommand(0, 3);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
