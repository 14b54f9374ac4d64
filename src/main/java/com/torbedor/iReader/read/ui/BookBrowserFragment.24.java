package com.torbedor.iReader.read.ui;

import android.view.View;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadFontList;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import app.core.AdPageListener;
import app.core.BookBrowserPresenter;
import app.core.BookShelfTracker;
import app.core.ChapPackDownload;
import app.core.ChapPackObserver;
import app.core.ChapterNotePanel;
import app.core.ReadTimeTracker;
import app.core.StringUtil;
import app.core.TtsController;

/**
 * 阅读页
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback,
        JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback  {


    public AbsWindow bookmarkWindow;
    public AbsWindow autoScrollWindow;
    public BookHighLight highLight;
    public float scale;
	public WindowCustomBackgroundTheme customThemeWindow;
    public WindowReadFontList fontListWindow;
    public WindowListenType listenWindow;

    public AbsWindow currentWindow4;
    public AbsWindow currentWindow3;
    public WindowBase currentWindow2;
    public WindowBase baseWindow;
    public LayoutCore layoutCore;
    public ReadMenu_Bar readMenuBar;
    public BookShelfTracker driftBottleConn2;
	public ChapterNotePanel bookCoverHelper;
	public ReadTimeTracker bookAdController;
	public TtsController ttsController;
	public AdProxy adProxy;

	public boolean hasOpenedOtherPages;
    public String bookId2;
    /**
     * Collects the bottom views of the menu bar and each open window, in a fixed order, skipping
     * any window that is null or has no bottom view.
     */
    public ArrayList<View> getBottomViews() {
        ArrayList<View> views = new ArrayList<View>();
        if (readMenuBar != null && readMenuBar.getBottomView() != null) {
            views.add(readMenuBar.getBottomView());
        }
        if (currentWindow2 != null && currentWindow2.getBottomView() != null) {
            views.add(currentWindow2.getBottomView());
        }
        if (autoScrollWindow != null && autoScrollWindow.getBottomView() != null) {
            views.add(autoScrollWindow.getBottomView());
        }
        if (bookmarkWindow != null && bookmarkWindow.getBottomView() != null) {
            views.add(bookmarkWindow.getBottomView());
        }
        if (customThemeWindow != null && customThemeWindow.getBottomView() != null) {
            views.add(customThemeWindow.getBottomView());
        }
        if (currentWindow3 != null && currentWindow3.getBottomView() != null) {
            views.add(currentWindow3.getBottomView());
        }
        if (currentWindow4 != null && currentWindow4.getBottomView() != null) {
            views.add(currentWindow4.getBottomView());
        }
        if (baseWindow != null && baseWindow.getBottomView() != null) {
            views.add(baseWindow.getBottomView());
        }
        if (fontListWindow != null && fontListWindow.getBottomView() != null) {
            views.add(fontListWindow.getBottomView());
        }
        if (listenWindow != null && listenWindow.getBottomView() != null) {
            views.add(listenWindow.getBottomView());
        }
        // An empty result gives null, not an empty list, so callers must null-check; getTopView
        // instead always returns a list, possibly empty.
        if (views.size() <= 0) {
            return null;
        }
        return views;
    }

    public ChapPackObserver getChapPackDownloadObserver() {
        if (bookCoverHelper != null) {
            return bookCoverHelper.getChapPackDownloadObserver();
        }
        return null;
    }

    public ChapPackDownload.DownloadProgressListener getChapPackDownloadListener() {
        if (bookCoverHelper != null) {
            return bookCoverHelper.getChapPackDownloadListener();
        }
        return null;
    }

    /**
     * get current bookid, falls back to bookId2 when getBookId() returns "0"
     */
    public String getCurBookId() {
        String bookID = getBookId();
        // Only the exact text "0" triggers the fallback; if bookId2 is also unset, the result can
        // be null.
        if ("0".equals(bookID)) {
            bookID = bookId2;
        }
        return bookID;
    }

    /**
     * get current layout item id
     */
    public int getCurChapterItemId() {
        ChapterItem chapItem = null;
        Object obj = layoutCore.getCatalogItemCur();
        if (obj != null && obj instanceof ChapterItem) {
            chapItem = (ChapterItem) obj;
            // Returns the catalog id plus one, so id 0 gives 1; -1 means the current catalog item
            // is not a ChapterItem. layoutCore must be non-null here.
            return chapItem.getId() + 1;
        }
        return -1;
    }

    /**
     * get current Layout item name
     */
    public String getCurChapterName() {
        ChapterItem chapItem = null;
        Object obj = layoutCore.getCatalogItemCur();
        if (obj != null && obj instanceof ChapterItem) {
            chapItem = (ChapterItem) obj;
            return chapItem.getName();
        }
        // Returns an empty string, never null, when there is no current chapter.
        return "";
    }

    // 获取更新推送状态
    public void getPushState() {
        // With no network the request is skipped and the state is refreshed offline instead.
        if (Device.getNetType() == -1) {
            refreshPushStateOffline();
            return;
        }
        String param = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId2;
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {

            @Override
            public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                String str = String.valueOf(msg);
                // Only event 5 is handled; other events leave the push state unchanged.
                if (event == 5) {
                    if (str != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(str);
                            int code = jsonObj.optInt("code");
                            if (code == 0) {
                                jsonObj = jsonObj.optJSONObject("body");
                                if (jsonObj != null) {
                                    // Applied only when code is 0 and a body object is present; a
                                    // missing "state" key reads as false.
                                    BookBrowserFragment.setAutoScrollRunning(BookBrowserFragment.this, jsonObj.optBoolean("state"));
                                }
                            }
                        } catch (JSONException e) {
                            // A null msg becomes the text "null", which fails to parse and is only
                            // logged.
                            LOG.e(e);
                        }
                    }
                }
            }

        };
        // Common parameters are appended after the book id, and the id used is bookId2, not
        // getCurBookId().
        param = PluginRely.appendURLParam(param);
        PluginRely.getUrlString(false, param, listener, null);
    }

    /**
     * 是否需要添加书架
     */
    public boolean getIsAddShelf() {
        // Once another page has been opened from the reader, this is always false.
        return !hasOpenedOtherPages && isTempBookNotOnShelf();
    }

    /**
     * get read page end ad view this method create view will constantly, please keep the reusability
     * when use
     */
    public IAdView getReadChapterEndAd() {
        // The proxy is created once and kept; later calls reuse it.
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }
        if (adProxy != null) {
            // Null when no proxy could be created or the chapter-end slot is switched off.
            if (AdUtil.isSwitchAd(adProxy, "READ_CPT_END")) {
                return adProxy.getAdView("READ_CPT_END", getActivity(), null);
            }
        }
        return null;
    }

    public ReadTimeTracker getReadStatisticManager() {
        return bookAdController;
    }

    /**
     * 获取激励视频使用位置
     */
    public String getRewardVideoPosition() {
        // Order matters: free mode wins over a free-channel book, and both win over the book-id
        // checks below.
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            return "VIDEO_CHAPTEREND_FREE";
        } else {
            if (isFreeChannelBook()) {
                return "VIDEO_CHAPTEREND";
            } else {
                // A null or empty id yields an empty position rather than a default one.
                if (StringUtil.isEmpty(getCurBookId())) {
                    return "";
                } else if ("0".equals(getCurBookId())) {
                    return "LOCALBOOK_CHAPTEREND";
                } else {
                    return "VIDEO_CHAPTEREND";
                }
            }
        }
    }

    public String getSelectContent() {
        String sel;
        // A current highlight takes priority; otherwise the text comes from layoutCore.
        if (highLight != null) {
            sel = highLight.summary;
        } else {
            sel = layoutCore.getHighlightContent(-1, 0);
        }
        // When mLanguage is set, the text is passed through core.convertStrFanJian before it is
        // returned.
        sel = (ConfigMgr.getInstance().getReadConfig().mLanguage) ? core.convertStrFanJian(sel, 1) : sel;
        return sel;
    }

    public ArrayList<View> getTopView() {
        ArrayList<View> views = new ArrayList<View>();
        if (readMenuBar != null && readMenuBar.getTopView() != null) {
            views.add(readMenuBar.getTopView());
        }
        return views;
    }

    /**
     * get TTS engine
     */
    public TtsController getTtsManager() {
        return ttsController;
    }

    /**
     * whether the window with id 900000004 is showing
     */
    public boolean isWindowShowing() {
        // Without mControl this reports false.
        if (mControl != null) {
            return mControl.isShowing(900000004);
        }
        return false;
    }

}
