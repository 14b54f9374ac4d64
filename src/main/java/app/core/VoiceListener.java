package app.core;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * Every callback is abstract, so a concrete subclass must implement all of them, including those
 * of PluginRely.OnOrderListener.
 */
public abstract class VoiceListener implements PluginRely.OnOrderListener {
    public abstract void onVoiceStop();

    public abstract void onVoiceResume();

    public abstract void onVoiceRelease();
    /**
     * 准备完毕listener
     */
    public abstract void onReady();

    /**
     * 章节切换listener
     *
     * @param bean 当前章节数据
     */
    public abstract void onChapterChanged(ChapterBean bean);

    /**
     * 播放器准备完毕后进行的跳转请求
     *
     */
    public abstract boolean onSeekRequested(int m, int modu, int offset);

    /**
     * 播放出错时调用的Listener
     *
     * @param mainErr  错误码
     * @param subErr 子错误码
     */
    public abstract void onError(int mainErr, int subErr);

    /**
     * 下载开始监听器
     */
    public abstract void onDownloadStart(ChapterParam param, ChapterBean chapterBean);

    /**
     * 章节文本加载完毕listener
     *
     * @param chapterBean 当前章节
     */
    public abstract void onChapterLoaded(ChapterParam param, ChapterBean chapterBean);

    /**
     * Takes the same arguments as onChapterLoaded and onDownloadStart.
     */
    public abstract void onChapterFinished(ChapterParam param, ChapterBean chapterBean);

    /**
     * 语速改变listener
     *
     */
    public abstract void onSpeedChanged(int value);

    /**
     * 章节播放listener
     *
     * @param chapterBean 当前章节
     */
    public abstract void onChapterPlay(ChapterBean chapterBean);

    /**
     * 章节暂停listener
     *
     * @param chapterBean 当前章节
     */
    public abstract void onChapterPause(ChapterBean chapterBean);

    /**
     * 章节停止listener
     *
     * @param chapterBean 当前章节
     */
    public abstract void onChapterStop(ChapterBean chapterBean);

    /**
     * 进入下一章listener
     *
     * @param chapterBean 下一章节
     */
    public abstract void onChapterNext(ChapterBean chapterBean);
}
