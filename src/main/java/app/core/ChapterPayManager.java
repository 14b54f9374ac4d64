package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.free.FreeControl;

import java.util.HashSet;
import java.util.Set;

/**
 * Free reading with ads: whether a reward video is due before a chapter goes on, and the guide
 * shown once to readers of local books.
 */
public class ChapterPayManager {
    private static ChapterPayManager sInstance;
    /** Chapters ("book_chapter") already passed by the check in this session. */
    private final Set<String> mChecked = new HashSet<>();
    private boolean mChecking;

    public static synchronized ChapterPayManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChapterPayManager();
        }
        return sInstance;
    }

    /** Reward videos belong to the ad-supported free mode, not while reading aloud. */
    public static boolean needRewardVideo(boolean ttsActive) {
        return !ttsActive && FreeControl.getInstance().isFreeModeAndShowAd();
    }

    public static boolean shouldShowRewardVideo(boolean ttsActive) {
        return needRewardVideo(ttsActive);
    }

    /** True the first time only. */
    public static boolean canShowLocalGuide() {
        SharedPreferences sp = APP.getAppContext().getSharedPreferences("chapter_pay", APP.getPreferenceMode());
        if (sp.getBoolean("local_guide_shown", false)) {
            return false;
        }
        sp.edit().putBoolean("local_guide_shown", true).apply();
        return true;
    }

    /** The reader stops for the check once per chapter, when a reward video is due. */
    public synchronized boolean shouldIntercept(String bookId, int chapterId, TtsController tts, LayoutCore core) {
        if (mChecking || !needRewardVideo(tts != null && tts.isPlaying())) {
            return false;
        }
        mChecking = mChecked.add(bookId + "_" + chapterId);
        return mChecking;
    }

    public synchronized void reset() {
        mChecking = false;
    }
}
