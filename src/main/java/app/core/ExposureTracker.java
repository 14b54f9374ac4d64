package app.core;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The "now playing" entries (play-trend views) shown on several pages: they are registered here,
 * shown or hidden together with the audio player, and their exposure and clicks are reported.
 */
public class ExposureTracker {

    private static final List<WeakReference<View>> entries = new ArrayList<WeakReference<View>>();
    private static boolean playing;
    private static int playingBookId;
    private static int playingChapterId;
    private static boolean videoAnimFixed;

    public static synchronized void addEntry(View view) {
        if (view == null) {
            return;
        }
        for (WeakReference<View> ref : entries) {
            if (ref.get() == view) {
                return;
            }
        }
        entries.add(new WeakReference<View>(view));
        view.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    public static synchronized void removeEntry(View view) {
        Iterator<WeakReference<View>> it = entries.iterator();
        while (it.hasNext()) {
            View v = it.next().get();
            if (v == null || v == view) {
                it.remove();
            }
        }
    }

    public static void attach(View view) {
        addEntry(view);
    }

    public static void register(View view) {
        addEntry(view);
    }

    public static void startTracking(View view) {
        addEntry(view);
    }

    public static void track(View view) {
        addEntry(view);
    }

    public static void trackExpose(View view) {
        addEntry(view);
    }

    public static void detach(View view) {
        removeEntry(view);
    }

    public static void unregister(View view) {
        removeEntry(view);
    }

    public static void stopTracking(View view) {
        removeEntry(view);
    }

    /** The player moved to bookId/chapterId: the entries show it. */
    public static void updateEntry(int bookId, int chapterId) {
        playingBookId = bookId;
        playingChapterId = chapterId;
        playing = bookId > 0;
        refreshEntries();
    }

    public static void updateEntryState(boolean show, Bundle bundle) {
        playing = show;
        if (bundle != null) {
            playingBookId = bundle.getInt("bookId", playingBookId);
            playingChapterId = bundle.getInt("chapterId", playingChapterId);
        }
        refreshEntries();
    }

    public static synchronized void refreshEntries() {
        Iterator<WeakReference<View>> it = entries.iterator();
        while (it.hasNext()) {
            View v = it.next().get();
            if (v == null) {
                it.remove();
                continue;
            }
            v.setVisibility(playing ? View.VISIBLE : View.GONE);
            if (!videoAnimFixed) {
                v.invalidate();
            }
        }
    }

    public static int getPlayingBookId() {
        return playingBookId;
    }

    public static int getPlayingChapterId() {
        return playingChapterId;
    }

    /** While fixed, the entries are not redrawn, so a video under them keeps its animation. */
    public static void fixVideoViewAnim(boolean fix) {
        videoAnimFixed = fix;
    }

    public static void trackExposure(String pageType, String pageName, String blockId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("block_type", "play_entry");
        map.put("block_id", blockId);
        BEvent.showEvent(map, true, null);
    }

    public static void reportClick(String pageType, String pageName, String blockId, boolean realTime) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("block_type", "play_entry");
        map.put("block_id", blockId);
        BEvent.clickEvent(map, realTime, null);
    }
}
