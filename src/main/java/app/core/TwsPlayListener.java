package app.core;

import com.torbedor.iReader.Plug.Tts.LoadDirction;

import java.util.List;

/** Told by the TWS task manager how playback over the text segments goes. */
public interface TwsPlayListener {
    /** No segment is queued for the position played in chapter audioChapId. */
    void onTaskIsEmpty(TextSegment segment, int audioChapId, int position);

    void onNeedLoadReadData(int chapterId);

    void onPlayProgress(TextSegment segment, int position);

    List<TextSegment> onNeedMoreContent(LoadDirction direction, TextSegment segment);

    void onTaskIdle();
}
