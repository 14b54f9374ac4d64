package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import app.core.ActivityLauncher;
import app.core.AdPageListener;
import app.core.AppStateUtil;
import app.core.AudioReadTimeoutListener;
import app.core.AudioView;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.BookInfoReporter;
import app.core.BookShelfTracker;
import app.core.ChapterNotePanel;
import app.core.ChapterVoteManager;
import app.core.NetworkUtil;
import app.core.SeekChangeListener;
import app.core.SlidePanel;
import app.core.StringUtil;
import app.core.TtsController;
import app.core.TwsListener;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback
{
	public SystemBarTintManager systemBarTintManager;

	public GalleryManager galleryManager;

	public Searcher searcher;

	public boolean needRefresh;

	public ReadDuration chapterReadDuration;

	public boolean isInitialized;

	public boolean isExiting;

	public TtsController ttsController;

	public BookBrowserAudioLayout audioLayout;

	public TWSManager twsManager;

	public CommonWindow commonWindow;

	public JNIDividePageCallback dividePageCallback;

	public JNINavigationCallback navigationCallback;

	public GestureDetector gestureDetector;

	public BookView bookView;

	public ChapterNotePanel bookCoverHelper;

	public boolean isListenRead;

	public AudioView audioView;

	public boolean isAIRead;

	public SlidePanel slidePanel;

	public FrameLayout contentLayout;

	public ChapterVoteManager chapterVoteManager;

	public BookShelfTracker bookShelfTracker;

	public boolean isLoading;

	public boolean isLongPressPopMask;

	public boolean isDragging;

	public int pageIndex;

	public float scale;

	public boolean isFullScreen;

	public Rect visibleRect;

	public BookHighLight highLight;

	public long lastTime;

	public boolean isBackgroundFlag;

	public String bookId2;

	public Activity_BookBrowser_TXT activity;

	public boolean isBookMarkShown;

	public BookContext bookProvider;

	public AbsWindow bookmarkWindow;

	public LayoutCore layoutCore;

	public Time lastTime2 = new Time();

	public MotionEvent downEvent = null;

	public MotionEvent lastMotionEvent = null;

	public boolean isAutoBackEnabled = true;

	public String bookType = "";

	public boolean hasPendingLoad = false;

	public boolean isChapPageAdvInserted = false;

	public ArrayMap<String, String> extraParams = new ArrayMap<String, String>();

	private void initTwsListener() {
		TWSManager manager = twsManager;
		if (manager != null) {
			manager.setTWSListener(new TwsListener() {
				@Override
				public void onDiscountChanged(String discountDesc, boolean showBuyButton) {
					// Window updates are posted to the UI thread; they apply only while the TTS
					// window, id 900000004, is showing.
					IreaderApplication.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (BookBrowserFragment.this.mControl.isShowing(900000004)) {
								AbsWindow window = BookBrowserFragment.this.mControl.getWindow(900000004);
								if (window != null && window instanceof WindowReadTTS) {
									WindowReadTTS windowReadTTS = (WindowReadTTS) window;
									windowReadTTS.setDiscountDesc(discountDesc);
									windowReadTTS.isShowBuyButton(showBuyButton);
								}
							}
						}
					});
				}

				@Override
				public void onDismissWindow() {
					if (BookBrowserFragment.this.mControl.isShowing(900000004)) {
						BookBrowserFragment.this.mControl.dissmiss(900000004);
					}
				}

				@Override
				public void onPlayStart() {
					AppStateUtil.setAudioReadType(1);
					BookBrowserFragment.getReadDuration2(BookBrowserFragment.this).pause();
				}

				@Override
				public void onExit(TWSManager.ExitCode exitCode) {
					String bookId = String.valueOf(BookBrowserFragment.this.bookProvider.getBookItem().mBookID);
					String chapter = String.valueOf(BookBrowserFragment.this.bookProvider.getChapterCatalogIndex());
					BookBrowserFragment.getReadDuration2(BookBrowserFragment.this).setBookId(bookId)
							.setBookType(BookBrowserFragment.this.bookType).appendChapter(chapter);
					BookBrowserFragment.getReadDuration2(BookBrowserFragment.this).start();
					AppStateUtil.setAudioReadType(-1);
					// The audio timeout is kept only when leaving to change mode; any other exit
					// clears it.
					if (exitCode != TWSManager.ExitCode.CHANGE_MODE) {
						AppStateUtil.setTimeout(-1);
					}
				}

				@Override
				public String onJumpChapter(int chapterIndex, int paraIndex, long offset) {
					LOG.E("TWS", "jump chapter");
					core currentCore = BookBrowserFragment.this.layoutCore;
					if (currentCore != null) {
						// The callback's chapter index is passed one lower to the core lookup.
						String twsParaPosition = currentCore.getTwsParaPosition(chapterIndex - 1, offset, paraIndex);
						if (!StringUtil.isEmpty(twsParaPosition)) {
							BookBrowserFragment fragment = BookBrowserFragment.this;
							fragment.layoutCore.openPosition(twsParaPosition, BookBrowserFragment.isBookReady(fragment));
						} else {
							// 找不到段落位置时交给 Handler 处理章节跳转
							if (BookBrowserFragment.this.getHandler() != null) {
								Message message = new Message();
								message.what = 920039;
								message.arg1 = chapterIndex;
								BookBrowserFragment.this.getHandler().sendMessage(message);
							}
							PluginRely.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Hiding the toolbar is posted to the UI thread because it
									// touches views.
									BookBrowserFragment.setToolbarVisible(BookBrowserFragment.this, false);
								}
							});
						}
						// Returns the found position, or the empty result after handing the jump
						// to the Handler; null only when there is no layout core.
						return twsParaPosition;
					}
					return null;
				}

				@Override
				public void onPrepared() {
					// Shows the TTS window only if it is not already up; the progress dialog is
					// hidden either way.
					if (!BookBrowserFragment.this.mControl.isShowing(900000004)) {
						BookBrowserFragment.invokeShowTtsWindow(BookBrowserFragment.this, 1);
					}
					APP.hideProgressDialog();
				}

				@Override
				public void onFinished() {
					BookBrowserFragment.handleTwsComplete(BookBrowserFragment.this);
				}

				@Override
				public void onError() {
					APP.hideProgressDialog();
				}

				@Override
				public void onPaused() {
				}

				@Override
				public void onProgressChanged(int progress) {
				}
			});
		}
	}

	private void openGiftFragment() {
		Bundle b = new Bundle();
		// The bundle is filled only when a book item exists; otherwise the gift page opens with an
		// empty bundle.
		if (bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem() != null) {
			b.putString("id", String.valueOf(bookProvider.getBookItem().mBookID));
			b.putInt("chapterId", bookProvider.getCurrChapIndex());
			b.putInt("fromType", 2);
			b.putString("name", bookProvider.getBookItem().mName);

			BookInfoReporter.saveGiftBookInfo(String.valueOf(bookProvider.getBookItem().mBookID), bookProvider.getBookItem().mName);
		}
		if (getActivity() != null) {
			// Opens the gift page with request code 8457 only while the fragment is attached to an
			// activity.
			ActivityLauncher.startPluginFragment(true, getActivity(), ActivityLauncher.getPluginPath("pluginwebdiff_bookstore2")
					+ "/SendGiftFragment", b, 8457, true);
		}
	}

	private void showReadProgress() {
		final boolean byPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
		final WindowReadProgress windowReadProgress = new WindowReadProgress(getActivity().getApplicationContext());
        // Two-page layout passes 2 here, single-page passes 1. byPage is read once, so a config
        // change applies only on the next opening.
        windowReadProgress.init(layoutCore, byPage, 0, layoutCore.isTwoPage() ? 2 : 1);

		// Position captured when the window opens; every jump below saves it first, so Reset
		// returns here. Reset does nothing until some jump has stored a position.
		final  String position = layoutCore.getPosition();
		windowReadProgress.setListenerChangeSeek(new SeekChangeListener() {

			@Override
			public void onSeekChanged(View v, float ratio) {
				setKnowledgeFloatVisiable(false);
				bookProvider.setLastGotoPosition(position);
				if(byPage)
					bookProvider.gotoPageIndex((int)ratio);
				else
					bookProvider.gotoProgressRatio(ratio / 10000);

				BEvent.event("bkmu1002", (int)ratio);
			}
		});

		windowReadProgress.setListenerSeekBtnClick(new ListenerSeekBtnClick() {

			@Override
			public void onClick(int offsetPercent, int total, boolean isFirst, boolean isLast) {
				setKnowledgeFloatVisiable(false);
				bookProvider.setLastGotoPosition(position);

                if(bookProvider.getBookItem().mType != 10)
                {
                    // Here isLast moves back a page and isFirst moves forward; only the middle
                    // cases use offset and total.
                    if (isLast) {
                        bookProvider.gotoPrevPage(0, 0);
                    } else if (isFirst) {
                        bookProvider.gotoNextPage(0, 0);
                    } else if (byPage) {
                        // Page mode jumps to offsetPercent plus total, e.g. 40 and 3 give page 43.
                        bookProvider.gotoPageIndex(offsetPercent + total);
                    } else if(total > 0) {
                        bookProvider.gotoNextPage(0, 0);
                    } else if (total < 0) {
                        bookProvider.gotoPrevPage(0, 0);
                    }
                }else
                {
                    // For book type 10 the isFirst case moves to the next chapter instead of the
                    // next page.
                    if (isFirst) {
                        bookProvider.gotoNextChapter();
                    } else if (isLast) {
                        bookProvider.gotoPrevPage(0, 0);
                    } else if(byPage) {
                        bookProvider.gotoPageIndex(offsetPercent + total);
                    } else if(total > 0) {
                        bookProvider.gotoNextPage(0, 0);
                    } else if (total < 0) {
                        bookProvider.gotoPrevPage(0, 0);
                    }
				}

			}
		});

		windowReadProgress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setKnowledgeFloatVisiable(false);
				// The tag must be a non-null String; it is matched case-insensitively against
				// Reset, Pre and Next.
				String tag = (String) v.getTag();
				if (tag.equalsIgnoreCase("Reset")) {
					String lastPosition = bookProvider.getLastGotoPosition();
					if(lastPosition != null)
					{
						bookProvider.gotoPosition(lastPosition);
					}
				} else if (tag.equalsIgnoreCase("Pre")) {
					BEvent.event("bkmu1001", String.valueOf(0));
					bookProvider.setLastGotoPosition(position);

					if (!bookProvider.hasPrevChapter()) {
						APP.showToast(com.vellelor.iReaderFree.R.string.read_pre_Chap_frist);
					} else {
						bookProvider.gotoPrevChapter();
					}
				} else if (tag.equalsIgnoreCase("Next")) {
					bookProvider.setLastGotoPosition(position);
					BEvent.event("bkmu1001", String.valueOf(1));
					if (!bookProvider.hasNextChapter()) {
						APP.showToast(com.vellelor.iReaderFree.R.string.read_next_Chap_last);
					} else {
						bookProvider.gotoNextChapter();
					}
				}
			}
		});

		// The divide-page callback exists only in page mode and is cleared otherwise; both
		// callbacks are replaced each time the window opens.
		if (byPage){
			dividePageCallback = new JNIDividePageCallback() {

				@Override
				public void onStart() {
				}

				@Override
				public void onChange(int aChapterIndex) {
					windowReadProgress.onChangeDivideStatus(aChapterIndex);
				}

				@Override
				public void onEnd() {
					windowReadProgress.onChangeDivideStatus(99);
				}
			};
		}else
		{
			dividePageCallback = null;
		}
		navigationCallback = new JNINavigationCallback() {

			@Override
			public void onNavigationSuccess() {
				windowReadProgress.onChangeDivideStatus(99);
			}
		};

		mControl.show(900000001, windowReadProgress);

	}

	public static void invokeStartAutoScroll(BookBrowserFragment fragment, WindowBase windowBase) {
		fragment.startAutoScroll(windowBase);
	}

	public static FragmentPresenter getFragmentPresenter2(BookBrowserFragment fragment) {
		return fragment.mPresenter;
	}

	public static void updateListView(BookBrowserFragment fragment, ListView listView, boolean isScrollToTop) {
		fragment.adjustIdeaDialogHeight(listView, isScrollToTop);
	}

	public static FragmentPresenter getPresenter(BookBrowserFragment fragment) {
		return fragment.mPresenter;
	}

	public static Time getLastTime2(BookBrowserFragment fragment) {
		return fragment.lastTime2;
	}

	public static void invokeDismissWindowAndDock(BookBrowserFragment fragment, int aWindow) {
		fragment.dismissWindowAndDock(aWindow);
	}

	private void clearHighLight() {
		highLight = null;
		exitHighlightMode(true);
	}

	private final void setClipRect(int left, int top, int right, int bottom) {
		// One Rect is created on first use and reused on later calls.
		if (visibleRect == null) {
			visibleRect = new Rect();
		}
		visibleRect.left = left;
		visibleRect.top = top;
		visibleRect.right = right;
		visibleRect.bottom = bottom;
	}

	/**
	 * Animates each view's top margin and height from the old to the new arrays over duration
	 * milliseconds, all views in step.
	 */
	private void animateViews(final View[] view, final int[] oldHeights,
			final int[] newHeights, final int[] oldTops, final int[] newTops,
			int duration) {
		if (view == null) {
			return;
		}

		Class viewClass = View.class;
		Class[] parameterTypes = { int.class, int.class, int.class, int.class };
		// 通过反射调用 View.setFrame，使新位置立即生效
		final Method setFrameMethod = Util.getMethod(viewClass, "setFrame",
				parameterTypes);
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
				float percent = ((Float) paramAnonymousValueAnimator.getAnimatedValue()).floatValue();
				for (int i = 0; i < view.length; i++) {
					View myNewView = view[i];
					float myCurDelta;
					int top;
					int bottom;
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myNewView
							.getLayoutParams();
					// Both values zero means this dimension is left as it is; arrays must be at
					// least as long as view, and each view's layout params must be RelativeLayout
					// params or the cast fails.
					if ((oldTops[i] != 0) || (newTops[i] != 0)) {
						myCurDelta = (newTops[i] - oldTops[i]) * percent;
						// A positive fractional step is bumped by one before the int cast, so
						// growth rounds up: old top 10, new 20, percent 0.33 gives 3.3, then 4.3,
						// so top 14. At percent 1 the step is whole, so it ends exactly on 20.
						if ((myCurDelta > 0) && (myCurDelta % 1 != 0)) {
							myCurDelta = myCurDelta + 1;
						}
						lp.topMargin = (int) (oldTops[i] + myCurDelta);
					}
					if ((oldHeights[i] != 0) || (newHeights[i] != 0)) {
						// Same rounding as the top margin: only positive fractional steps are
						// pushed up, while negative ones are truncated by the cast.
						myCurDelta = (newHeights[i] - oldHeights[i]) * percent;
						if ((myCurDelta > 0) && (myCurDelta % 1 != 0)) {
							myCurDelta = myCurDelta + 1;
						}
						lp.height = (int) (oldHeights[i] + myCurDelta);
					}

					try {
						// When setFrame cannot be found, only the layout params change here.
						if (setFrameMethod != null) {
							top = lp.topMargin;
							bottom = top + lp.height;
							int left = myNewView.getLeft();
							int right = myNewView.getRight();
							setFrameMethod.invoke(myNewView, new Object[] {
									Integer.valueOf(left), Integer.valueOf(top),
									Integer.valueOf(right),
									Integer.valueOf(bottom) });
						}
					} catch (IllegalAccessException e) {
						LOG.e(e);
					} catch (InvocationTargetException e) {
						LOG.e(e);
					}
				}
			}
		});
		valueAnimator.setDuration(duration).start();
	}

	private void showTtsWindow(final int fromType)
    {
		if (layoutCore != null && layoutCore.isBookOpened())
        {
			// In online mode without a usable network the window is not opened at all.
			if ( ttsController != null && ((ttsController.isOnlineModeNow() && NetworkUtil.isNetworkInvalid())))
            {
				return;
			}

			// 打开之后加载服务器音色
			if (ttsController != null) {
				ttsController.loadVoices();
			}

			activity.setProgressDialogNeedHideNavBar(true);
			SystemBarUtil.closeNavigationBar(getActivity());

			// 上报弹窗展示
			ArrayMap<String, String> valuesMap = new ArrayMap<>();
			valuesMap.put("tg", String.valueOf(fromType));
			BEvent.event("bkmu1302", valuesMap);

			if (AppStateUtil.isTtsMode())
            {
				if (ttsController.isStatus(TTSStatus.Play))
                {
					// Playback is paused with the TTS menu flag switched off, then switched back
					// on once the pause is done.
					ttsController.setShowTTSMenu(false);
					ttsController.pausePlayback();

                    if (mPresenter != null) {
                        ((BookBrowserPresenter) mPresenter).notifyCoinCountDown(3, null);
                    }

					ttsController.setShowTTSMenu(true);
				}
			} else if (AppStateUtil.isTwsMode())
            {
				twsManager.pausePlayback(false);
			}

			Config_Read config_Read = ConfigMgr.getInstance().getReadConfig();
			// index is 0 for TTS mode 0 and 1 for any other mode; the last setCheckText argument
			// is 3 for TTS, 2 for AI read and 1 otherwise.
			int index = config_Read.mTTSMode == 0 ? 0 : 1;
			final WindowReadTTS windowReadTTS = new WindowReadTTS(getActivity().getApplicationContext());

			// The TTS window becomes the current window here; onClosed sets it back to null.
			bookmarkWindow = windowReadTTS;
			windowReadTTS.isImmersive = isImmersiveMode();
			// The status bar is forced on only when the reader hides system bars and TWS mode is
			// active; padding follows multi-window mode.
			if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && AppStateUtil.isTwsMode())
            {
				SystemBarUtil.setSystemBarEnabled(systemBarTintManager, true);
				activity.showSystemStatusBar();

				if (!APP.isInMultiWindowMode)
                {
					windowReadTTS.setBarPadding(IMenu.MENU_HEAD_HEI);
				} else
                {
					windowReadTTS.setBarPadding(getStatusBarHeight(getActivity()));
				}
			}
			windowReadTTS.setTwsListener(new TwsWindowListener(this, config_Read, windowReadTTS));
			windowReadTTS.setListenerWindowStatus(new ListenerWindowStatus() {
				@Override
				public void onOpened(int windowId) {

				}

				@Override
				public void onClosed(int windowId) {
					// Playback resumes only when the closed window is this TTS window, but the nav
					// bar and status bar are reset on any close.
					if (windowReadTTS.getId() == windowId) {
						if (AppStateUtil.isTtsMode()) {
							ttsController.resumeTts();
						} else if (AppStateUtil.isTwsMode()) {
							twsManager.playByListenType();
						}
						if (isTtsPlaying() && getFragmentPresenter(BookBrowserFragment.this) != null) {
                            ((BookBrowserPresenter) getFragmentPresenter2(BookBrowserFragment.this)).notifyCoinCountDown(2, null);
                        }
					}

					getTextActivity(BookBrowserFragment.this).setProgressDialogNeedHideNavBar(false);

					// 关闭导航栏
					SystemBarUtil.closeNavigationBar(getActivity());

					BookBrowserFragment.setCurrentWindow(BookBrowserFragment.this, null);

					// Status bar is hidden again only when the reader config does not show system
					// bars.
					if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
						SystemBarUtil.setSystemBarEnabled(BookBrowserFragment.getSystemBarTintManager(BookBrowserFragment.this), false);
						getTextActivity(BookBrowserFragment.this).hideSystemStatusBar();
					}
				}
			});
			windowReadTTS.setIsListenRead(isListenRead);
			windowReadTTS.setIsAIRead(isAIRead);
			windowReadTTS.setIsRelation(isBookMarkShown);

			int speed = AppStateUtil.isTwsMode() ? twsManager.getIntSpeed() : config_Read.mTTSSpeed;

			windowReadTTS.init(speed, ttsController.getTTSTimeout(), ttsController.getLocalVoiceIds(), ttsController.getLocalVoiceNames(),
							ttsController.getOnlineVoiceIds(), ttsController.getOnlineVoiceNames(), ttsController.getSupplier());

			windowReadTTS.noPaddingBottom = true;

			mControl.show(900000004, windowReadTTS);

			boolean isShowTitleBar = AppStateUtil.isTwsMode() && (twsManager.initialEnterMode || isListenRead);
			windowReadTTS.setTitleBarVisible(isShowTitleBar);
			windowReadTTS.setCheckText(index, config_Read.mTTSVoiceL, config_Read.mTTSVoiceO, AppStateUtil.isTtsMode() ? 3
                    : isAIRead ? 2 : 1);
			windowReadTTS.setDiscountDesc(twsManager.getDiscountDesc());
			windowReadTTS.isShowBuyButton(twsManager.isPurchased());

			// The timeout is refreshed before it is passed to the window so the window shows the
			// current value.
			AppStateUtil.refreshTimeout();
			windowReadTTS.setTimeout(AppStateUtil.timeout, true);

			windowReadTTS.setBackButtonVisible(twsManager.pendingResume);
			if (AppStateUtil.isTwsMode())
            {
				windowReadTTS.showTipPopWindow();
			}

			AppStateUtil.setAudioReadTimeoutListener(new AudioReadTimeoutListener(this));
			// Reporting is wrapped so any failure, including a missing book item, never stops the
			// window from opening.
			try {
				EventMapData data = new EventMapData();
				data.page_type = "reading";
				data.page_name = bookProvider.getBookItem().mName;
				data.page_key = bookId2;
				data.cli_res_type = "expose";
				data.block_type = "window";
				data.block_name = "tts弹窗";
				Map ext = new ArrayMap<>();
				String readListen = "0";
				if (AppStateUtil.isTwsMode()) {
					// read_listen is 0 outside TWS mode, 2 for AI read and 1 for other TWS
					// reading.
					readListen = isAIRead ? "2" : "1";
				}
				ext.put("read_listen", readListen);
				String enterFrom = "0";
				if (isListenRead || isBookMarkShown) {
					enterFrom = "1";
				}
				ext.put("live_read", enterFrom);
				String voiceStatus = "0";
				if (!ttsController.isPluginInstalled()) {
					voiceStatus = "1";
				}
				ext.put("down_voice", voiceStatus);
				String voiceTone = AppStateUtil.isTwsMode() ? "1" : ttsController.getVoiceForEvent();
				ext.put("voice", voiceTone);
				data.ext = ext;
				Util.showEvent(data);
			} catch (Throwable e) {}

		}
	}

	public static void invokeShowReadProgress(BookBrowserFragment fragment) {
		fragment.showReadProgress();
	}

	/**
	 * Returns the passed window so the call can be used inline; passing null clears the current
	 * window.
	 */
	public static AbsWindow setCurrentWindow(BookBrowserFragment fragment, AbsWindow window) {
		fragment.bookmarkWindow = window;
		return window;
	}

	public static void showHighlightMenuFor(BookBrowserFragment fragment, boolean aOnlyShowMenu, int aCurrXInDoc, int aCurrYInDoc,
			int aType, String aTextForMenu, LoadResultCallback aCallback) {
		fragment.showHighlightMenu(aOnlyShowMenu, aCurrXInDoc, aCurrYInDoc, aType, aTextForMenu, aCallback);
	}

	/**
	 * Returns the value it stored.
	 */
	public static boolean setHasPendingLoad(BookBrowserFragment fragment, boolean pending) {
		fragment.hasPendingLoad = pending;
		return pending;
	}

	public static BookShelfTracker getBookShelfTracker(BookBrowserFragment fragment) {
		return fragment.bookShelfTracker;
	}

	public static void invokeShowBottomStoredToolbar(BookBrowserFragment fragment) {
		fragment.showBottomStoredToolbar();
	}

}
