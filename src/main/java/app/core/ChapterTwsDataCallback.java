package app.core;

import com.torbedor.iReader.JNI.engine.JNITwsJsonData;
import com.torbedor.iReader.read.Tws.TWSManager;

import java.lang.ref.WeakReference;
import java.util.List;

/** Gives the layout engine the audio paragraphs of a chapter, for following playback. */
public class ChapterTwsDataCallback {
    private final WeakReference<TWSManager> mManager;

    public ChapterTwsDataCallback(TWSManager manager) {
        mManager = new WeakReference<>(manager);
    }

    public List<JNITwsJsonData> getTwsJsonData(int chapterIndex) {
        TWSManager manager = mManager.get();
        return manager == null ? null : manager.getJNITwsJson(chapterIndex);
    }
}
