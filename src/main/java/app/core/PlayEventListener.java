package app.core;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * Listener of the audio player. Listeners are ordered by weight (1 means not yet given one);
 * each overrides the events it needs.
 */
public abstract class PlayEventListener {

    private int weight = 1;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void onPlayerStateChanged(ChapterBean chapter, String bookName, int state) {
    }

    public void onPlayPositionChanged(ChapterBean chapter, int progress) {
    }

    public void onBufferingProgressChanged(ChapterBean chapter, int progress) {
    }

    public void onMediaParepared(ChapterBean chapter, int duration) {
    }

    public void onCompletion(ChapterBean chapter) {
    }

    public void onMediaError(int bookId, int chapterId, Exception e) {
    }

    public void cancel(int bookId, int chapterId) {
    }

    public void loadPlayTaskerFinish(ChapterBean chapter, String bookName) {
    }

    public void loadFeeTasker(ChapterBean chapter) {
    }

    public void loadFeeTaskerFinish(ChapterBean chapter) {
    }
}
