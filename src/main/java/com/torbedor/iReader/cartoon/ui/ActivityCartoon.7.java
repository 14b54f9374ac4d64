package com.torbedor.iReader.cartoon.ui;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.download.CartoonDownloadResult;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonSaleView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import java.util.List;
import java.util.Observable;
import app.core.AnalyticsParams;
import app.core.AppConfig3;
import app.core.BaseActivity;
import app.core.BookUtils;
import app.core.CartoonAdapterData;
import app.core.CartoonBook;
import app.core.CartoonCacheManager;
import app.core.CartoonController;
import app.core.CartoonLaunchParams;
import app.core.CartoonListAdapter;
import app.core.CartoonReadCallback;
import app.core.CartoonTaskManager;
import app.core.ConfigObserver;
import app.core.FeeManager;
import app.core.ReadTimeTracker;
import app.core.StringUtil;
import app.core.ThemeUtil2;

public class ActivityCartoon extends BaseActivity implements CartoonReadCallback
									, CartoonSaleView.OnSaleListener
{

	public final static int DEFAULT_READ_MODE = 1;
	public final static int MODE_LANDSCAPE = 2;

	/**
	 * These request codes must stay distinct, because onActivityResult switches on them.
	 */
	private final int REQ_CODE_LOGIN = 4096;
	private final int REQ_CODE_BACK = 8451;
	private final int REQ_RECHARGE = 36866;
	private final int REQ_RECHARGE_VIEW = 28672;
	public Runnable floatMessageShower;

	public ObservableNotifier observable = new ObservableNotifier();
	public static boolean isShowToastMsgHeadFail = true;
	public boolean isDrmDialogShowing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppConfig3.setDisplayCutoutShortEdges(getWindow());
		super.onCreate(savedInstanceState);
		isFirstEnter = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);
		initWindowConfig();
		setContentView(com.vellelor.iReaderFree.R.layout.browser_cartoon);
		// 32 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN.
		getWindow().setSoftInputMode(32);
		editorView = (ZyEditorView) findViewById(com.vellelor.iReaderFree.R.id.cartoon_page_editor);
		editorView.initControlBar(3, 30, new ZyEditorHelper.IInteractListener() {
			@Override
			public void submit(ZyEditorView view, String text) {
				getReadTask(ActivityCartoon.this).sendDanmu(text);
			}

			@Override
			public void insertBook(ZyEditorView view, String text) {
			}

			@Override
			public void insertImg(ZyEditorView view) {
			}
		});
		editorView.updateEditTextHint("", getString(com.vellelor.iReaderFree.R.string.editor_danmu_hint));
		editorView.setUIListener(new ZyEditorHelper.IUIListener() {
			@Override
			public void hide() {
				ActivityCartoon.this.closeNavBarIfHidden();
			}

			@Override
			public void show(int width, int height) {
			}
		});
		editorView.setVisibility(View.INVISIBLE);
		restScreenOn();
		// Stale head and download results are cleared here so that onResume does not replay
		// results from an earlier session.
		CartoonHelper.setHeadResultForBatch(null);
		CartoonHelper.clearDownloadResult();
		isFeePending = false;
		isChapterListOpen = false;
		paintHeads = new SparseArray<>();
		contentReady = false;
		configChanger = new ConfigChanger();
		initReadConfig();
		// Without extras there is nothing to open. The activity finishes after the layout and
		// editor are already set up.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}
		// Tasks left from a previous book are dropped before this one is opened.
		CartoonTaskManager.getInstance().tasks.clear();
		String cartoonId = extras.getString("cartoonId");
		int paintId = extras.getInt("paintId");
		int pageId = extras.getInt("pageId");
		if (StringUtil.isEmpty(cartoonId)) {
			APP.showToast(com.vellelor.iReaderFree.R.string.book_open_error);
			finish();
			return;
		}
		bookInfo = new CartoonBook(cartoonId, paintId, pageId);
		bookInfo.init();
		bookInfo.pageLoader.start();
		openCartoon(cartoonId, paintId, pageId);
		prepareBook(cartoonId);
		loadPendants(cartoonId);
		APP.mNeedRefreshReadTime = true;
		mStartOpenBookTime = System.currentTimeMillis();
		if (bookInfo.getBookItem() != null) {
			editorView.initBEvent(cartoonId, bookInfo.getBookItem().mName, 3);
			FileDownloadManager.getInstance()
					.removeRecommedDb(bookInfo.getBookItem().mFile, bookInfo.getBookItem().mType, bookInfo.getBookItem().mBookID);
		}
		if (AppConfig3.enableSensorLandscape) {
			orientationListener = new OrientationEventListener(this, 1) {
				@Override
				public void onOrientationChanged(int orientation) {
					// OrientationEventListener reports -1 when the device lies flat, and -1 % 360
					// stays -1, so no angle window below matches and the landscape state is left
					// alone.
					int degree = orientation % 360;
					// 根据传感器角度在两个横屏方向之间切换
					if (degree > 260 && degree < 315) {
						if ((getLandscapeState(ActivityCartoon.this) == 2
								|| getLandscapeState(ActivityCartoon.this) == -1)
								&& getScreenRotation(ActivityCartoon.this) == 1) {
							setLandscapeState(ActivityCartoon.this, 1);
							applyLandscapeState(ActivityCartoon.this);
						}
					} else if (degree > 80 && degree < 135 && (getLandscapeState(ActivityCartoon.this) == 1
							|| getLandscapeState(ActivityCartoon.this) == -1)
							&& getScreenRotation(ActivityCartoon.this) == 3) {
						setLandscapeState(ActivityCartoon.this, 2);
						applyLandscapeState(ActivityCartoon.this);
					}
				}
			};
			orientationListener.enable();
		}
	}

	@Override
	public void onResume()
	{
		applyPhoneLayout();

		observable.notifyObservers(Boolean.TRUE);


		super.onResume();

		networkType = BookUtils.getNetworkType();
		refreshChapterView();
		registerTimeReceiver();
		startRestTimer();
		updateSystemBarState();
		closeNavBarIfHidden();
		if (FeeManager.getInstance().isPending()) {
			isFeePending = true;
		}

		applyBookDisplayMode();
		applySensorOrientation();
		setBrightnessToConfig();
		//分章下载大图最后一张的回调
		CartoonHeadResult headResult = CartoonHelper.getHeadResultForBatch();
		if (headResult != null) {
			onHeadLoaded(headResult);
			CartoonHelper.setHeadResultForBatch(null);
		}
		//缓存下载回调
		List<CartoonDownloadResult> lstDownloadResult = CartoonHelper.getLstDownloadResult();
		if (lstDownloadResult != null && lstDownloadResult.size() > 0) {
			for (CartoonDownloadResult downloadResult : lstDownloadResult) {
				if (downloadResult != null && downloadResult.mPaintId == bookInfo.getPaintId() && downloadResult.mPageId == bookInfo.getPageId()) {
					onPageDownloaded(downloadResult);
					break;
				}
			}
			CartoonHelper.clearDownloadResult();
		}

		// Returning after a back press clears the finishing and dialog flags and rebinds the
		// current page.
		if (isBackPressed) {
			isFinishing = false;
			isDrmDialogShowing = false;
			bindCurrentPage();
			isBackPressed = false;
		}
		// Created once and reused. onPause calls pause on it without a null check, so it relies on
		// this resume having run.
		if(readDuration == null){
			readDuration = ReadDuration.create();
		}
		readDuration.setReadType("read").setBookId(bookInfo.getBookId()).setBookSrc(bookInfo.getBookSrc()).setBookType("epub");
		readDuration.start();

		ThemeUtil2.applySystemBar(getWindow(), ConfigMgr.getInstance().getReadConfig().isNightMode(), isReadingPage());

		editorView.onResume();

		bookInfo.loadNotifyState();
		danmuController.setEnable(true);
		// The sensor listener only runs in landscape; onConfigurationChanged toggles it as
		// orientation changes.
		if(orientationListener != null && AppConfig3.enableSensorLandscape && !isScreenPortrait()){
			orientationListener.enable();
		}

		// With the top info bar turned off, cartoonView is detached from whatever parent holds it.
		if(!ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar) {
			if (cartoonView != null) {
				if(cartoonView.getParent() != null){
					((ViewGroup)cartoonView.getParent()).removeView(cartoonView);
				}
			}
		}else{
			if(isAdjustingScreen && !TextUtils.isEmpty(adBookId)){
				loadPendants(adBookId);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setCurrAcvitity();
		Bundle extras = intent.getExtras();
		if (extras == null) {
			finish();
			return;
		}
		String cartoonId = extras.getString("cartoonId");
		int paintId = extras.getInt("paintId");
		int pageId = extras.getInt("pageId");
		// Fee state is reset before the new intent's cartoon is opened in this same instance.
		FeeManager.getInstance().reset();
		openCartoon(cartoonId, paintId, pageId);
	}

	@Override
	public void onPause() {
		observable.notifyObservers(Boolean.FALSE);
		super.onPause();
		unregisterTimeReceiver();
		stopRestTimer();
		// bookInfo is null-checked here because onCreate can finish before creating it.
		if (bookInfo != null) {
			bookInfo.clearNewChapterCount();
		}
		editorView.onPause();
		danmuController.setEnable(false);
		if (orientationListener != null) {
			orientationListener.disable();
		}
		readDuration.pause();
		danmuController.setPaused(true);
		if (readTimeTracker != null) {
			readTimeTracker.pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		readDuration.event(false);
	}

	@Override
	public void onDestroy() {
		AnalyticsParams.clear();
		setBrightnessToSystem();
		FeeManager.getInstance().release();
		dealWithRefreshReadTime();
		danmuController.setEnable(false);
		danmuController.release(listAdapter, pagerAdapter);
		orientationListener = null;
		// The pending float message is removed from the application handler so it cannot run after
		// destroy.
		if(floatMessageShower != null){
			IreaderApplication.getInstance().getHandler().removeCallbacks(floatMessageShower);
		}
		removeFloatView();
		super.onDestroy();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {	
		super.onActivityResult(requestCode, resultCode, intent);

		switch(requestCode)
		{
			// The back and recharge-view results are handled the same way. Pending downloads are
			// retried whatever the result, and the page reloads only on RESULT_OK.
			case REQ_CODE_BACK:
				isFinishing = false;
				isDrmDialogShowing = false;
				CartoonTaskManager.getInstance().retryPendingDownloads();
				if (Activity.RESULT_OK == resultCode) {
					// This is static, so turning it off here affects every instance.
					isShowToastMsgHeadFail = false;
					pageView.reload();
				}
				break;
			case REQ_CODE_LOGIN:
				if (Activity.RESULT_OK == resultCode) {
					PluginRely.mRefreshBookDetail = true;
					if (pageView2 != null) {
						pageView2.reload();
					}
				} else {
					// A cancelled login on first entry reloads pageView2 after 200 ms.
					// isFirstEnter comes from the "readFeePageSwitch" preference read in onCreate.
					if (resultCode == RESULT_CANCELED && isFirstEnter && getHandler() != null) {
						getHandler().postDelayed(new Runnable()
						{
							@Override
							public void run() {
								if (getPageView2(ActivityCartoon.this) != null) {
									getPageView2(ActivityCartoon.this).reload();
								}
							}
						}, 200L);
					}
					// Any non-OK login result clears the finishing and dialog flags.
					isFinishing = false;
					isDrmDialogShowing = false;
				}
				break;
			case REQ_RECHARGE:
				if(Activity.RESULT_OK == resultCode)
				{
					if(bookInfo != null){
						bookInfo.toggleUpdateNotify();
					}
				}
				break;
			case REQ_RECHARGE_VIEW:
				isFinishing = false;
				isDrmDialogShowing = false;
				CartoonTaskManager.getInstance().retryPendingDownloads();
				if(Activity.RESULT_OK == resultCode)
				{
					isShowToastMsgHeadFail = false;
					pageView.reload();
				}
				break;
		}
	}
	
	//返回键事件触发
	@Override
	public void onBackPressed() {
		if (danmuController != null) {
			danmuController.hide();
		}
		// Back first closes an open editor. The activity handles the back press only when the
		// editor is already hidden.
		if (editorView.getVisibility() == View.VISIBLE) {
			editorView.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	public boolean isAdjustingScreen;
	public OrientationEventListener orientationListener;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean isPortrait = isScreenPortrait();
		if (pageView2 != null) {
			pageView2.setPortrait(isPortrait);
		}
		applyPhoneLayout();
		if (orientationListener != null) {
			if (isPortrait) {
				orientationListener.disable();
			} else {
				orientationListener.enable();
			}
		}

		// Bars, danmu layout and editor are only adjusted once paint heads have been loaded.
		if (paintHeads != null && paintHeads.size() != 0) {
			if(isPortrait){
				SystemBarUtil.closeNavigationBar(this);
			}
			danmuController.refreshLayout();
			if (editorView != null) {
				editorView.onConfigurationChanged(newConfig);
			}
		}
	}

	@Override
	public boolean isEnableGuesture() {		return false;	}
	@Override
	public boolean isReadingPage() { return true; }
	@Override
	public boolean isSupportTranslucentBar() { return false; }

	@Override
	public void onNightChanged() {
		
	}

	@Override
	public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
		super.onCustomMultiWindowChanged(isInMultiWindowMode);

		refreshSystemBar();

		if (editorView != null) {
			editorView.onMultiWindowModeChanged(isInMultiWindowMode);
		}
	}

	/**
	 * 监听窗口焦点
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			refreshSystemBar();
		}
		// Losing focus clears the new-chapter count, as onPause also does.
		if (bookInfo != null && !hasFocus) {
			bookInfo.clearNewChapterCount();
		}
	}

	@Override
	public void onDownloadResult(CartoonDownloadResult result) {
		if (mControl.isShowing(900000000)) {
			if (readWindow != null && bookInfo != null) {
				readWindow.changeDownloadNum(CartoonCacheManager.getInstance().getDownloadCount(bookInfo.getBookId()));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys turn pages only when the setting is on, adapter data is non-empty and no
		// window is showing. While a window is showing, false is returned and super is not called.
		if(keyCode  == KeyEvent.KEYCODE_VOLUME_DOWN){
			if(mControl.hasShowWindow())
			{
				return false;
			}
			CartoonAdapterData adAdapterData = getAdapterDataControler();
			if(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && adAdapterData != null && adAdapterData.getSize() > 0){
				scrollPage();
				return true;
			}
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			if(mControl.hasShowWindow())
			{
				return false;
			}
			CartoonAdapterData adAdapterData = getAdapterDataControler();
			if(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && adAdapterData != null && adAdapterData.getSize() > 0){
				scrollPage2();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode  == KeyEvent.KEYCODE_MENU){
			openReadMenu();
			return true;
		}
		else if(keyCode  == KeyEvent.KEYCODE_VOLUME_DOWN){
			// The key-up is consumed under the same conditions as the key-down, so the pair is
			// handled together.
			if(mControl.hasShowWindow())
			{
				return super.onKeyUp(keyCode, event);
			}
			CartoonAdapterData adAdapterData = getAdapterDataControler();
			if(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && adAdapterData != null && adAdapterData.getSize() > 0){
				return true;
			}
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			if(mControl.hasShowWindow())
			{
				return super.onKeyUp(keyCode, event);
			}
			CartoonAdapterData adAdapterData = getAdapterDataControler();
			if(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && adAdapterData != null && adAdapterData.getSize() > 0){
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	////////////////////////////////// 【【【成员】】】 //////////////////////

	public class ObservableNotifier extends Observable {
		@Override
		public void notifyObservers(Object data) {
			// java.util.Observable delivers nothing unless the changed flag is set, so setting it
			// here makes every call reach the observers, even when the same value is sent twice.
			setChanged();
			super.notifyObservers(data);
		}
	}

	public class PageChangeListener implements CartoonViewPager.OnPageChangeListener {
		public PageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// States 0 and 1 send TRUE to observers and state 2 sends FALSE. The same mapping is
			// used by the list listener.
			switch (state) {
				case 0:
				case 1:
					getObservable(ActivityCartoon.this).notifyObservers(Boolean.TRUE);
					break;
				case 2:
					getObservable(ActivityCartoon.this).notifyObservers(Boolean.FALSE);
					break;
			}
			getReadTask(ActivityCartoon.this).setScrollState(state);
		}

		@Override
		public void onPageSelected(int position) {
			CartoonPaintHead.CartoonPage data = getPagerAdapter(ActivityCartoon.this).get(position);
			if (data == null) {
				return;
			}

			if (data.paintHead != null) {
				getCartoonReader(ActivityCartoon.this).setReadPosition(data.paintHead.mChapID, data.pageId);
				applyPaintHead(ActivityCartoon.this, data);
				reloadDisplay(ActivityCartoon.this);
			}

			// MIN_VALUE and MAX_VALUE pages mark the edges before the first and after the last
			// chapter. Example: if the first chapter id is 5, landing on the leading edge jumps to
			// 4.
			if (data.pageId == Integer.MIN_VALUE) {
				int lastID = getPagerAdapter(ActivityCartoon.this).getFirstChapterId() - 1;
				jumpToPage(ActivityCartoon.this, lastID, 11);
			} else if (data.pageId == Integer.MAX_VALUE) {
				int nextID = getPagerAdapter(ActivityCartoon.this).getLastChapterId() + 1;
				jumpToPage(ActivityCartoon.this, nextID, 11);
			}
		}

		@Override
		public void onPageScrolled(int page, float offset, int offsetPixel) {
		}
	}

	public class ListScrollListener implements CartoonListView.OnScrollListener {
		public ListScrollListener() {
		}

		@Override
		public void onScroll(AdapterView l, int p, int c, int t) {
			int curPosition = p;
			// 首个子视图的下边缘已越过列表中线时，以下一项为当前项
			CartoonPageView firstChild = (CartoonPageView) l.getChildAt(0);
			// Example: with a list height of 1000, a first child whose bottom is at 400 lies above
			// the midline of 500, so item p + 1 is treated as current.
			if (firstChild != null && firstChild.getBottom() < l.getHeight() / 2) {
				curPosition = curPosition + 1;
			}

			CartoonPaintHead.CartoonPage curData = (CartoonPaintHead.CartoonPage) getListAdapter(ActivityCartoon.this)
					.getItem(curPosition);

			// This recycles the page two positions before the current item. That is p - 2, or p -
			// 1 when the first child has passed the middle. For example, with p = 5 and a shifted
			// current item of 6, item 4 is recycled.
			if (p - 2 >= 0 && getListAdapter(ActivityCartoon.this).getItem(p - 2) != null) {
				curPosition -= 2;
				if (null != getListAdapter(ActivityCartoon.this).getItem(curPosition)) {
					((CartoonPaintHead.CartoonPage) getListAdapter(ActivityCartoon.this).getItem(curPosition)).recycle();
				}
			}

			if (curData != null && curData.paintHead != null) {
				// This only updates when the chapter or page actually changed, so the paint head
				// is not re-applied on every scroll callback.
				if (!(getCartoonReader(ActivityCartoon.this).currentChapId == curData.paintHead.mChapID && getCartoonReader(ActivityCartoon.this).currentPageId == curData.pageId)) {
					getCartoonReader(ActivityCartoon.this).setReadPosition(curData.paintHead.mChapID, curData.pageId);
					applyPaintHead(ActivityCartoon.this, curData);
				}
			}

			// An idle state of 0 becomes -1 once a scroll callback arrives.
			if (getReadTask(ActivityCartoon.this).getScrollState() == 0) {
				getReadTask(ActivityCartoon.this).setScrollState(-1);
			}
		}

		@Override
		public void onScrollStateChanged(AdapterView l, int status) {
			setPageOffset(ActivityCartoon.this, status);
			getReadTask(ActivityCartoon.this).setScrollState(status);
			switch (status) {
				case 0:
					getObservable(ActivityCartoon.this).notifyObservers(Boolean.TRUE);
					int first = getListView(ActivityCartoon.this).getFirstVisiblePosition();
					int count = getListView(ActivityCartoon.this).getChildCount();
					int total = getListAdapter(ActivityCartoon.this).getCount();
					int last = first + count - 1;
					// paintId is read before reloadDisplay, and the chapter jumps below use this
					// value.
					int paintId = getCartoonReader(ActivityCartoon.this).getPaintId();
					reloadDisplay(ActivityCartoon.this);
					// Both ends of the visible range must index real items. Example: first = 3 and
					// count = 4 give last = 6, which needs total >= 7.
					if (first < 0 || first >= total || last < 0 || last >= total) {
						break;
					}
					CartoonPaintHead.CartoonPage bottomData = (CartoonPaintHead.CartoonPage) getListAdapter(ActivityCartoon.this).getItem(first);
					CartoonPaintHead.CartoonPage topData = (CartoonPaintHead.CartoonPage) getListAdapter(ActivityCartoon.this).getItem(last);
					if (bottomData == null || topData == null) {
						break;
					}

					getReadTask(ActivityCartoon.this).setVisibleCount(count);

					CartoonPageView firstChild = (CartoonPageView) l.getChildAt(0);
					int curPosition = firstChild != null && firstChild.getBottom() < l.getHeight() / 2
							? first + 1 : first;

					CartoonPaintHead.CartoonPage requestData = (CartoonPaintHead.CartoonPage) getListAdapter(ActivityCartoon.this).getItem(curPosition);
					if (requestData != null && requestData.paintHead != null) {
						applyPaintHead(ActivityCartoon.this, requestData);
						getCartoonReader(ActivityCartoon.this).setReadPosition(requestData.paintHead.mChapID, requestData.pageId);
					}

					// 是否已到一话的头尾
					boolean isEnd = bottomData == null || bottomData.paintHead == null || bottomData.paintHead.getPageSize() == bottomData.pageId;
					if (bottomData.pageId == Integer.MIN_VALUE && isEnd) {
						int lastID = paintId - 1;
						jumpToPage(ActivityCartoon.this, lastID, 11);
						return;
					}
					if (topData.pageId == Integer.MAX_VALUE && isEnd) {
						// Moving to the next chapter needs the last child's top to be inside the
						// list. With no children the jump happens unconditionally.
						if (l.getChildCount() > 0) {
							CartoonPageView lastChild = (CartoonPageView) l.getChildAt(l.getChildCount() - 1);
							if (null != lastChild && lastChild.getTop() < l.getHeight()) {
								int nextID = paintId + 1;
								jumpToPage(ActivityCartoon.this, nextID, 11);
							}
						} else {
							int nextID = paintId + 1;
							jumpToPage(ActivityCartoon.this, nextID, 11);
						}
					}
					break;
				case 1:
					getObservable(ActivityCartoon.this).notifyObservers(Boolean.TRUE);
					break;
				case 2:
					getObservable(ActivityCartoon.this).notifyObservers(Boolean.FALSE);
					break;
			}
		}
	}

	public int mLastPosition = -1;
	public boolean isFeePending;
	public boolean contentReady;
	public boolean isFirstEnter = true;
	public boolean isFirstShow = true;

	public boolean isChapterListOpen;

	public ConfigChanger configChanger;

	public String networkType;

	public boolean isBackPressed;
	public boolean isFinishing = false;

	public SparseArray<CartoonPaintHead> paintHeads;

	public int readRequest;
	public ReadDuration readDuration;
	public GuideUI guideUI;
	public CartoonController danmuController;
	public ConfigObserver.FloatMessageListener bookChangeListener;

	public CartoonPagerAdaper pagerAdapter;
	public CartoonListAdapter listAdapter;
	public View cartoonView;
	public String adBookId;
	public ReadTimeTracker readTimeTracker;
	public CartoonBook bookInfo;
	public WindowCartoonRead readWindow;
	public ZyEditorView editorView;
	public CartoonListView listView;
	public CartoonPageView pageView;
	public CartoonLaunchParams launchParams;
	public CartoonPageView pageView2;
}
