package com.torbedor.iReader.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.ChapterVoteManager;
import app.core.FreeCallbacks;
import app.core.FreeData;
import app.core.FreeModeObserver;
import app.core.ReaderCleaner;

/** Switching between paid reading and free (ad supported) reading, and what follows from it. */
@RunWith(RobolectricTestRunner.class)
public class FreeControlTest {
    private final List<String> mEvents = new ArrayList<>();
    private final FreeModeObserver mObserver = new FreeModeObserver() {
        @Override public void onFreeModeEnter() { }
        @Override public void onModeChanged() { }
        @Override public void onModeInit() { }
        @Override public void onFeeMode() { mEvents.add("fee"); }
        @Override public void onFreeMode() { mEvents.add("free"); }
        @Override public void onFreeAdMode() { mEvents.add("freeAd"); }
    };

    private AppServer mServer;

    @After
    public void tearDown() {
        mServer.stop();
        Account.getInstance().logout();
        FreeControl.getInstance().removeObserver(mObserver);
        FreeControl.getInstance().saveCurrentMode(0);
        ReaderCleaner.clear();
    }

    /** The user asks the server (stand-in) for free reading; its answer switches the app, as the main tab does. */
    @Test
    public void freeModeIsEnteredAnnouncedAndHidesChapterVotes() throws Exception {
        mServer = StandIns.appServer();
        Account.getInstance().updateAccount("", "reader8", "1", "Eight", "token8", "", "");
        FreeControl control = FreeControl.getInstance();
        control.addObserver(mObserver);
        final List<Integer> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getIntExtra("intentFreeMode", -1));
            }
        }, new IntentFilter("com.torbedor.iReader.free.FreeModeBroadCast"));
        ChapterVoteManager votes = new ChapterVoteManager("1001");
        votes.loadVoteInfo(3);
        final FreeData[] answer = new FreeData[1];
        FreeCallbacks.RequestCallback callback = new FreeCallbacks.RequestCallback() {
            @Override public void onFail(String msg) { }
            @Override public void onSuccess(FreeData data) { answer[0] = data; }
        };
        control.requestSetFree(5, callback);
        for (int i = 0; i < 100 && (answer[0] == null || votes.getChapterPatch(3, false) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(votes.getChapterPatch(3, false));
        assertEquals(5, answer[0].getStatus());

        control.changeMode(answer[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control.isCurrentFreeMode());
        assertEquals(5, control.getMode());
        assertTrue(mEvents.contains("free"));
        assertTrue(broadcast.contains(5));
        // in free mode the chapter end shows no vote page (the ad takes its place)
        assertNull(votes.getChapterPatch(3, false));

        // back to paying, free-able: the server's data has free reading offered again (the main tab's dialog)
        answer[0] = null;
        control.requestSetFree(2, callback);
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        control.changeMode(2, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(control.isCurrentFreeMode());
        assertTrue(control.isCurrentFreeAbleMode());
        assertEquals("fee", mEvents.get(mEvents.size() - 1));
        assertNotNull(votes.getChapterPatch(3, false));
        assertTrue(control.canShowRecomDialog());
    }
}
