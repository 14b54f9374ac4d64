package app.core;

import com.torbedor.iReader.voice.entity.ChapterBean;

public class VoicePlayerListener extends PlayEventListener {
    public void cancel(int arg1, int arg2) {
    }

    public void loadFeeTasker(ChapterBean bookHistory) {
    }

    public void loadPlayTasker(int bookId, int resId) {
    }

    public void loadPlayTaskerFinish(ChapterBean bookHistory, String processResult) {
    }

    public void onBufferingProgressChanged(ChapterBean bookHistory, int percent) {
    }

    public void onMediaError(int what, int extra, Exception e) {
    }

    public void onMediaParepared(ChapterBean bookHistory, int duration) {
    }

    public void onPlayPositionChanged(ChapterBean bookHistory, int voicePosition) {
    }

    public void onPlayerStateChanged(ChapterBean bookHistory, String processResult, int voiceState) {
    }

    private int mWeight;

    public int getWeight() {
        return mWeight;
    }

    public void setWeight(int value) {
        mWeight = value;
    }
}
