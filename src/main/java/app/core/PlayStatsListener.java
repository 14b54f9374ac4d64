package app.core;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * Keeps the listening time and the last played chapter up to date with the player.
 */
public class PlayStatsListener extends PlayEventListener {

    @Override
    public void onPlayerStateChanged(ChapterBean chapter, String bookName, int state) {
        ListenTimer timer = PlayManager.getInstance().listenTimer;
        if (timer == null) {
            return;
        }
        if (state == 3) {
            timer.start();
        } else {
            timer.stop();
        }
    }

    @Override
    public void onCompletion(ChapterBean chapter) {
        ListenTimer.saveChapter(chapter);
    }
}
