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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.ChapterVoteManager;
import app.core.FreeModeObserver;
import app.core.ReaderCleaner;

/** J24: switching between paid reading and free (ad supported) reading, and what follows from it. */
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

    @After
    public void tearDown() {
        FreeControl.getInstance().removeObserver(mObserver);
        FreeControl.getInstance().saveCurrentMode(0);
        ReaderCleaner.clear();
    }

    @Test
    public void freeModeIsEnteredAnnouncedAndHidesChapterVotes() {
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
        votes.httpListener.onHttpEvent(null, 5, "{\"code\":\"0\",\"isShow\":1,\"body\":{\"3\":{\"count\":2}}}");
        assertNotNull(votes.getChapterPatch(3, false));

        control.changeMode(5, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control.isCurrentFreeMode());
        assertEquals(5, control.getMode());
        assertTrue(mEvents.contains("free"));
        assertTrue(broadcast.contains(5));
        // in free mode the chapter end shows no vote page (the ad takes its place)
        assertNull(votes.getChapterPatch(3, false));

        control.changeMode(2, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(control.isCurrentFreeMode());
        assertTrue(control.isCurrentFreeAbleMode());
        assertEquals("fee", mEvents.get(mEvents.size() - 1));
        assertNotNull(votes.getChapterPatch(3, false));
    }
}
