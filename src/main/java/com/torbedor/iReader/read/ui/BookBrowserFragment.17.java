package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.vellelor.iReaderFree.R;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ListenerWindowStatusCompat;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowIdea;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.net.HttpChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AdPageListener;
import app.core.BakDbManager;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.ChapterDecor;
import app.core.CustomSummary;
import app.core.DictPlugin;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.LayoutConfig;
import app.core.LocalBookHelper;
import app.core.ReaderStyle;
import app.core.TtsController;
import app.core.ViewMeasureUtil;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements JNIEventCallback, GlobalObserver.EpubFontSwitchObserver,
        JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    public ConfigChanger configChanger;
    public SystemBarTintManager systemBarTintManager;
    //SUPPRESS CHECKSTYLE VisibilityModifier
    public HighLighter highLighter;
    public Searcher searcher;
    public TtsController ttsController;
    public IAdPosManager adPosManager;
    public ReadMenu_Bar readMenuBar;
    public JNIDividePageCallback dividePageCallback;
    public BroadcastReceiver receiver;
    public GestureDetector gestureDetector;
    public BookView bookView;
    public boolean isChapterLoaded;
    public boolean isLoading;
    public boolean isPageReady;
    public boolean isDragging;
    public int pageIndex;
    public boolean isFullScreen;
    public Rect visibleRect;
    public DictPlugin chapterInfoHolder;
    public long lastTime;
    public ChapterDecor bookInfoProvider;
    public boolean isLocked;
    public String bookId;
    public boolean adShown;
    public WindowBase currentWindow2;
    public DeferredRunnable autoScrollTask;
    public boolean isBookOpened;
    public AbsWindow currentWindow3;
    public BookContext bookProvider;
    public IReadWidget readWidget;
    public LayoutCore layoutCore;
    public int lastChapterIndex2 = -1;
    public Time lastTime2 = new Time();
    public MotionEvent pendingMotionEvent = null;
    public MotionEvent lastMotionEvent = null;
    public ArrayMap<String, String> paramMap = new ArrayMap<>();

    // Grows the idea dialog to fit its list and animates the change
    private synchronized void adjustIdeaDialogHeight(ListView listView, boolean from) {
        int margin = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int IDEA_DIALOG_LR_MARGIN = getResources().getDimensionPixelSize(R.dimen.dialog_idea_lr_margin);
        int IDEA_DIALOG_BATCH_HEIGHT = Util.dipToPixel(getActivity(), 54);
        CatalogAdapter catalogAdapter = null;
        if (listView.getAdapter() instanceof CatalogAdapter) {
            catalogAdapter = (CatalogAdapter) listView.getAdapter();
        } else if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            catalogAdapter = (CatalogAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        }
        int listViewContetntHeight = IDEA_DIALOG_BATCH_HEIGHT;

        if (catalogAdapter != null && catalogAdapter.getCount() != 0) {
            int MAX_DIALOG_SHOW_COUNT = 3;
            // At most three rows are measured, and the width passed in is double the book view
            // width less the side margin. For example, 1080 and 60 give (1080 - 60) << 1 = 2040.
            listViewContetntHeight = ViewMeasureUtil.measureListHeight(listView, catalogAdapter, MAX_DIALOG_SHOW_COUNT, (bookView.getMeasuredWidth() - IDEA_DIALOG_LR_MARGIN) << 1);
        }
        // Nothing is resized unless window 900000002 is showing and is a WindowIdea.
        if (mControl.isShowing(900000002)) {
            AbsWindow absWindow = mControl.getWindow(900000002);
            if (absWindow == null || !(absWindow instanceof WindowIdea)) {
                return;
            }
            View contextView = ((WindowIdea) absWindow).getChildAt(0);
            View contextView2 = contextView.findViewById(R.id.idea_dialog_bg_context_view);
            View listControlView = contextView2.findViewById(R.id.idea_dialog_out_list_control);
            // This is the extra height to add: the measured list height less one batch height.
            // With no adapter or an empty one, the list height stays at the batch height, so the
            // extra is 0 and nothing grows.
            int IDEA_DIALOG_MAX_HEIGHT = listViewContetntHeight - IDEA_DIALOG_BATCH_HEIGHT;

            // When growing downward, the extra is capped so the dialog's bottom stays inside the
            // book view. For example, top 900, height 600, extra 300 and view 1700 give 1800 >=
            // 1700, so the extra becomes 1700 - 1500 = 200.
            if (from) {
                int bookViewHeight = bookView.getMeasuredHeight();
                if (((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin + ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).height + IDEA_DIALOG_MAX_HEIGHT >= bookViewHeight) {
                    IDEA_DIALOG_MAX_HEIGHT = bookViewHeight - (((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin + ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).height);
                }
            } else {
                // When growing upward, the extra is capped at the current top margin, so the new
                // top margin cannot go below 0.
                if (IDEA_DIALOG_MAX_HEIGHT > ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin) {
                    IDEA_DIALOG_MAX_HEIGHT = ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin;
                }
            }
            int newTopMargin;

            // Growing upward moves the top edge up by the extra. Growing downward keeps the top
            // edge and lets the bottom extend.
            if (!from) {
                newTopMargin = ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin - IDEA_DIALOG_MAX_HEIGHT;
            } else {
                newTopMargin = ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin;
            }
            // A fresh LayoutParams is built, so only leftMargin and topMargin carry over from the
            // old one. Any other layout rules on this view are not kept.
            RelativeLayout.LayoutParams contextViewLayoutParams = new RelativeLayout.LayoutParams(contextView.getWidth(), contextView.getHeight() + IDEA_DIALOG_MAX_HEIGHT);
            contextViewLayoutParams.leftMargin = ((RelativeLayout.LayoutParams) contextView.getLayoutParams()).leftMargin;
            contextViewLayoutParams.topMargin = newTopMargin;
            contextView.setLayoutParams(contextViewLayoutParams);
            contextView2.setLayoutParams(new RelativeLayout.LayoutParams(contextView2.getWidth(), contextView2.getHeight()
                    + IDEA_DIALOG_MAX_HEIGHT));
            // The list control view is only resized when growing upward.
            if (!from && null != listControlView) {
                listControlView.setLayoutParams(new RelativeLayout.LayoutParams(listControlView.getWidth(), listControlView.getHeight() + IDEA_DIALOG_MAX_HEIGHT));
            }
            ViewGroup.LayoutParams listViewLayoutParams = listView.getLayoutParams();
            listViewLayoutParams.height = listView.getHeight() + IDEA_DIALOG_MAX_HEIGHT;
            listView.setLayoutParams(listViewLayoutParams);
            if (from) {
                View FLDialogClickDisAppear = contextView2.findViewById(R.id.idea_dialog_bottom_click_layout_up);
                if (null != contextView2 && null != FLDialogClickDisAppear) {
                    animateViews(new View[]{contextView2, FLDialogClickDisAppear}, new int[]{contextView2.getHeight(), 0}, new int[]{contextView2.getHeight() + IDEA_DIALOG_MAX_HEIGHT, 0}, new int[]{0, ((RelativeLayout.LayoutParams) FLDialogClickDisAppear.getLayoutParams()).topMargin}, new int[]{0, ((RelativeLayout.LayoutParams) FLDialogClickDisAppear.getLayoutParams()).topMargin + IDEA_DIALOG_MAX_HEIGHT}, 300);
                }
            } else {
                View FLDialogClickDisAppear = contextView2.findViewById(R.id.idea_dialog_bottom_click_layout_down);
                if (null != contextView2 && null != FLDialogClickDisAppear && null != listControlView) {
                    animateViews(new View[]{contextView2, FLDialogClickDisAppear, listControlView}, new int[]{contextView2.getHeight(), 0, listControlView.getHeight()}, new int[]{contextView2.getHeight() + IDEA_DIALOG_MAX_HEIGHT, 0, listControlView.getHeight()
                            + IDEA_DIALOG_MAX_HEIGHT}, new int[]{((RelativeLayout.LayoutParams) contextView2.getLayoutParams()).topMargin + IDEA_DIALOG_MAX_HEIGHT + margin, ((RelativeLayout.LayoutParams) FLDialogClickDisAppear.getLayoutParams()).topMargin, 0},
                            new int[]{((RelativeLayout.LayoutParams) contextView2.getLayoutParams()).topMargin + margin, ((RelativeLayout.LayoutParams) FLDialogClickDisAppear
                                    .getLayoutParams()).topMargin + IDEA_DIALOG_MAX_HEIGHT, 0}, 300);
                }
            }
        }
    }

    /**
     * These static accessors give outside code and inner classes access to the fragment's members.
     */
    public static FragmentPresenter getFragmentPresenter(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static void callOpenChapterAt(BookBrowserFragment fragment, int chapterIndex) {
        fragment.openChapterAt(chapterIndex);
    }

    public static IAdPosManager getAdPosManager2(BookBrowserFragment fragment) {
        return fragment.adPosManager;
    }

    /**
     * This returns the value it was passed, so the call can be used inside an expression.
     */
    public static boolean setLocked(BookBrowserFragment fragment, boolean locked) {
        fragment.isLocked = locked;
        return locked;
    }

    public static FragmentPresenter getFragmentPresenterAlt(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    /**
     * A return value of 0 means no dialog was shown. In that case the runnable runs at once and
     * onDialogShown is not called.
     */
    private void showAppDialog(final boolean s, final Runnable runnable) {
        if (GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
            @Override
            public void onButtonClick(int ret) {
                if (s) {
                    refreshLayoutState(BookBrowserFragment.this);
                }
                callExitReader(BookBrowserFragment.this);
                // Closing the navigation bar is posted, so it runs after the click callback and
                // the reader exit have returned.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SystemBarUtil.closeNavigationBar(getActivity());
                    }
                });
            }
        }) == 0) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        BakDbManager.onDialogShown();
    }

    /**
     * The gesture detector is always created, but the touch listener is attached only when both
     * the provider and the book view exist.
     */
    private void initTouchHandling() {

        gestureDetector = new GestureDispatcher(new GestureHandler());
        if (bookProvider != null && bookView != null) {
            bookView.setLongClickable(true);
            bookView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch, of any kind, refreshes the TTS active time.
                    ttsController.updateActiveTime();
                    int action = event.getAction();
                    // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and
                    // ACTION_POINTER_UP compare correctly when several fingers are down.
                    action = action & MotionEvent.ACTION_MASK;
                    if (action == MotionEvent.ACTION_DOWN && readWidget!=null) {
                        readWidget.closeMenu();
                    }
                    int pointerCount = event.getPointerCount();

                    // With several fingers down, handlers are tried in order: idea multi-point
                    // mode first, then a pinch image in the gallery, then a two-finger press in
                    // the layout core.
                    if (pointerCount > 1) {
                        if (getIdeaManager(BookBrowserFragment.this) != null && (getIdeaManager(BookBrowserFragment.this).getIsMutilPoint() || getIdeaManager(BookBrowserFragment.this).isMultiPointMode())) {
                            // The saved first press is replayed before the current event, so this
                            // handler sees the gesture from its start. The copy is then recycled
                            // and cleared so it is replayed only once.
                            if (getLastMotionEvent(BookBrowserFragment.this) != null) {
                                getIdeaManager(BookBrowserFragment.this).handleTouchEvent(v, getLastMotionEvent(BookBrowserFragment.this));
                                getLastMotionEvent(BookBrowserFragment.this).recycle();
                                setLastMotionEvent2(BookBrowserFragment.this, null);
                            }
                            boolean sth = getIdeaManager(BookBrowserFragment.this).handleTouchEvent(v, event);
                            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                                getIdeaManager(BookBrowserFragment.this).setIsMutilPoint(false);
                            }
                            return sth;
                        } else if (getGalleryManager(BookBrowserFragment.this) != null && getGalleryManager(BookBrowserFragment.this).getCurrPinchImageView() != null) {
                            // The saved pointer-down copy is replayed to the pinch view once, then
                            // recycled and cleared.
                            if (lastMotionEvent != null) {
                                getGalleryManager(BookBrowserFragment.this).getCurrPinchImageView().onTouchEvent(lastMotionEvent);
                                lastMotionEvent.recycle();
                                lastMotionEvent = null;
                            }
                            return getGalleryManager(BookBrowserFragment.this).getCurrPinchImageView().onTouchEvent(event);
                        } else if (action == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 2) {
                            boolean b = layoutCore.onTwoFingerPress((int) (event.getX(0)), (int) (event.getY(0)), (int) (event.getX(1)), (int) (event.getY(1)));
                            if (b) {
                                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                                    // The event is turned into a cancel before the gesture
                                    // detector sees it, so the detector ends any one-finger
                                    // gesture it was tracking. The copies made below therefore
                                    // start as a cancel and must be set back to
                                    // ACTION_POINTER_DOWN.
                                    event.setAction(MotionEvent.ACTION_CANCEL);
                                    getGestureDetector(BookBrowserFragment.this).onTouchEvent(event);
                                }

                                setLastMotionEvent2(BookBrowserFragment.this, MotionEvent.obtain(event));
                                getLastMotionEvent(BookBrowserFragment.this).setAction(MotionEvent.ACTION_POINTER_DOWN);
                                lastMotionEvent = MotionEvent.obtain(event);
                                lastMotionEvent.setAction(MotionEvent.ACTION_POINTER_DOWN);
                                return true;
                            }
                        }
                    }
                    if (pointerCount == 1) {
                        // The gallery keeps receiving events once it has taken a gesture (the
                        // interrupted flag on any non-DOWN event), or when the touch lands on it.
                        if (getGalleryManager(BookBrowserFragment.this) != null && (event.getAction() != MotionEvent.ACTION_DOWN && isInterrupted(BookBrowserFragment.this) || getGalleryManager(BookBrowserFragment.this).isTouchOnGallery(event))) {
                            if (getLastMotionEvent2(BookBrowserFragment.this) != null) {
                                getGalleryManager(BookBrowserFragment.this).handleTouchEvent(getLastMotionEvent2(BookBrowserFragment.this));
                                getLastMotionEvent2(BookBrowserFragment.this).recycle();
                                setLastMotionEvent(BookBrowserFragment.this, null);
                            }
                            boolean sth = getGalleryManager(BookBrowserFragment.this).handleTouchEvent(event);
                            if (sth) {
                                // The flag stays set while the gesture goes on and clears on
                                // cancel, up or outside. If the gallery does not consume the
                                // event, handling falls through to the code below.
                                setInterrupted(BookBrowserFragment.this, event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_OUTSIDE);
                                return sth;
                            }
                        } else {
                            setInterrupted(BookBrowserFragment.this, false);
                        }

                        // 保存第一次按下的点
                        if(action == MotionEvent.ACTION_DOWN && pointerCount == 1){
                            setLastMotionEvent(BookBrowserFragment.this, MotionEvent.obtain(event));
                            getLastMotionEvent2(BookBrowserFragment.this).setAction(MotionEvent.ACTION_DOWN);
                        }
                    }
                    // Events reach the gesture detector only while isReadyToDraw is false.
                    // Otherwise this listener returns false and leaves the event unconsumed.
                    if (!isReadyToDraw(BookBrowserFragment.this)) {
                        return getGestureDetector(BookBrowserFragment.this).onTouchEvent(event);
                    } else{
                        return false;
                    }
                }
            });
        }
    }

    private void updateCircleInfo(){
        final String key = "circle_update_time" + bookProvider.getBookItem().mBookID;
        final long lastUpdateTime = SPHelper.getInstance().getLong(key, 0L);
        final long now = System.currentTimeMillis();

        // Each book is refreshed at most once every 12 hours: 12 * 60 * 60 * 1000 = 43,200,000 ms
        // since the stored time.
        if(now - lastUpdateTime > 12 * 60 * 60 * 1000){
            HttpChannel httpChannel = new HttpChannel();
            httpChannel.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpEvent event, int eventType, Object obj) {
                    if(eventType == 5 && obj != null){
                        // Event type 5 with a body is the only case that saves the time, so other
                        // outcomes let the next call retry. The time is saved before parsing, so a
                        // body that fails to parse still delays the next fetch by 12 hours.
                        SPHelper.getInstance().setLong("circle_update_time" + bookProvider.getBookItem().mBookID, now);
                        String json = (String)obj;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int recentCount = jsonObject.optInt("recentCount");
                            SPHelper.getInstance().setInt("circle_recent_count" + bookProvider.getBookItem().mBookID, recentCount);

                            // The chapter-end text is only updated for LocalBookHelper, and it is
                            // stored under one key shared by all books. A missing or empty array,
                            // or a null first entry, stores null.
                            if (bookProvider != null && bookProvider instanceof LocalBookHelper) {
                                JSONArray array = jsonObject.optJSONArray("chapterDiscussion");
                                if (array != null && array.length() > 0) {
                                    JSONObject o = (JSONObject)array.get(0);
                                    if (o != null) {
                                        String text = o.optString("text");
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", text);
                                    } else {
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                    }
                                } else {
                                    SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
            httpChannel.requestUrl(URL.appendURLParam(URL.URL_CIRCLE_RECENT_COUNT + "&bid=" + bookProvider.getBookItem().mBookID));
        }
    }

    /**
     * The core is set before load. If the book is not yet loaded, touch and key handling are not
     * set up here; if it is already loaded, they are set up at once. Nothing happens when there is
     * no provider.
     */
    private final void initBookContent() {
        if (bookProvider != null) {
            bookProvider.setCore(layoutCore);
            if (!bookProvider.isLoaded()) {
                bookProvider.load();
            } else {
                initTouchHandling();
                initKeyListener();
            }
        }
    }

    private void showCustomDistanceWindow(CustomSummary customSummary) {
        if (GuideUtil.needShowGuide("guideOld19")) {
            Message message = Message.obtain();
            message.what = 910034;
            APP.sendMessage(message);
        }
        WindowReadCustomDistance windowReadCustomDistance = new WindowReadCustomDistance(getActivity().getApplicationContext());
        currentWindow3 = windowReadCustomDistance;
        windowReadCustomDistance.isImmersive = isImmersiveMode();
        windowReadCustomDistance.setCustomSummary(customSummary);
        windowReadCustomDistance.setListenerSeek(new CustomDistanceSeekListener(this, windowReadCustomDistance));
        windowReadCustomDistance.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int kind) {
            }

            @Override
            public void onClosed(int kind) {

            }
        });
        windowReadCustomDistance.setListenerWindowStatusCompat(new ListenerWindowStatusCompat() {
            @Override
            public void onStartClose(int kind) {
                // Closing clears the tracked window and shows the menu's bottom layout again;
                // showing the window hid it.
                setCurrentWindow3(BookBrowserFragment.this, null);
                if (getReadMenuBar(BookBrowserFragment.this) != null) {
                    getReadMenuBar(BookBrowserFragment.this).showBottomLayout(View.VISIBLE);
                }
            }
        });
        windowReadCustomDistance.setOnResetListener(new Runnable() {
            @Override
            public void run() {
                // On reset, the style is applied before the layout, and the layout is taken from a
                // summary built with the same name.
                CustomSummary customSummaryLocal = windowReadCustomDistance.getCustomSummary();
                if(customSummaryLocal != null){
                    configChanger.styleTo(customSummaryLocal.name);
                    CustomSummary layoutSummary = buildCustomSummary(BookBrowserFragment.this, customSummaryLocal.name);
                    configChanger.layoutTo(layoutSummary.name, 0, BookBrowserFragment.this.hasLoadedBook());
                }
                EventMapData mEventMapData = new EventMapData();
                mEventMapData.page_type = "reading";
                mEventMapData.page_name = "书籍阅读页";
                mEventMapData.page_key = BookBrowserFragment.this.getBookId();
                mEventMapData.cli_res_type = "recovery";
                mEventMapData.block_type = "distance";
                mEventMapData.block_name = "自定义间距";
                Util.clickEvent(mEventMapData);
            }
        });
        // The bottom menu layout stays hidden while this window is open.
        mControl.show(900000001, windowReadCustomDistance);
        if (readMenuBar != null) {
            readMenuBar.showBottomLayout(View.GONE);
        }
        ReaderStyle readerStyle = ReaderStyle.loadStyle(ConfigMgr.getInstance().getReadConfig().mUseStyle);
        LayoutConfig layoutConfig = LayoutConfig.loadLayout(ConfigMgr.getInstance().getReadConfig().mUseLayout, 0);
        // Margin scales become whole percentages, rounded with Math.rint, which rounds halves to
        // even. For example, 0.083 gives 8.3 and then 8, while 0.045 gives 4.5 and then 4.
        float dw = layoutConfig.topMarginScale * 100;
        float dw1 = layoutConfig.bottomMarginScale * 100;
        float dw2 = layoutConfig.sideMarginScale * 100;
        int dws = (int) Math.rint(dw);
        int dews = (int) Math.rint(dw1);
        int dews2 = (int) Math.rint(dw2);
        // Line and paragraph spacing are scaled by 10 to get integer steps. For example, 1.25
        // gives 12.5, which rint rounds to 12.
        float dews3 = readerStyle.lineSpace * 10;
        float dew4 = readerStyle.paragraphSpace * 10;
        int dws3 = (int) Math.rint(dews3);
        int dws4 = (int) Math.rint(dew4);
        // Each maximum uses the same factor as its current value (100 for margins, 10 for
        // spacing), so both are in the same units.
        windowReadCustomDistance.setLRDistance((int) (LayoutConfig.MAX_SIDE_MARGIN_SCALE * 100), 0, 1, dews2);
        windowReadCustomDistance.setUpDistance((int) (LayoutConfig.MAX_VERTICAL_MARGIN_SCALE * 100), 0, 1, dws);
        windowReadCustomDistance.setBottomDistance((int) (LayoutConfig.MAX_VERTICAL_MARGIN_SCALE * 100), 0, 1, dews);
        windowReadCustomDistance.setLineDistance((int) (ReaderStyle.MAX_LINE_SPACE * 10), 0, 1, dws3);
        windowReadCustomDistance.setDuanDistance((int) (ReaderStyle.MAX_PARAGRAPH_SPACE * 10), 0, 1, dws4);
        // This is marked inited only after every slider has been given its range and value.
        windowReadCustomDistance.setInited(true);
    }

    public static void callExitReader(BookBrowserFragment fragment) {
        fragment.exitReader();
    }

    public static void callOpenDictPlugin(BookBrowserFragment fragment) {
        fragment.openDictPlugin();
    }

    public static FragmentPresenter getFragmentPresenter2(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    public static IReadWidget getReadWidget(BookBrowserFragment fragment) {
        return fragment.readWidget;
    }

    public static FragmentPresenter getFragmentPresenter3(BookBrowserFragment fragment) {
        return fragment.mPresenter;
    }

    /**
     * A null or empty input returns null. Each entry is trimmed, and any entry that is not an
     * integer becomes -1, so output positions match input positions. A parsed -1 looks the same as
     * a failed entry.
     */
    public static int[] parseIntArray(String[] HEAD_SUMMARY_COLOR) {
        if (null == HEAD_SUMMARY_COLOR || HEAD_SUMMARY_COLOR.length == 0) {
            return null;
        }
        int[] ff = new int[HEAD_SUMMARY_COLOR.length];
        for (int dda = 0; dda < HEAD_SUMMARY_COLOR.length; dda++) {
            try {
                ff[dda] = Integer.parseInt(HEAD_SUMMARY_COLOR[dda].trim());
            } catch (NumberFormatException e1) {
                ff[dda] = -1;
            }
        }
        return ff;
    }

    /**
     * The plugin_dict2 plugin is preferred. plugin_dict is created only when plugin_dict2 is not
     * installed, and its dictionary is initialised only if it is installed.
     */
    private void initDictPlugin() {
        chapterInfoHolder = (DictPlugin) PluginFactory.createPlugin("plugin_dict2");
        boolean isChapterInfoHolder = isDictPluginInstalled2();
        if (isChapterInfoHolder) {
            chapterInfoHolder.init();
        } else {
            bookInfoProvider = (ChapterDecor) PluginFactory.createPlugin("plugin_dict");
            if (isDictPluginInstalled()) {
                DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);
                // The dictionary path is the plugin directory with the file name appended
                // directly.
                core.setDictPath(PluginUtil.getPlugDir("plugin_dict") + "dict.utf8.xdb");
            }
        }
    }

}
