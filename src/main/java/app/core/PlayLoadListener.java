package app.core;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * The fee answer for a chapter the player asked for: the chapter gets its address and token and
 * plays from percent, if it is still the current one.
 */
public class PlayLoadListener implements ChapterServiceApi.LoadListener {
    private final PlayManager mManager;
    private final ChapterBean mChapter;
    private final int mType;
    private final float mPercent;

    public PlayLoadListener(PlayManager manager, ChapterBean chapter, int type, float percent) {
        mManager = manager;
        mChapter = chapter;
        mType = type;
        mPercent = percent;
    }

    @Override
    public void onLoaded(String url, String token, String tokenType, int status, int quality) {
        if (url != null && url.length() > 0) {
            mChapter.mMediaUrl = url;
        }
        if (token != null && token.length() > 0) {
            mChapter.mToken = token;
        }
        mChapter.isBuy = 1;
        mManager.tokenType = tokenType;
        mManager.quality = quality;
        mManager.notifyLoadFeeFinish(mChapter);
        if (mManager.curChapter != mChapter) {
            return;
        }
        if (FILE.isExist(mChapter.mFilePath)) {
            mManager.audioPlayer.play(mChapter.mFilePath, mChapter.mToken, mPercent);
        } else if (mChapter.mMediaUrl != null && mChapter.mMediaUrl.length() > 0) {
            mManager.audioPlayer.play(mChapter.mMediaUrl, mChapter.mToken, mPercent);
        }
    }

    @Override
    public void onFailed(Exception e) {
        mManager.notifyLoadFeeFinish(mChapter);
        if (mManager.curChapter == mChapter) {
            mManager.audioPlayer.stop();
        }
    }
}
