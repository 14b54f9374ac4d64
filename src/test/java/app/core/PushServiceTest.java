package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import cn.dradaria.neopush.commons.NeoPushSocketManager;
import cn.dradaria.neopush.sdk.PushMessageReceiver;
import cn.dradaria.neopush.server.NeoPushServer;
import cn.dradaria.neopush.service.NeoPushService;

import com.dradaria.push.PushState;
import com.torbedor.iReader.DB.SPHelper;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app registers for Nubia push as WelcomeActivity does, and shows and opens what is pushed. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final NeoPushServer mServer = new NeoPushServer();

    @Before
    public void setUp() throws Exception {
        // the registration state and the started flag are per process; each test is a fresh start
        java.lang.reflect.Field f = PushRegistrationState.class.getDeclaredField("sHasRegisterResult");
        f.setAccessible(true);
        f.setBoolean(null, false);
        PushState.setRegistered(false);
        PushState.setAliasSet(false);
        f = ServiceInitializer.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        NeoPushSocketManager.INSTANCE.disconnect();
        mServer.stop();
        System.clearProperty("neopush.port");
    }

    /** Runs the push service on what the SDK started it with, until the push receiver saw an answer. */
    private void runPushService() throws InterruptedException {
        runPushService(PushRegistrationState::hasRegisterResult);
    }

    private void runPushService(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
                if (NeoPushService.class.getName().equals(intent.getComponent().getClassName())) {
                    Robolectric.buildService(NeoPushService.class, intent).create().startCommand(0, 1);
                }
            }
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** The push service hands a message to the app's receivers as it does on the phone. */
    private void deliver(String content, boolean click) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(mApp.getPackageName())
                .putExtra("message_type", 7).putExtra("message_id", 1L)
                .putExtra("message_sub_type", 1).putExtra("content", content).putExtra("isclick", click);
        mApp.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void registeredAppShowsAndOpensPushedMessage() throws Exception {
        System.setProperty("neopush.port", String.valueOf(mServer.start(0)));
        ServiceInitializer.getInstance().init(mApp);
        ServiceInitializer.getInstance().start(mApp);
        runPushService();
        assertTrue("registered", PushState.isRegistered());
        assertNotNull(mServer.registrations().get(mApp.getPackageName()));

        deliver("{\"pushId\":\"p1\",\"action\":\"2\",\"title\":\"New book\",\"content\":\"Read it\","
                + "\"data\":{\"url\":\"http://127.0.0.1/book\"}}", false);
        Notification n = shadowOf(notifications()).getNotification("p1".hashCode());
        assertNotNull("notification shown", n);
        assertEquals("New book", shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("three://push/getui", open.getDataString());
        assertTrue(open.getBooleanExtra("fromPush", false));
        assertEquals("p1", open.getStringExtra("pushId"));

        // tapping the notification the push service showed itself opens the app the same way
        deliver("{\"pushId\":\"p2\",\"action\":\"2\",\"title\":\"T\"}", true);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p2", started.getStringExtra("pushId"));
    }

    /** Update pushes share one counted notification; silent pushes obey the switch; action 7 shows nothing. */
    @Test
    public void passThroughActionsChooseWhatIsShown() {
        deliver("{\"pushId\":\"u1\",\"action\":\"8\",\"title\":\"Updated\"}", false);
        deliver("{\"pushId\":\"u2\",\"action\":\"8\",\"title\":\"Updated\"}", false);
        assertNotNull(shadowOf(notifications()).getNotification(PushMessageManager.BOOK_UPDATE_NOTIFY_ID));
        assertEquals(2, mApp.getSharedPreferences("push_book_update", Context.MODE_PRIVATE).getInt("count", 0));

        SPHelper.getInstance().setBoolean("push_enable", false);
        deliver("{\"pushId\":\"s1\",\"action\":\"9\",\"title\":\"Quiet\"}", false);
        assertNull(shadowOf(notifications()).getNotification("s1".hashCode()));
        deliver("{\"pushId\":\"w1\",\"action\":\"7\",\"title\":\"Widget\"}", false);
        assertNull(shadowOf(notifications()).getNotification("w1".hashCode()));
        deliver("not json", false);
        assertEquals(1, shadowOf(notifications()).size());
    }

    /** The alias the app sets once registered is kept by the push server and reported set. */
    @Test
    public void aliasSetThroughPushServiceIsKept() throws Exception {
        System.setProperty("neopush.port", String.valueOf(mServer.start(0)));
        PushService push = new PushService();
        push.registerPush(mApp);
        runPushService();
        assertTrue("registered", PushState.isRegistered());
        push.setAlias(mApp, "reader-53");
        runPushService(PushState::isAliasSet);
        assertTrue("alias set", PushState.isAliasSet());
        assertEquals("reader-53", mServer.aliases().get(mApp.getPackageName()));
    }

    @Test
    public void serverDownLeavesAppUnregisteredAndSetsNoAlias() throws Exception {
        int port = mServer.start(0);
        mServer.stop();
        System.setProperty("neopush.port", String.valueOf(port));
        PushService push = new PushService();
        push.registerPush(mApp);
        runPushService();
        assertTrue(PushRegistrationState.hasRegisterResult());
        assertFalse(PushState.isRegistered());
        push.setAlias(mApp, "user1");
        assertTrue(mServer.aliases().isEmpty());
    }
}
