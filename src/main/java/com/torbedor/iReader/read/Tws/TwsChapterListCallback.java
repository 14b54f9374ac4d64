package com.torbedor.iReader.read.Tws;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.lang.ref.WeakReference;
import java.util.List;

/** Continues listening mode once the audio book's chapter list has been fetched. */
public class TwsChapterListCallback implements PluginRely.OnChapterLoadListener {
    private final WeakReference<TWSManager> mManager;
    private final String mTitle;
    private final int mBookId;

    public TwsChapterListCallback(TWSManager manager, String title, int bookId) {
        mManager = new WeakReference<>(manager);
        mTitle = title;
        mBookId = bookId;
    }

    @Override
    public void onError(Exception e) {
        TWSManager manager = mManager.get();
        if (manager != null) {
            manager.chapterListLoading = false;
            manager.showError(1, "获取听书章节失败", new Runnable() {
                @Override
                public void run() {
                    TWSManager m = mManager.get();
                    if (m != null) {
                        m.enterTws(m.getAudioChapterId(), 0);
                    }
                }
            });
        }
    }

    @Override
    public void onFinish(int bookFormat, int bookId, String result, List chapters) {
        TWSManager manager = mManager.get();
        if (manager == null || bookId != mBookId) {
            return;
        }
        LOG.D("TWSManager", "chapter list of " + mTitle + ": " + (chapters == null ? 0 : chapters.size()));
        manager.chapterListLoading = false;
        manager.chapterCount = chapters == null ? 0 : chapters.size();
        if (manager.chapterCount > 0) {
            manager.playTws();
        }
    }
}
