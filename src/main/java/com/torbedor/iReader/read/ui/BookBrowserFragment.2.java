package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.chapFooterAd.ChapterFooterTextLinkView;
import com.torbedor.iReader.coolcontent.ChapterFooterView;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.ListenerFont;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ListenerWindowStatusCompat;
import com.torbedor.iReader.ui.window.WindowReadFontList;
import com.torbedor.iReader.voice.entity.Relation;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import app.core.JsCallListener;
import app.core.TtsController;
import app.core.UrlCallback;
import app.core.StringUtil;
import app.core.BookContext;
import app.core.WebViewStateListener;
import app.core.JSCallbackManager;
import app.core.AutoFlipStats;
import app.core.IdeaDao;
import app.core.BookBrowserPresenter;
import app.core.ChapterPayManager;
import app.core.ChapterNotePanel;
import app.core.AdPageListener;
import app.core.TitleBarListener;
import app.core.ChapterRightChecker;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader,
        AdPageListener, JNIChapterGraphKeywordCallback {

    public static final long DEFAULT_DURATION = 30 * 3000;

    public BookContext bookProvider;
    public boolean hasDetailPage;
    public boolean isAdShowing2;
    public LayoutCore layoutCore;
    public BookHighLight highLight;
    public ConfigChanger configChanger;
    public ChapterNotePanel bookCoverHelper;

    public boolean isChapterLoaded2;
    public Bundle savedState2;
    public String bookPath2;
    public String bookPath;
    public boolean isBookMarkShown;

    public boolean isBookmarked;
    public Toast toast;
    public int lastChapterIndex2 = -1, lastChapterIndex = Integer.MIN_VALUE, lastChapterMark = Integer.MIN_VALUE;
    public long lastTime;
    public boolean isDragging;
    public float scale;
    public MotionEvent lastMotionEvent = null;
    public MotionEvent lastMotionEvent2 = null;
    public boolean isTouchEnabled = true;
    public boolean isClickLocked = false;
    public boolean isNotifyOnScroll = true;
    public boolean isStarted;
    public boolean isReady;
    public int turnCount = 0;

    public CountDownTimer countDownTimer;
    public View.OnKeyListener onKeyListener;
    public JNIDividePageCallback dividePageCallback;
    public IAdView adView;
    public IAdView secondAdView;
    public ChapterFooterTextLinkView chapterFooterTextLinkView;

    public GestureDetector gestureDetector;
    public TtsController ttsController;
    public List<Integer> adPosList = new ArrayList<Integer>();
    public ArrayMap<String, RectF> highlightRects = new ArrayMap<String, RectF>();

    public ListenerFont fontListener = new ListenerFont() {
        @Override
        public boolean changeHVLayout(boolean pIsVertical) {

            if (bookProvider != null && !bookProvider.canChangeLayout() && pIsVertical) {
                APP.showToast(getResources().getString(R.string.book_forbiden_layout_type_change));
                return false;
            }
            if (bookProvider != null && bookProvider.getLayoutType() == 1 && isFreeModeShowAd()) {// 自由模式
                if (bookProvider != null && bookProvider.getBookItem() != null && (bookProvider.getBookItem().mBookID > 0 || ChapterPayManager.shouldShowRewardVideo(false))) { // 在线书籍 / 本地书籍
                    if (bookProvider.getBookItem().mBookID > 0)
                        APP.showToast(getResources().getString(isUpgradeMode() ? R.string.alert_need_opening_of_the_member : R.string.alert_need_opening_of_the_freeAd));
                    else
                        AdUtil.showLocalBookRewardVideoDialog();// 显示激励视频广告
                    return false;
                }
            }

            boolean modifyLayoutMode = BookBrowserFragment.getReaderStateHolder(BookBrowserFragment.this) != null
                    && BookBrowserFragment.getReaderStateHolder(BookBrowserFragment.this).isLocked();
            if (modifyLayoutMode) {
                return false;
            } else if (bookProvider != null && bookProvider.getLayoutType() != 0) {
                APP.showToast(R.string.book_forbiden_layout_type_change);
                return false;
            }

            ArrayMap<String, String> param = new ArrayMap<String, String>();
            param.put("tg", String.valueOf(pIsVertical ? 0 : 1));
            BEvent.event("verTyp", param);

            configChanger.changeHVLayout(pIsVertical);
            BookBrowserFragment.setConfirmShown(BookBrowserFragment.this, pIsVertical);
            if (BookBrowserFragment.getHighLighter(BookBrowserFragment.this) != null) {
                BookBrowserFragment.getHighLighter(BookBrowserFragment.this)
                        .setIsVertical(BookBrowserFragment.isCoverShown(BookBrowserFragment.this));
            }

            if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                layoutCore.setConfigEffectMode(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
                layoutCore.reloadTurnEffect();
            }

            if (BookBrowserFragment.getSearcher(BookBrowserFragment.this) != null) {
                BookBrowserFragment.getSearcher(BookBrowserFragment.this).reset();
            }
            return true;
        }

        @Override
        public boolean changeLanguage(boolean pIsCT2CS) {
            if (bookProvider != null && !bookProvider.canChangeLanguage())
                return false;

            ArrayMap<String, String> param = new ArrayMap<String, String>();
            param.put("bid", String.valueOf(bookProvider.getBookItem().mBookID));
            param.put("tg", String.valueOf(pIsCT2CS ? 0 : 1));
            BEvent.event("bkmu060302", param);

            configChanger.changeLauguage(pIsCT2CS);
            if (BookBrowserFragment.getSearcher(BookBrowserFragment.this) != null) {
                BookBrowserFragment.getSearcher(BookBrowserFragment.this).reset();
            }
            return true;
        }

        @Override
        public void tryLoadFont() {
            mControl.dissmiss(900000001);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BEvent.event("more_fonts", 2);
                    BookBrowserFragment.setFontListWindow(BookBrowserFragment.this, new WindowReadFontList(getContext()));
                    BookBrowserFragment.getFontListWindow(BookBrowserFragment.this).setOnFontFamilyChangedListener(new WindowReadFontList.OnFontFamilyChangedListener() {
                        @Override
                        public void onFontFamilyChanged(String fontFamily, int locationDirect) {
                            configChanger.fontFamilyTo(fontFamily, locationDirect);
                            if (BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this) != null)
                                BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).onFontFamilyChanged();
                        }
                    });
                    BookBrowserFragment.getFontListWindow(BookBrowserFragment.this).setListenerWindowStatus(new ListenerWindowStatus() {
                        @Override
                        public void onOpened(int windowId) {

                        }

                        @Override
                        public void onClosed(int windowId) {

                        }
                    });

                    BookBrowserFragment.getFontListWindow(BookBrowserFragment.this).setListenerWindowStatusCompat(new ListenerWindowStatusCompat() {
                        @Override
                        public void onStartClose(int windowId) {
                            if (BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this) != null)
                                BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).showBottomLayout(View.VISIBLE);
                        }
                    });
                    mControl.show(900000001, BookBrowserFragment.getFontListWindow(BookBrowserFragment.this));
                    if (BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this) != null)
                        BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).showBottomLayout(View.GONE);
                    AutoFlipStats.reportFontListShow(getBookId(), getBookName());
                }
            }, 300);

        }

        @Override
        public void onChangeFont(String name) {
            configChanger.fontFamilyTo(name, 0);
            BEvent.event("bkmu0502", name);
        }

        @Override
        public void onChangeFontSize(int size) {
            configChanger.sizeTo(size);
            ArrayMap<String, String> param = new ArrayMap<String, String>();
            param.put("val", String.valueOf(size));
            BEvent.event("bkmu0501", param);
            if (ttsController == null || !ttsController.isPlaying()) {
                if (BookBrowserFragment.getChapterItems(BookBrowserFragment.this) != null) {
                    int sectID = bookProvider.getSectionIndex(layoutCore.getChapIndexCur());
                    BookBrowserFragment.getChapterItems(BookBrowserFragment.this).updateChapterProgress(sectID, 0, !layoutCore.hasNextChap(), layoutCore.getPageMinPercentInChapter(), layoutCore.getPageMaxPercentInChapter());

                }
            }
        }


        @Override
        public void gotoSettings() {
            mControl.dissmiss(900000001);
            BookBrowserFragment.openReadSettings(BookBrowserFragment.this);
        }
    };

    public boolean chapterLocked = false;


    public Runnable openLocalImageTask = new Runnable() {
        @Override
        public void run() {
            restoreSystemStatusBar();
            Intent intent = new Intent(getActivity(), ActivityLocalImage.class);
            intent.putExtra("BookPath", "");
            startActivityForResult(intent, 9);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    };
    public boolean hasChapterJumped = false;
    public boolean isChapterLoaded = false;
    public UrlCallback urlChangeListener = new UrlCallback() {
        @Override
        public void onUrlChanged(String customURLString) {
            try {
                JSONObject json = new JSONObject(customURLString);
                BookBrowserFragment.setCurBookId(BookBrowserFragment.this, json.optString("url", ""));
                if (TextUtils.isEmpty(BookBrowserFragment.getCurBookIdOf(BookBrowserFragment.this))) {
                    BookBrowserFragment.setAutoBackEnabled(BookBrowserFragment.this, false);
                    BookBrowserFragment.setRefreshing(BookBrowserFragment.this, false);
                } else
                    BookBrowserFragment.setRefreshing(BookBrowserFragment.this, true);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    };
    public WebViewStateListener webTitleListener = new WebViewStateListener() {
        @Override
        public void onWebTitle(final WindowWebView ww, final int state, final Object data) {
            if (state == 2) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BookBrowserFragment.getCommonWindow(BookBrowserFragment.this) != null) {
                            BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).setShowTitle(true, (String) data);
                        }
                    }
                });

            }

        }
    };

    public TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onTitleBarAction(int state) {
            if (BookBrowserFragment.getCommonWindow(BookBrowserFragment.this) == null) {
                return;
            }

            switch (state) {

                case 1:
                    BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).setVisibility(View.VISIBLE);
                    BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).setShowTitleBar(true);
                    BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).setMaskArea(BookBrowserFragment.getWebWindow(BookBrowserFragment.this).getTop());
                    break;
                case 2:
                    if (BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).getIsShowMask()) {
                        BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).setBackgroundColor(APP.getResources().getColor(
                                R.color.search_harf_transparent_bg));
                    }
                    break;
                case 3:
                    if (BookBrowserFragment.getCommonWindow(BookBrowserFragment.this) != null
                            && BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).getIsShowMask()) {
                        BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).setBackgroundColor(APP.getResources().getColor(R.color.transparent));
                    }
                    break;
                case 4:
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            BookBrowserFragment.refreshIdeaView(BookBrowserFragment.this);
                        }
                    });

                    break;
                default:
                    break;
            }

        }
    };

    public JsCallListener jsCallListener = new JsCallListener() {

        @Override
        public void onJsCall(String customURLString) {
            if (APP.getCurrActivity() == null) {
                return;
            }
            APP.getCurrActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (BookBrowserFragment.getCommonWindow(BookBrowserFragment.this) == null
                            || BookBrowserFragment.getWebWindow(BookBrowserFragment.this) == null) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(customURLString);
                        String funCall = json.optString("callback", null);
                        String dataStr = json.optString("data", "");
                        String beforeClose = json.optString("before_close", "");
                        String location = json.optString("location", "");
                        if (!StringUtil.isEmpty(beforeClose) && !StringUtil.isEmpty(dataStr)) {// 存在beforeClose
                            BookBrowserFragment.getWebWindow(BookBrowserFragment.this).loadUrl("javascript:" + beforeClose + "(" + dataStr + ")");
                        } else if (!StringUtil.isEmpty(beforeClose)) {
                            BookBrowserFragment.getWebWindow(BookBrowserFragment.this).loadUrl("javascript:" + beforeClose + "()");
                        }
                        JSCallbackManager.getInstance().dispatchAction(4, BookBrowserFragment.getCommonWindow(BookBrowserFragment.this));

                        if (!StringUtil.isEmpty(location)) {//location不需要判断funCall的值
                            BookBrowserFragment.getWebWindow(BookBrowserFragment.this).loadUrl(location);
                        } else {
                            if (!StringUtil.isEmpty(funCall) && !StringUtil.isEmpty(dataStr)) {
                                BookBrowserFragment.getWebWindow(BookBrowserFragment.this).loadUrl("javascript:" + funCall + "(" + dataStr + ")");
                            } else if (!StringUtil.isEmpty(funCall)) {
                                BookBrowserFragment.getWebWindow(BookBrowserFragment.this).loadUrl("javascript:" + funCall + "()");
                            }
                        }
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }
            });

        }
    };


    public ChapterRightChecker.RelationCallback relationListener = new ChapterRightChecker.RelationCallback() {
        @Override
        public void onRelation(Relation relation) {
            BookBrowserFragment.setRelation(BookBrowserFragment.this, relation);
            isBookMarkShown = true;
        }
    };

    public ActionObservable.ActionReceiver ideaDeleteReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("action_delete_idea".equals(intent.getAction())) {

                Bundle bundle = intent == null ? null : intent.getExtras();
                if (bundle == null) {
                    return;
                }
                final int bookId = bundle.getInt("bookid");
                if (bookId == bookProvider.getBookItem().mBookID) {
                    BookBrowserFragment.getActionReceiver(BookBrowserFragment.this).abortBroadcastImp();
                    final String uniqueCheck = bundle.getString("uniquechek");
                    final boolean isHighLight = bundle.getBoolean("type");

                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LocalIdeaBean book = isHighLight ? DBAdapter.getInstance()
                                    .queryHighLightByUnique(bookId, uniqueCheck) : IdeaDao
                                    .getInstance().query(uniqueCheck);
                            bookProvider.deleteIdea(book);
                            BookBrowserFragment.refreshLayout(BookBrowserFragment.this);
                        }
                    });
                }
            }
        }
    };

    public JNIAdItemCallback adItemCallback = new JNIAdItemCallback() {
        @Override
        public void onHide(final JNIAdItem adItem) {
            if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                if (AdIdSpec.getAdType(adItem.adId) == 67108864) {
                    AdUtil.notifyAdHide(BookBrowserFragment.getAdPosManager(BookBrowserFragment.this), getActivity(), adItem.adId);
                }
            }
        }

        @Override
        public void onDestory(final JNIAdItem adItem) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                        if (AdIdSpec.getAdType(adItem.adId) == 50331648) {
                            AdUtil.notifyAdDestroy(BookBrowserFragment.getAdPosManager2(BookBrowserFragment.this), getActivity(), adItem.adId);
                        } else if (AdIdSpec.getAdType(adItem.adId) == 67108864) {
                            AdUtil.notifyAdDestroy(BookBrowserFragment.getAdPosManager(BookBrowserFragment.this), getActivity(), adItem.adId);
                        } else {
                            AdUtil.notifyAdDestroy(BookBrowserFragment.getAdPosManager3(BookBrowserFragment.this), getActivity(), adItem.adId);
                        }
                    }
                }
            });
        }

        @Override
        public void onShow(JNIAdItem adItem) {
            if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                if (AdIdSpec.getAdType(adItem.adId) == 50331648) {
                    AdUtil.notifyAdShow(BookBrowserFragment.getAdPosManager2(BookBrowserFragment.this), getActivity(), adItem.adId);
                    LOG.E("JTY", "onShow");
                } else if (AdIdSpec.getAdType(adItem.adId) == 67108864) {
                    AdUtil.notifyAdShow(BookBrowserFragment.getAdPosManager(BookBrowserFragment.this), getActivity(), adItem.adId);
                    LOG.E("JTY", "onShow");
                } else {
                    AdUtil.notifyAdShow(BookBrowserFragment.getAdPosManager3(BookBrowserFragment.this), getActivity(), adItem.adId);
                    if (AdIdSpec.getAdType(adItem.adId) == 33554432) {
                        int currChapterIndex = bookProvider.getChapterCatalogIndex();
                        String name = getChapterName(currChapterIndex + 1);
                        LOG.E("JTY", "章节名称：" + name);
                        AdUtil.notifyNextChapName2Ad(BookBrowserFragment.getAdPosManager3(BookBrowserFragment.this), adItem.adId, name);
                    }
                }
            }
        }

        @Override
        public void onManageDetailPage() {
            // 没有广告资源的时候，不用处理
            if (hasAdItem()) {
                if (ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0
                        && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3
                        ) {
                    if (!BookBrowserFragment.isDictEnabled(BookBrowserFragment.this)) {
                        BookBrowserFragment.this.layoutCore.insertDetailPage(-1, BookBrowserFragment.getAdItem(BookBrowserFragment.this));
                        BookBrowserFragment.setAdDisplayed(BookBrowserFragment.this, true);
                    }
                } else if (BookBrowserFragment.isDictEnabled(BookBrowserFragment.this)) {
                    BookBrowserFragment.this.layoutCore.removeDetailPage();
                    BookBrowserFragment.setAdDisplayed(BookBrowserFragment.this, false);
                }
            }
        }

    };
    public boolean isAdDisplayed;
    public ChapterFooterView chapterFooterView;

    public LayoutInflater layoutInflater;

    public boolean isLoadFinished = false;

}
