package cn.dradaria.neopush.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.dradaria.neopush.commons.NeoPushSocketManager;
import cn.dradaria.neopush.configuration.DayConfiguration;
import cn.dradaria.neopush.configuration.NightConfiguration;
import cn.dradaria.neopush.server.NeoPushServer;
import cn.dradaria.neopush.service.NeoPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Registering for push goes from the SDK through the push service to the push server and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NeoPushClientTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final NeoPushServer mServer = new NeoPushServer();
    private final AtomicReference<NeoPushCommandMessage> mResult = new AtomicReference<NeoPushCommandMessage>();

    @Before
    public void setUp() {
        mApp.registerReceiver(new PushMessageReceiver() {
            @Override
            public void onReceiveRegisterResult(NeoPushCommandMessage cmdMessage) {
                mResult.set(cmdMessage);
            }

            @Override
            public void onCommandResult(NeoPushCommandMessage cmdMessage) {
                mResult.set(cmdMessage);
            }
        }, new IntentFilter(PushMessageReceiver.ACTION), Context.RECEIVER_EXPORTED);
    }

    @After
    public void tearDown() {
        NeoPushSocketManager.INSTANCE.disconnect();
        mServer.stop();
        System.clearProperty("neopush.port");
    }

    /** Registers as the app does and runs the push service on the commands the SDK starts it with. */
    private NeoPushCommandMessage register() throws InterruptedException {
        mResult.set(null);
        NeoPushClient.registerPush(mApp, "1001", "key1001", null, "reader");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (NeoPushService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(NeoPushService.class, intent).create().startCommand(0, 1);
            }
        }
        long end = System.currentTimeMillis() + 10000;
        while (mResult.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the push service", mResult.get());
        return mResult.get();
    }

    private String savedRegId() {
        return mApp.getSharedPreferences("SaveReg", Context.MODE_PRIVATE).getString("RegID", "");
    }

    @Test
    public void registerPushRegistersWithServer() throws Exception {
        System.setProperty("neopush.port", String.valueOf(mServer.start(0)));
        NeoPushCommandMessage result = register();
        assertTrue(result.isResult());
        String regId = mServer.registrations().get(mApp.getPackageName());
        assertNotNull(regId);
        assertEquals(regId, result.getRegId());
        assertEquals(regId, savedRegId());
        assertEquals(regId, NeoPushClient.getRegId(mApp));
    }

    /** Once registered, the next start only re-announces the stored reg id, which the server knows. */
    @Test
    public void registerPushAgainReannouncesStoredId() throws Exception {
        System.setProperty("neopush.port", String.valueOf(mServer.start(0)));
        String regId = register().getRegId();
        NeoPushCommandMessage result = register();
        assertEquals("active", result.getCommand());
        assertTrue(result.isResult());
        assertEquals(regId, mServer.registrations().get(mApp.getPackageName()));
    }

    @Test
    public void registerPushWithServerDownFails() throws Exception {
        int port = mServer.start(0);
        mServer.stop();
        System.setProperty("neopush.port", String.valueOf(port));
        assertFalse(register().isResult());
        assertEquals("", savedRegId());
    }

    /** By day or night with the screen unlocked, the heartbeat keeps the screen-on interval of 3 minutes. */
    @Test
    public void intervalWithScreenUnlockedIsTheScreenOnOne() {
        assertEquals(180, DayConfiguration.getDefault().getCurrentWakeupInterval(mApp));
        assertEquals(180, NightConfiguration.getDefault().getCurrentWakeupInterval(mApp));
    }
}
