package app.core;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * The control of the audio book player.
 */
public interface PlayerControl {

    void playBookChapter(int bookId, int chapterId, int type);

    void pause();

    void stop();

    /** 0 idle, 1 loading, 3 playing, 4 paused. */
    int getPlayState();

    ChapterBean getCurPlayTasker();

    /**
     * What the media player reports. progress is 0 to 100; positions and durations are in
     * milliseconds.
     */
    interface PlayerCallback {
        void onPositionChanged(int progress, int position, int duration);

        void onBufferingProgress(int progress);

        void onPrepared(int duration);

        void onStateChanged(int state);

        void onError(Exception e);

        void onCompletion();
    }
}
