package app.core;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.ChapterBean;

import org.json.JSONObject;

/**
 * The new token asked for after a play error (in another quality): the current chapter plays
 * again with it. The error key is remembered, so a second error of the chapter gives up.
 */
public class FeeRequestListener implements HttpEventListener {
    private final PlayManager mManager;
    private final String mKey;
    private final int mQuality;

    public FeeRequestListener(PlayManager manager, String key, int quality) {
        mManager = manager;
        mKey = key;
        mQuality = quality;
    }

    @Override
    public void onHttpEvent(HttpEvent event, int eventType, Object data) {
        if (eventType != 0 && eventType != 5) {
            return;
        }
        mManager.lastErrorKey = mKey;
        if (eventType != 5) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) data);
            JSONObject body = json.optJSONObject("body");
            JSONObject info = body == null ? null : body.optJSONObject("downloadInfo");
            ChapterBean chapter = mManager.curChapter;
            if (json.optInt("code", -1) != 0 || info == null || chapter == null) {
                return;
            }
            chapter.mToken = info.optString("token", chapter.mToken);
            chapter.mMediaUrl = info.optString("url", chapter.mMediaUrl);
            mManager.quality = mQuality;
            String source = FILE.isExist(chapter.mFilePath) ? chapter.mFilePath : chapter.mMediaUrl;
            mManager.audioPlayer.play(source, chapter.mToken, chapter.percent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
