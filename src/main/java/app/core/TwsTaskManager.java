package app.core;

import com.torbedor.iReader.Plug.Tts.LoadDirction;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows audio playback over the text: keeps the text segments of the audio chapter, finds the
 * one the player's position is in and asks for more text when playback passes the last one.
 */
public class TwsTaskManager {
    private final List<TextSegment> mTasks = new ArrayList<>();
    private TwsPlayListener mListener;
    private int mAudioChapterId;
    private boolean mNeedMoreContent;
    private boolean mWaitingMoreContent;
    private boolean mStopped;
    private TextSegment mCurrent;

    public void setPlayListener(TwsPlayListener listener) {
        mListener = listener;
    }

    public synchronized void addTasks(List<TextSegment> segments) {
        if (segments != null) {
            mTasks.addAll(segments);
        }
        mWaitingMoreContent = false;
        mStopped = false;
    }

    public synchronized List<TextSegment> getCurrentTasks() {
        return new ArrayList<>(mTasks);
    }

    public synchronized void clearTasks() {
        mTasks.clear();
        mCurrent = null;
    }

    public synchronized void stopTask() {
        mStopped = true;
    }

    public synchronized void restartTask() {
        mStopped = false;
        mCurrent = null;
    }

    public synchronized void reset() {
        clearTasks();
        mNeedMoreContent = false;
        mWaitingMoreContent = false;
        mStopped = false;
    }

    public void setAudioChapterId(int audioChapterId) {
        mAudioChapterId = audioChapterId;
    }

    public void setNeedMoreContent(boolean need) {
        mNeedMoreContent = need;
    }

    public boolean isWaitingMoreContent() {
        return mWaitingMoreContent;
    }

    /** The player is at position (ms) of chapter audioChapterId. */
    public void onPlayPosition(int position, int audioChapterId) {
        TextSegment found = null;
        TextSegment last = null;
        synchronized (this) {
            if (mStopped || mListener == null) {
                return;
            }
            for (TextSegment segment : mTasks) {
                if (segment.mAudioChapId != audioChapterId) {
                    continue;
                }
                last = segment;
                if (found == null && position >= segment.mStartTime && position <= segment.mEndTime) {
                    found = segment;
                }
            }
        }
        if (found != null) {
            if (found != mCurrent) {
                mCurrent = found;
                mListener.onPlayProgress(found, position);
            }
            if (found == last && mNeedMoreContent) {
                requestMoreFromLast();
            }
        } else if (last != null && position > last.mEndTime) {
            requestMoreFromLast();
        } else {
            mListener.onTaskIsEmpty(mCurrent, audioChapterId, position);
        }
    }

    /** Asks for the text after the last queued segment. */
    public void requestMoreFromLast() {
        TextSegment last;
        synchronized (this) {
            if (mListener == null || mWaitingMoreContent) {
                return;
            }
            last = mTasks.isEmpty() ? null : mTasks.get(mTasks.size() - 1);
            mWaitingMoreContent = true;
        }
        List<TextSegment> more = mListener.onNeedMoreContent(LoadDirction.next, last);
        if (more != null && !more.isEmpty()) {
            addTasks(more);
        } else {
            mListener.onTaskIdle();
        }
    }
}
