/*
 * Runs the main screen's bottom tab bar and manages each tab's child fragment by hand, without a
 * FragmentManager. A tab's fragment is built the first time it is shown, is wired to this fragment
 * by reflection, and then receives its lifecycle calls forwarded from this fragment's own. The
 * selected index lives in the static MainTabConfig.currentTab and previousTab, which other code
 * also reads. fragmentSlots holds one entry per position. onCreateView picks a starting tab and
 * hands it to setPosition, which calls switchToTab to attach that tab's view. Free-mode and
 * teenagers-mode callbacks rebuild the whole bar and slot array.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentHostCallback;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.live.LiveNotice;
import com.torbedor.iReader.live.LiveNoticeView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.fragment.base.WrapNoSaveStateFrameLayout;
import com.torbedor.iReader.ui.view.widget.MainTabBottomItemView;
import com.torbedor.iReader.ui.view.widget.MainTabItemView;
import com.torbedor.iReader.utils.WelfareMsgManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.core.TeenagersModeManager;
import app.core.TabItem;
import app.core.MainTabPresenter;
import app.core.MessageRedPoint;
import app.core.ConfirmDialogHelper;
import app.core.FreeData;
import app.core.ActivityLauncher;
import app.core.StringUtil;
import app.core.DialogStateManager;
import app.core.BookStoreLocation;
import app.core.TabDrawableLive;
import app.core.FreeCallbacks;
import app.core.FreeModeObserver;
import app.core.TabStatusHelper;
import app.core.TabLiveManager;
import app.core.DataSourceManager;
import app.core.ActivityStateManager;
import app.core.SettingsState;
import app.core.FreeModeDialog;
import app.core.BookshelfDigestController;
import app.core.AnalyticsParams;
import app.core.FortuneGate;
import app.core.LockTaskManager;
import app.core.MineTabHelper;
import app.core.TipStateStore;
import app.core.TabDrawable;
import app.core.TeenagersModeListener;

public class MainTabFragment extends BaseFragment<MainTabPresenter>{

	public static final String MAIN_TAB_SP_KEY = "SP_MAIN_TAB";
	public static final String IS_NEW_KEY = "is_new";
	public static final String TAB_FOCUS_KEY = "tabFocus";

	/**
	 * One slot per tab position, sized from MainTabConfig.tabCount when this fragment is
	 * constructed. An entry stays null until that tab is first shown. The reset methods replace
	 * the whole array after destroying the fragments it holds.
	 */
	public FragmentSlot[] fragmentSlots = new FragmentSlot[MainTabConfig.tabCount];

	/**
	 * Pairs a child fragment with the Bundle that saveCurrentFragmentState last filled for it. The
	 * same Bundle object is cleared and reused on later saves.
	 */
	public static class FragmentSlot {
		public BaseFragment fragment;
		public Bundle savedState;
	}

	/**
	 * Set only through setFocused. requestLiveNotice and showLiveNotice check it before acting.
	 */
	public boolean focused;
	/**
	 * Guards onResume and onPause so the current child's onResume and onPause are forwarded once
	 * per resume/pause pair, even if onResume runs twice in a row.
	 */
	public boolean resumed;

	public NightAnimateMainTabFrameLayout tabLayout;
	public String dialogUrl;
	public FreeModeDialog freeModeDialog;

	public MainTabFragment() {
		// The presenter receives focus changes, tab selections, live-notice requests and red-point
		// refreshes from this fragment.
		setPresenter(new MainTabPresenter(this));
	}
	/**
	 * Becomes true once a starting tab has been computed. The reset methods select a tab only
	 * after that, so a mode callback that arrives before onCreateView rebuilds the bar without
	 * selecting anything.
	 */
	public boolean positionInitialized = false;
	public View.OnClickListener freeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The open button asks FreeControl for status 5. On success the UI work is posted to
			// getHandler(), which is the current child's handler while a tab is shown. A failure
			// shows a toast only when the message is non-empty.
			if (R.id.one_bt_open == view.getId()) {
				FreeControl.getInstance().requestSetFree(5, new FreeCallbacks.RequestCallback() {
					@Override
					public void onFail(final String info) {
						if (!StringUtil.isEmpty(info)) {
							PluginRely.showToast(info);
						}
					}

					@Override
					public void onSuccess(final FreeData freeData) {
						MainTabFragment.this.getHandler().post(new Runnable() {
							@Override
							public void run() {
								// Null data, or any status other than 5, shows the retry toast.
								// The mode is not changed in that case.
								if (freeData != null && freeData.getStatus() == 5) {
									SwitchFreeModeAnimFragment.show();
									// The switch animation starts at once. The mode change itself
									// runs 5000 ms later on the application's handler, not on this
									// fragment's handler.
									IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
										@Override
										public void run() {
											FreeControl.getInstance().changeMode(freeData);
										}
									}, 5000);
								} else {
									PluginRely.showToast("发生错误，请重试！");
								}
							}
						});
					}
				});
			} else if (R.id.for_detail == view.getId()) {
				// When FreeControl has no data, the detail click does nothing. Otherwise the
				// more-URL is opened with the app's URL parameters appended.
				FreeData data = FreeControl.getInstance().getFreeData();
				if (data != null) {
					ActivityLauncher.openUrl(getActivity(), URL.appendURLParam(data.getMoreUrl()), null);
				}
			}
		}
	};

	/**
	 * Each mode event rebuilds the tab bar. Entering free mode uses the getBookStoreTabs list and
	 * also offers the recommendation dialog. A mode change or mode init uses the getBookStoreTabs2
	 * list, and init also fetches welfare messages at boot.
	 */
	public FreeModeObserver freeModeObserver = new FreeModeObserver() {
		@Override
		public void onFreeModeEnter() {
			resetTabsStore();
			showFreeRecomDialog();
		}

		@Override
		public void onModeChanged() {
			refreshTabsStore2();
		}

		@Override
		public void onModeInit() {
			resetTabsStore2AndFetchWelfare();
		}
	};

	public final TeenagersModeListener modeListener = new TeenagersModeListener() {
		@Override
		public void onTeenagersModeClosed() {
			ChannelManager.getInstance().resetData();
			FreeControl.getInstance().setAssignPosition(true);
			FreeControl.getInstance().changeMode();
		}

		@Override
		public void onTeenagersModeOpened() {
			ChannelManager.getInstance().resetData();
			resetTabsStore3();
		}
	};

	// 首次是否需要更新动态tab的小红点
	public boolean mPublishRedPointUpdateFirst = true;

	private void resetTabsStore3() {

		// Rebuilds the bar for the getBookStoreTabs3 list. Every child fragment built so far is
		// destroyed first, because the new slot array drops all references to them.
		MainTabConfig.clearBookStoreTabs3();
		MainTabConfig.tabCount = MainTabConfig.getBookStoreTabs3().size();
		for (int i = 0; i < fragmentSlots.length; i++) {

			FragmentSlot slot = fragmentSlots[i];
			if (slot != null && slot.fragment != null) {
				slot.fragment.onDestroy();
			}

		}

		// The new slot array is sized from MainTabConfig.tabCount3.
		fragmentSlots = new FragmentSlot[MainTabConfig.tabCount3];

		// removeAllViews takes both the child fragment views and the tab views off the layout.
		// clearTabs is also called before the new tabs are added.
		tabLayout.removeAllViews();
		tabLayout.clearTabs();

		List<MainTabConfig.BookStoreBottomTab> bookStoreTab = MainTabConfig.getBookStoreTabs3();
		int tabSize = bookStoreTab.size();
		// Setting -1 here means saveCurrentFragmentState skips the destroyed fragment. It also
		// means switchToTab will not treat position 1 as already selected and ignore it.
		MainTabConfig.currentTab = MainTabConfig.previousTab = -1;
		if (ThemeManager.isDefaultSkin()) {
			addBottomTabViews(bookStoreTab, tabSize);
		} else {
			addTabViews(bookStoreTab, tabSize);
		}
		// State 6 is recorded only when a tab is actually selected here.
		if (positionInitialized) {
			setPosition(1);
			ActivityStateManager.setCurrentState(6);
		}
	}

	private void showFreeRecomDialog() {
		// The show time is recorded before the dialog appears. If a background URL is set, the
		// dialog waits for the image and then shows with the bitmap. A load error shows the dialog
		// without an image, so the dialog appears on either path.
		boolean showed = FreeControl.getInstance().canShowRecomDialog();
		if (showed) {
			FreeControl.getInstance().saveRecomDialogShowTime();
			if (StringUtil.isEmpty(FreeControl.getInstance().getPopBackgroundUrl())) {
				ConfirmDialogHelper.showFreeRecomDialog(getActivity(), null, freeClickListener);
			} else {
				ZyImageLoader.getInstance().get(FreeControl.getInstance().getPopBackgroundUrl(), new ZyImageLoaderListener() {
					@Override
					public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
						ConfirmDialogHelper.showFreeRecomDialog(getActivity(), bitmap, freeClickListener);
					}

					@Override
					public void onError(Exception ex, String url, Drawable errorDrawable) {
						ConfirmDialogHelper.showFreeRecomDialog(getActivity(), null, freeClickListener);
					}
				}, 0, 0, null);
			}
		}
	}

	/**
	 * Maps the book-store location's target tab id to a position. "1" gives 3, "2" gives 0 and "5"
	 * gives 4; any other non-empty id falls back to getInitialPosition. An empty id or "0" uses
	 * getInitialPosition when isFromTab is true, and otherwise returns 0 at once. That early
	 * return neither marks the position initialized nor stores first_enter_index. Example: id "5"
	 * stores 4 under first_enter_index and returns 4.
	 */
	public int getTargetPosition(Bundle savedInstanceState, boolean isFromTab) {
		String targetPosStr = BookStoreLocation.getInstance().getTargetTabId();
		LOG.I("TabDispatchManager", "getTargetTabId = " + targetPosStr);
		int targetPos = 0;
		if (TextUtils.isEmpty(targetPosStr) || "0".equals(targetPosStr)) {
			if (isFromTab) {
				targetPos = getInitialPosition(savedInstanceState);
			} else {
				return 0;
			}
		} else {
			switch (targetPosStr) {
				case "1":
					targetPos = 3;
					break;
				case "2":
					targetPos = 0;
					break;
				case "5":
					targetPos = 4;
					break;
				default:
					targetPos = getInitialPosition(savedInstanceState);
					break;
			}
			positionInitialized = true;
			SPHelper.getInstance().setInt("first_enter_index", targetPos);
			LOG.I("TabDispatchManager", "需要跳转的tab Position = " + targetPos);
		}
		return targetPos;
	}

	/**
	 * 记录首次启动时间
	 */
	private void saveFirstEnterTime() {
		// The key is prefixed with the plugin API version. A time is written only while the stored
		// value is 0 or less, so the first recorded second is kept. Each new API version starts a
		// fresh record.
		if (SPHelperTemp.getInstance().getLong(PluginRely.getAPIVersion() + IS_NEW_KEY, 0L) <= 0) {
			SPHelperTemp.getInstance().setLong(PluginRely.getAPIVersion() + IS_NEW_KEY, System.currentTimeMillis() / 1000);
		}
	}

	/**
	 * Chooses the starting tab. On a fresh start it resets current and previous to -1 and takes 1
	 * if the enterBookStore flag is set, else the default position. On a restore it takes the
	 * saved tab, or -1 if none was saved. That value is used only in the state 2/13 branch below.
	 * Network, teenagers mode, the recorded activity state and how long ago the app closed then
	 * decide the final tab.
	 */
	private int getInitialPosition(Bundle savedInstanceState) {
		int position;
		if (savedInstanceState == null) {
			MainTabConfig.currentTab = MainTabConfig.previousTab = -1;
			if (SPHelper.getInstance().getBoolean("enterBookStore", false)) {
				position = 1;
			} else {
				position = getDefaultPosition();
			}
		} else {
			position = savedInstanceState.getInt(TAB_FOCUS_KEY, -1);
		}
		// 无网络时默认定位到位置3
		int initPosition = 3;
		// Any net type other than -1 goes through the teenagers-mode and activity-state checks.
		// Teenagers mode always lands on tab 1.
		if (Device.getNetType() != -1) {
			if (TeenagersModeManager.getInstance().isTeenagersMode()) {
				initPosition = 1;
			} else {
				int statePosition;
				int state = ActivityStateManager.getCurrentState();
				switch (state) {
					case 1:
						statePosition = 3;
						break;
					case 2:
					case 13:
						// A recover time within the last 60 s sends the user to tab 3 with state
						// 1. Otherwise, a book closed at least the lock-tab window ago keeps the
						// position computed above. A more recent close reopens that book and also
						// lands on tab 3. Example: the book closed 5 s ago, the recover time is 2
						// min ago, and the window is longer than 5 s, so the book is reopened.
						long closeBookTime = SPHelperTemp.getInstance().getLong("state_recover_close_book_time", 0);
						long stateRecoverTime = SPHelperTemp.getInstance().getLong("state_recover_time", 0);
						long curTime = System.currentTimeMillis();
						if (Math.abs(curTime - stateRecoverTime) < 60000L) {
							ActivityStateManager.setCurrentState(1);
							statePosition = 3;
						} else if (Math.abs(curTime - closeBookTime) >= LockTaskManager.getLocationTabMilliSecond()) {
							statePosition = position;
						} else {
							// The host activity must be an ActivityBase for the recover path to be
							// read.
							PluginRely.openBook(ActivityStateManager.getRecoverBookPath((ActivityBase) getActivity()), getActivity(), false, false);
							ActivityStateManager.setCurrentState(1);
							statePosition = 3;
						}
						break;
					case 5:
						if (TeenagersModeManager.getInstance().isTeenagersMode()) {
							statePosition = 2;
						} else {
							statePosition = getDefaultPosition();
						}
						break;
					case 10:
						statePosition = 0;
						break;
					case 11:
						statePosition = 1;
						break;
					case 12:
						statePosition = 2;
						break;
					default:
						statePosition = getDefaultPosition();
						break;
				}
				// This overrides every state choice. If the app closed more than the lock-tab
				// window ago, the default position wins. If nothing was stored, closeAppTime is 0,
				// so the gap is large and the default is used. Math.abs makes a clock set
				// backwards count as elapsed time too.
				long closeAppTime = SPHelperTemp.getInstance().getLong("state_recover_close_app_time", 0);
				if (Math.abs(System.currentTimeMillis() - closeAppTime) > LockTaskManager.getLocationTabMilliSecond()) {
					initPosition = getDefaultPosition();
				} else {
					initPosition = statePosition;
				}
			}
		}
		LOG.W("initPosition", "position = " + initPosition);
		// Every path through this method marks the position initialized and stores the chosen tab
		// under first_enter_index.
		positionInitialized = true;
		SPHelper.getInstance().setInt("first_enter_index", initPosition);
		return initPosition;
	}

	/**
	 * 保存当前Fragment的状态，执行onStop，同时设置fragment的view不可见。
	 */
	private void saveCurrentFragmentState() {
		// Nothing is saved while currentTab is -1, as after a reset or before the first selection.
		if (MainTabConfig.currentTab != -1) {
			FragmentSlot savedSlot = getCurrentItem();
			if (savedSlot != null) {
				BaseFragment savedFragment = savedSlot.fragment;

				// The child is paused and stopped only while this fragment is showing. This
				// matches switchToTab, which starts and resumes the child only in that case.
				if (isShowing()) {
					savedFragment.onPause();
					savedFragment.onStop();
				}
				Bundle mSavedFragmentState = savedSlot.savedState;

				// The slot's Bundle is reused and cleared first, so keys from an earlier save do
				// not survive into this one. onSaveInstanceState later writes these Bundles into
				// this fragment's own state.
				if (mSavedFragmentState == null) {
					mSavedFragmentState = new Bundle();
				} else {
					mSavedFragmentState.clear();
				}
				savedFragment.onSaveInstanceState(mSavedFragmentState);
				savedSlot.savedState = mSavedFragmentState;
				// The view is hidden rather than removed. When the tab is entered again,
				// switchToTab finds the view still has a parent and only makes it visible.
				if (savedFragment.getView() != null) {
					savedFragment.getView().setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns the slot's existing fragment when there is one. Otherwise it builds the fragment
	 * from MainTabConfig, using the plugin factory in teenagers mode. It then runs onAttach,
	 * onCreate, onCreateView, onViewCreated and onActivityCreated by hand with the given bundle.
	 * Starting and resuming are left to the caller.
	 */
	private BaseFragment createFragmentAt(int pos, Bundle bundle) {
		getCurrentItem();
		// A position past the end is clamped to the last slot. Example: with 5 slots, position 7
		// becomes 4.
		if (pos >= fragmentSlots.length) {
			pos = fragmentSlots.length - 1;
		}
		if (pos != -1 && fragmentSlots[pos] != null) {
			return fragmentSlots[pos].fragment;
		}

		FragmentSlot newSlot = new FragmentSlot();
		BaseFragment fragment = null;
		if (TeenagersModeManager.getInstance().isTeenagersMode()) {
			fragment = MainTabConfig.createPluginTabFragment(pos);
		} else {
			fragment = MainTabConfig.createTabFragment(pos);
		}

		fragment.setCoverFragmentManager(getCoverFragmentManager());
		// Setting mParentFragment means the child's getParentFragment() reports this fragment.
		Util.setField(fragment, "mParentFragment", this);
		// The host callback returns null from onGetHost; support 28 wants a handler for it.
		Util.setField(fragment, "mHost", new FragmentHostCallback(getActivity(), new Handler(Looper.getMainLooper()), 0) {
			@Override
			public Object onGetHost() {
				return null;
			}
		});
		fragment.onAttach(getActivity());
		fragment.onCreate(bundle);
		LOG.time("Maintab onCreateView");
		// tabLayout is passed as the parent for layout parameters, but the view is not attached
		// here. A root that has no parent is wrapped in WrapNoSaveStateFrameLayout. The wrapper,
		// not the inflated root, is stored as mView, so getView() returns the wrapper.
		View root = fragment.onCreateView(fragment.getLayoutInflater(), tabLayout, bundle);
		if (root.getParent() == null)
			root = WrapNoSaveStateFrameLayout.wrap(root);
		Util.setField(fragment, "mView", root);
		fragment.onViewCreated(root, bundle);
		fragment.onActivityCreated(bundle);
		fragment.setParentCallbak(this);
		newSlot.fragment = fragment;
		// The slot is filled only after every lifecycle step has returned. If one of them throws,
		// the slot stays empty.
		fragmentSlots[pos] = newSlot;
		return fragment;
	}

	/**
	 * Returns null for an out-of-range position, and also for a tab whose fragment has not been
	 * built yet.
	 */
	public BaseFragment getTabId(int pos) {
		if (pos < 0 || pos >= fragmentSlots.length) {
			return null;
		} else {
			FragmentSlot fs = fragmentSlots[pos];
			if (fs != null)
				return fs.fragment;
			return null;
		}
	}

	public boolean isTopFragment() {
		// Returns false when there is no cover fragment manager. Otherwise it returns true only
		// when this fragment is that manager's top fragment.
		CoverFragmentManager cfm = getCoverFragmentManager();
		if (cfm == null) {
			return false;
		}
		return (cfm.getTopFragment() == this);
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
		// The presenter is told of the change first. A pending FortuneGate dialog and a pending
		// live pop-up are shown only when focus is gained.
		mPresenter.onFocusChanged(focused);
		if (focused && FortuneGate.getInstance().hasPending) {// 聚焦时显示弹窗
			FortuneGate.getInstance().show(MainTabFragment.this);
		}
		if (focused && TabLiveManager.getInstance().needShowPop) {
			TabLiveManager.getInstance().showPop(MainTabFragment.this);
		}
		if (this.focused) {
			requestLiveNotice();
		}
	}

	public void refreshLibraryFragment() {
		// Posted to getHandler(), so the refresh runs after the current message. It does nothing
		// unless slot 1 holds a built BookLibraryFragment.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (fragmentSlots[1] != null && fragmentSlots[1].fragment != null
						&& fragmentSlots[1].fragment instanceof BookLibraryFragment) {
					((BookLibraryFragment) fragmentSlots[1].fragment).refreshData();
				}
			}
		});
	}

	@Override
	public void replaceFragment(BaseFragment fragment, BaseFragment replacement) {
		// If the fragment being replaced is the current tab's, the replacement takes over the same
		// slot. It goes through the same manual lifecycle as createFragmentAt, with a null bundle.
		// It is started and resumed only while this fragment is showing. For any other fragment,
		// every slot holding it is emptied, so the next visit to that tab builds a fresh fragment.
		FragmentSlot fs = getCurrentItem();
		View newView;
		if (fs != null && getCurrentItem().fragment == fragment) {
			getCurrentItem().fragment = replacement;
			replacement.setCoverFragmentManager(getCoverFragmentManager());
			Util.setField(replacement, "mParentFragment", this);
			Util.setField(replacement, "mHost", new FragmentHostCallback(getActivity(), new Handler(Looper.getMainLooper()), 0) {
				@Override
				public Object onGetHost() {
					return null;
				}
			});
			replacement.onAttach(getActivity());
			replacement.onCreate(null);
			View root = replacement.onCreateView(replacement.getLayoutInflater(), tabLayout, null);
			if (root.getParent() == null)
				root = WrapNoSaveStateFrameLayout.wrap(root);
			newView = root;
			Util.setField(replacement, "mView", newView);
			replacement.onViewCreated(newView, null);
			replacement.onActivityCreated(null);
			replacement.setParentCallbak(this);
			if (newView.getParent() != null) {
				newView.setVisibility(View.VISIBLE);
			} else {
				if (newView.getLayoutParams() == null) {
					newView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				// The old view is removed and the new one is inserted at index 0. Children added
				// to the layout later, such as the live notice view, are drawn above it.
				tabLayout.removeView(fragment.getView());
				tabLayout.addView(newView, 0);
			}
			if (isShowing()) {
				replacement.onStart();
				replacement.onResume();
			}
		} else {
			for (int i = 0; i < fragmentSlots.length; i++) {
				fs = fragmentSlots[i];
				if (fs != null && fs.fragment == fragment) {
					fragmentSlots[i] = null;
				}
			}
		}
	}

	private void switchToTab(int pos, Bundle intentBundle, Bundle bundle) {
		// Reselecting the current tab does not switch. Only tab 1 reacts, by sending
		// MSG_REFRESH_BOOK_STORE with the bundle as obj.
		if (pos == MainTabConfig.currentTab) {
			if (pos == 1) {// 书城
				Message message = Message.obtain();
				message.what = MSG_REFRESH_BOOK_STORE;
				message.obj = bundle;
				getHandler().sendMessage(message);
			}
			return;
		}
		// PluginRely.getCurrentTabText reads this as the tab being entered, already while it is created.
		MainTabConfig.previousTab = pos;
		// The outgoing tab is saved, paused and hidden before the destination is built, so the two
		// never run their lifecycle calls at the same time.
		saveCurrentFragmentState();

		BaseFragment destFragment = null;

		destFragment = createFragmentAt(pos, intentBundle);
		// Extra arguments are set when the fragment has none. If setArguments fails, for example
		// because the fragment is already active, the failure is ignored. When arguments already
		// exist, putAll overwrites keys that appear in both Bundles.
		if (destFragment != null && bundle != null) {
			if (destFragment.getArguments() == null) {
				try {
					destFragment.setArguments(bundle);
				} catch (Throwable ignored) {

				}
			} else {
				destFragment.getArguments().putAll(bundle);
			}

		}
		View newView = destFragment.getView();

		// A view that already has a parent is one hidden by saveCurrentFragmentState on an earlier
		// visit, so it is only made visible again. A new view gets full-size layout parameters and
		// goes to index 0.
		if (newView.getParent() != null) {
			newView.setVisibility(View.VISIBLE);
		} else {
			if (newView.getLayoutParams() == null) {
				newView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			tabLayout.addView(newView, 0);
		}
		LOG.time("Maintab addView");
		// The old tab is deselected while currentTab still holds it. setTabSelected ignores -1, so
		// this is harmless on the first selection.
		setTabSelected(MainTabConfig.currentTab, false);
		setTabSelected(pos, true);
		if (MainTabConfig.currentTab == 3) {
			BookshelfDigestController.getInstance().hide();
		}
		// currentTab changes only here. The new value is also persisted to SPHelperTemp under
		// SP_MAIN_TAB.
		MainTabConfig.currentTab = pos;
		// 存储到本地
		SPHelperTemp.getInstance().setInt(MAIN_TAB_SP_KEY, pos);

		mPresenter.onTabSelected(pos, destFragment);
		if (isShowing()) {
			LOG.time("fragment.onStart");
			destFragment.onStart();
			LOG.time("fragment.onStart2");
			destFragment.onResume();
			LOG.time("fragment.onResume");
			// The last position is treated as the mine tab. Example: with a tabCount of 5,
			// entering position 4 calls MineTabHelper.onShow.
			if (pos == MainTabConfig.tabCount - 1) {
				MineTabHelper.onShow(getActivity());
			}
			checkGlobalDialog(destFragment);
		}
		sendChannelKey(pos);
		requestLiveNotice();
		checkNewFreeModeDialog(pos);
		// Positions 3, 0 and 4 are reported to TabStatusHelper as needing a translucent status
		// bar. Other positions are reported as not needing one.
		boolean thisTabNeedTranslucent = pos == 3 || pos == 0 || pos == 4;
		TabStatusHelper.onTabSwitched(getHandler(), thisTabNeedTranslucent, pos);


		// Entering tab 1 marks the publish entry as clicked. updatePublishRedPoint then hides its
		// red point, unless the first-update flag rule still shows it.
		if (pos == 1) {
			// 点击后发布入口的红点消失
			SPHelper.getInstance().setBoolean("sp_is_click_bookstore_publish", true);
			updatePublishRedPoint();
		}
	}

	/**
	 * 当前不在位置3时刷新书架
	 */
	private void refreshBookShelf() {

		// Refreshes the shelf only while another tab is current and slot 3 exists and holds a
		// built BookShelfFragment. onResume calls this on every resume.
		if (MainTabConfig.currentTab != 3 && 3 < fragmentSlots.length) {
			FragmentSlot slot = fragmentSlots[3];
			if (slot != null && slot.fragment != null && slot.fragment instanceof BookShelfFragment) {
				BookShelfFragment bookshelfFragment = (BookShelfFragment) slot.fragment;
				bookshelfFragment.refreshShelf();

			}
		}
	}

	private void checkNewFreeModeDialog(int pos) {
		// The dialog shows only on tab 1 and only while a URL is stored. showFreeModeDialog clears
		// the stored URL, so one stored URL gives at most one dialog.
		dialogUrl = PluginRely.getSPString("sp_key_url_book_store_new_free_mode_dialog", "");
		if (!TextUtils.isEmpty(dialogUrl) && (1 == pos)) {
			PluginRely.setSPBoolean("sp_key_is_forbid_common_dialog", true);
			showFreeModeDialog();
		}
	}

	/**
	 * 切换到pos位置的tab
	 */
	public void selectTab(int pos,Bundle bundle) {
		// Does the same as setPosition but also passes bundle, which switchToTab merges into the
		// destination's arguments. The host activity must be an ActivityBookShelf.
		switchToTab(pos, null, bundle);
		ActivityBookShelf activity = (ActivityBookShelf) getActivity();
		activity.setStatusBarColor(pos);
	}

	@Override
	public boolean canRecyle() {
		return false;
	}

	@Override
	public boolean enableGesture() {
		return false;
	}

	@Override
	public boolean isUseToolbar() {
		return false;
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		// Forwarded to every child that has been built, not just the current one, before super
		// runs.
		for (int i = 0; i < fragmentSlots.length; i++) {
			if (fragmentSlots[i] != null && fragmentSlots[i].fragment != null) {
				fragmentSlots[i].fragment.onMultiWindowModeChanged(isInMultiWindowMode);
			}
		}
		super.onMultiWindowModeChanged(isInMultiWindowMode);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {

		FragmentSlot item = getCurrentItem();

		if (item != null && item.fragment != null) {
			// Looks up BaseFragment.onFragmentResult by reflection and invokes it on the current
			// child. Access and invocation failures are only logged, and super still runs.
			Method m = Util.getMethod(BaseFragment.class, "onFragmentResult", new Class[] { int.class, int.class, Intent.class });
			try {
				m.invoke(getCurrentItem().fragment, requestCode, resultCode, data);
			} catch (IllegalAccessException e) {
				LOG.E("log",e.getMessage());
			} catch (InvocationTargetException e) {
				LOG.E("log",e.getMessage());
			}
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onBackPress() {
		// The current child may consume Back first. If it does not, the base handling runs.
		FragmentSlot item = getCurrentItem();
		if (item != null && item.fragment != null
				&& item.fragment.onBackPress())
			return true;
		return super.onBackPress();
	}

	@Override
	public boolean onMenuOpened() {
		FragmentSlot item = getCurrentItem();
		// When a current child exists, its answer is returned as is and the base is not consulted.
		if (item != null && item.fragment != null)
			return item.fragment.onMenuOpened();
		return super.onMenuOpened();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this fragment with the TabLiveManager and SettingsState singletons, which call
		// back into it.
		TabLiveManager.getInstance().setMainTabFragment(this);
		SettingsState.getInstance().setMainTabFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.time("MainTabFragment onCreateView");
		// The container must be a NightAnimateMainTabFrameLayout, because the method returns that
		// container as this fragment's own view. Tabs and child views are added to the same
		// layout.
		if (container instanceof NightAnimateMainTabFrameLayout) {
			tabLayout = (NightAnimateMainTabFrameLayout) container;
		}
		// 容错：防止进入时弹框拦截
		PluginRely.setSPBoolean("sp_key_is_forbid_common_dialog", false);
		// Observers registered here are removed in onDestroy. A mode callback that fires later can
		// rebuild the tab bar at any time.
		FreeControl.getInstance().addObserver(freeModeObserver);
		TeenagersModeManager.getInstance().addListener(modeListener);
		if (TeenagersModeManager.getInstance().isTeenagersMode()) {
			refreshLiteState();
		} else {
			initFreeMode();
		}
		BookStoreLocation location = BookStoreLocation.getInstance();
		LOG.I("TabDispatchManager", "requestFinished = " + location.isRequestFinished());
		int pos;
		// Once the book-store location request has finished, its target tab takes priority. Until
		// then, the start tab comes from saved state, network and activity state.
		if (location.isRequestFinished()) {
			pos = getTargetPosition(savedInstanceState, true);
		} else {
			pos = getInitialPosition(savedInstanceState);
		}
		LOG.time("MainTabFragment setPosition start");
		setPosition(pos);

		addThemeView(tabLayout);
		saveFirstEnterTime();//记录第一次安装时间

		return tabLayout;
	}

	private void initFreeMode() {
		// The mode read from FreeControl is saved first. Free mode initializes with 5 and
		// free-able mode with 2. Lite mode re-initializes with its current mode, and any other
		// case uses 2.
		int mode = FreeControl.getInstance().getMode();

		FreeControl.getInstance().saveCurrentMode(mode);
		boolean isFreeMode = FreeControl.getInstance().isCurrentFreeMode();
		boolean isFreeAbleMode = FreeControl.getInstance().isCurrentFreeAbleMode();
		boolean isLiteMode = FreeControl.getInstance().isCurrentLiteMode();
		if (isFreeMode) {
			FreeControl.getInstance().initMode(5);
		} else if (isFreeAbleMode) {
			FreeControl.getInstance().initMode(2);
		} else if (isLiteMode) {
			int currentMode = FreeControl.getInstance().getCurrentMode();
			FreeControl.getInstance().initMode(currentMode);
		} else {
			FreeControl.getInstance().initMode(2);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The guide is checked once the view exists.
		showGuide();
	}

	private void refreshLiteState() {
		TeenagersModeManager.getInstance().enableMode();
	}

	@Override
	public void onDestroy() {
		// Observers are removed before the children are destroyed. Every child that was built is
		// destroyed, including tabs not currently shown.
		super.onDestroy();
		FreeControl.getInstance().removeObserver(freeModeObserver);
		TeenagersModeManager.getInstance().removeListener(modeListener);
		for (int i = 0; i < fragmentSlots.length; i++) {
			if (fragmentSlots[i] != null && fragmentSlots[i].fragment != null) {
				fragmentSlots[i].fragment.onDestroy();
			}
		}
		DataSourceManager.getInstance().release();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current tab is stored under tabFocus, which getInitialPosition reads back. Each
		// non-empty child Bundle is stored under its slot index as a string, e.g. "3". Bundles
		// exist only for tabs that were switched away from at least once.
		outState.putInt(TAB_FOCUS_KEY, MainTabConfig.currentTab);
		for (int i = 0; i < fragmentSlots.length; i++) {
			if (fragmentSlots[i] != null) {
				if (fragmentSlots[i].savedState != null && !fragmentSlots[i].savedState.isEmpty()) {
					outState.putBundle(String.valueOf(i), fragmentSlots[i].savedState);
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the current child is started. Other built children stay stopped with hidden views.
		FragmentSlot item = getCurrentItem();
		if (item != null && item.fragment != null)
			item.fragment.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The recommendation dialog check runs on every resume, not only on the first one.
		showFreeRecomDialog();
		// Work inside this block runs once per pause/resume cycle. The live data load, shelf
		// refresh and live notice below run on every call.
		if (!resumed) {
			FragmentSlot item = getCurrentItem();
			if (item != null && item.fragment != null) {
				item.fragment.onResume();
				checkGlobalDialog(item.fragment);
			}
			updateMineRedPoint();
			updatePublishRedPoint();
		}
		resumed = true;
		// Live-tab pop-ups and data are skipped when MainTabConfig reports the lite tab bar.
		if (!MainTabConfig.isLiteTab()) {
			TabLiveManager.getInstance().showPop(this);
			TabLiveManager.log("load data by mainTabFragment resume");
			TabLiveManager.getInstance().loadData();
		}
		refreshBookShelf();
		requestLiveNotice();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume: the child is paused only if it was resumed through this fragment.
		if (resumed) {
			FragmentSlot item = getCurrentItem();
			if (item != null && item.fragment != null)
				item.fragment.onPause();
		}
		resumed = false;
		FortuneGate instance = FortuneGate.getInstance();
		// A FortuneGate dialog shown for this fragment is hidden at once on pause, not dismissed
		// through a user action.
		if (instance.isShowing(this)) {
			instance.hide();// 直接隐藏
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the current child receives onStop. Children already left were stopped when they
		// were switched away from.
		FragmentSlot item = getCurrentItem();
		if (item != null && item.fragment != null)
			item.fragment.onStop();
		TabLiveManager.getInstance().onStop();
		SettingsState.getInstance().onStop();
	}

	@Override
	public boolean hasWebView() {
		// Returns true only while tab 1 is current.
		return MainTabConfig.currentTab == 1;
	}

	public GuideUI guideUI;

	private void showGuide() {
		if (tabLayout == null)
			return;
		// The guide is considered only when GuideUtil asks for guide9 with 1002. It then waits 800
		// ms. At that point it is skipped if any dialog is showing or the activity is finishing.
		// Errors while showing are only logged.
		boolean isShowGuide = GuideUtil.needShowGuide("guide9", 1002);
		if (isShowGuide) {
			if (guideUI == null)
				guideUI = new GuideUI();
			tabLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (DialogStateManager.getInstance().hasShowingDialog()) {
						return;
					}
					if (tabLayout != null && getActivity() != null) {
						if (getActivity().isFinishing()) {
							return;
						}
						try {
							guideUI.postShow(getActivity().getParent(), tabLayout, "guide9");
						} catch (Exception e) {
							LOG.E("log",e.getMessage());
						}
					}
				}
			}, 800);
		}
	}

	/** The server's pop-up and float window named for the tab page now showing, if any. */
	private void checkGlobalDialog(BaseFragment fragment) {
		String page = fragment.getClass().getSimpleName();
		GlobalDialogMgr.getInstance().checkToShowDialog(page, null);
		GlobalDialogMgr.getInstance().checkToShowFloat(fragment, page, null, true, null);
	}

	private void sendChannelKey(final int position) {
		// After 1500 ms the channel key is broadcast, but only if the same tab is still current.
		// Example: switching to tab 1 and then to tab 3 within 1.5 s sends only "maintab_3".
		if (getHandler() == null) {
			return;
		}
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (position == MainTabConfig.currentTab) {
					Intent intent = new Intent("com.torbedor.iReader.common.channelkey");
					intent.putExtra("intent_data_channel_key", "maintab_" + position);
					APP.getAppContext().sendBroadcast(intent);
				}
			}
		}, 1500);
	}

	private void setTabSelected(int position, boolean selected) {
		// Negative positions, such as -1 after a reset, are ignored. Tab views that are not
		// TabItem are ignored too.
		if (position < 0)
			return;
		View child = tabLayout.getTab(position);
		if (child instanceof TabItem) {
			((TabItem) child).setSelected(selected);
		}
	}

	public View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A click is ignored when Util.inQuickClick(100) reports it as a quick repeat.
			if (Util.inQuickClick(100)) {
				return;
			}
			AnalyticsParams.isTabClick = true;// 只有点击切换tab的时候置为true
			// The tag is the tab index that addTabViews or addBottomTabViews set.
			int position = (Integer) v.getTag();
			int currentTab = MainTabConfig.currentTab;
			if (position != currentTab) {
				SettingsState.getInstance().onTabSwitch(currentTab, position);
				setPosition(position);
				// getTabId runs after setPosition, so it returns the fragment that was just built
				// for this position.
				MainTabConfig.switchTab(position, getTabId(position));
				if (currentTab == 3) {
					BookshelfDigestController.getInstance().hide();
				}
				if (position == 3
						&& BookshelfDigestController.getInstance().hasPendingShow()) {
					BookshelfDigestController.getInstance().show();
				}
				// FortuneGate and the live pop-up are offered on every tab except 4.
				if (position != 4) {
					FortuneGate.getInstance().show(MainTabFragment.this);
				}
				if (position != 4) {
					TabLiveManager.getInstance().showPop(MainTabFragment.this);
				}
				TabLiveManager.getInstance().onTabSwitch(currentTab, position);
			} else {
				// Clicking the current tab sends message 910030 to getHandler(), which is the
				// current child's handler when there is one.
				getHandler().sendEmptyMessage(910030);
			}
			// The mine red point is updated on every accepted click, whether or not the tab
			// changed.
			updateMineRedPoint();
		}
	};

	public void setPosition(int pos) {
		// The host activity must be an ActivityBookShelf, which colours the status bar for the new
		// position.
		switchToTab(pos, null, null);
		ActivityBookShelf activity = (ActivityBookShelf) getActivity();
		activity.setStatusBarColor(pos);
	}

	/**
	 * 添加底部Tab
	 */
	private void addTabViews(List<MainTabConfig.BookStoreBottomTab> bookStoreTabs, int tabSize) {
		// Builds icon tab views used when a non-default skin is active. Each tab is added
		// unselected; switchToTab marks the selected one later. Only a live tab gets the live id
		// and a TabDrawableLive carrying its text.
		for (int i = 0; i < tabSize; i++) {
			MainTabConfig.BookStoreBottomTab tab = bookStoreTabs.get(i);
			MainTabItemView tabItem = new MainTabItemView(getActivity(), tab.type);
			tabItem.setIsFreeMode(FreeControl.getInstance().isCurrentFreeMode() || FreeControl.getInstance().isCurrentLiteMode());
			tabItem.setTopIconResId(tab.tabIconNormal, tab.tabIconSelected);
			tabItem.setBottomText(getResources().getString(tab.tabName));
			Util.setContentDesc(tabItem, tab.desc);
			tabItem.setTag(i);
			if (tab.isTabLive()) {
				tabItem.setId(R.id.id_main_bottom_tab_live);
				TabDrawable drawableLive = new TabDrawableLive();
				tabItem.setLiveDrawable(drawableLive);
				drawableLive.setCallback(tabItem);
				drawableLive.setTabText(getResources().getString(tab.tabName));
			}
			tabItem.setOnClickListener(tabClickListener);
			tabLayout.addTab(tabItem);
			setTabSelected(i, false);
			addThemeView(tabItem);
		}

		TabLiveManager.getInstance().refreshAvatarIfNeeded();
	}

	/**
	 * 默认皮肤下添加底部Tab
	 */
	private void addBottomTabViews(List<MainTabConfig.BookStoreBottomTab> bookStoreTabs, int tabSize) {
		// Builds the tab views used with the default skin. Only the tab type and name are set;
		// this variant configures no icons and no live drawable.
		for (int i = 0; i < tabSize; i++) {
			MainTabConfig.BookStoreBottomTab tab = bookStoreTabs.get(i);
			MainTabBottomItemView tabItem = new MainTabBottomItemView(getActivity());
			tabItem.setTabType(tab.type, getResources().getString(tab.tabName));
			Util.setContentDesc(tabItem, tab.desc);
			tabItem.setTag(i);
			tabItem.setOnClickListener(tabClickListener);
			tabLayout.addTab(tabItem);
			setTabSelected(i, false);
			addThemeView(tabItem);
		}

		TabLiveManager.getInstance().refreshAvatarIfNeeded();
	}

	private void initTabViews(NightAnimateMainTabFrameLayout layout) {
		// Builds icon tabs from the getBookStoreTabs list into the given layout. This matches
		// addTabViews without the live-tab setup.
		List<MainTabConfig.BookStoreBottomTab> bookStoreTabs = MainTabConfig.getBookStoreTabs();
		int tabSize = bookStoreTabs.size();
		for (int i = 0; i < tabSize; i++) {
			MainTabConfig.BookStoreBottomTab tab = bookStoreTabs.get(i);
			MainTabItemView tabItem = new MainTabItemView(getActivity(), tab.type);
			tabItem.setIsFreeMode(FreeControl.getInstance().isCurrentFreeMode() || FreeControl.getInstance().isCurrentLiteMode());
			tabItem.setTopIconResId(tab.tabIconNormal, tab.tabIconSelected);
			tabItem.setBottomText(getResources().getString(tab.tabName));
			Util.setContentDesc(tabItem, tab.desc);
			tabItem.setTag(i);
			tabItem.setOnClickListener(tabClickListener);
			layout.addTab(tabItem);
			setTabSelected(i, false);
			addThemeView(tabItem);
		}
	}

	private void rebuildTabs() {
		try {
			if (tabLayout == null)
				return;
			// The tab views are collected before clearTabs and then removed from the layout. Child
			// fragment views stay attached and the slots are kept, unlike in the reset methods.
			List<View> views = new ArrayList<>();
			for (int i = 0; i < tabLayout.getTabCount(); i++) {
				views.add(tabLayout.getTab(i));
			}
			tabLayout.clearTabs();
			for (int i = 0; i < views.size(); i++) {
				tabLayout.removeView(views.get(i));
			}
			// The bar is rebuilt from the getBookStoreTabs2 list using the view type for the
			// current skin. The tab at currentTab is then marked selected and the activity's
			// status bar view is set up again. Any throwable, such as a failed cast or a bad
			// index, is swallowed and leaves the bar as far as it got.
			MainTabConfig.clearBookStoreTabs2();
			List<MainTabConfig.BookStoreBottomTab> bookStoreTabs = MainTabConfig.getBookStoreTabs2();
			int tabSize = bookStoreTabs.size();
			if (ThemeManager.isDefaultSkin()) {
				addBottomTabViews(bookStoreTabs, tabSize);
			} else {
				addTabViews(bookStoreTabs, tabSize);
			}
			((TabItem) tabLayout.getTab(MainTabConfig.currentTab)).setSelected(true);

			ActivityBookShelf activity = (ActivityBookShelf) getActivity();
			activity.initStatusBarView();
		} catch (Throwable ignore) {
		}
	}

	private void resetTabsStore2() {
		// Rebuilds everything from getBookStoreTabs2, destroying all built children. The index of
		// the previously current tab is kept in a local variable before currentTab is reset to -1.
		MainTabConfig.clearBookStoreTabs2();
		MainTabConfig.tabCount = MainTabConfig.getBookStoreTabs2().size();
		for (int i = 0; i < fragmentSlots.length; i++) {

			FragmentSlot slot = fragmentSlots[i];
			if (slot != null && slot.fragment != null) {
				slot.fragment.onDestroy();
			}

		}

		fragmentSlots = new FragmentSlot[MainTabConfig.tabCount];

		tabLayout.removeAllViews();
		tabLayout.clearTabs();

		List<MainTabConfig.BookStoreBottomTab> bookStoreTab = MainTabConfig.getBookStoreTabs2();
		int tabSize = bookStoreTab.size();
		int index = MainTabConfig.currentTab;
		MainTabConfig.currentTab = MainTabConfig.previousTab = -1;
		if (ThemeManager.isDefaultSkin()) {
			addBottomTabViews(bookStoreTab, tabSize);
		} else {
			addTabViews(bookStoreTab, tabSize);
		}
		if (positionInitialized) {
			// When FreeControl asks for an assigned position, the target tab is used, or 0 if the
			// location request has not finished. Because isFromTab is false, an empty target id
			// gives 0. State 10 is then recorded. Otherwise the previous tab is selected again.
			// Example: on tab 3 with no assigned position, tab 3 is rebuilt and reselected. If the
			// new list is shorter, createFragmentAt clamps the index.
			if (FreeControl.getInstance().isAssignPosition()) {
				if (BookStoreLocation.getInstance().isRequestFinished()) {
					int pos = getTargetPosition(null, false);
					setPosition(pos);
				} else {
					setPosition(0);
				}
				ActivityStateManager.setCurrentState(10);

			} else if (index != -1) {
				setPosition(index);
			}
		}
	}

	public void resetTabsStore() {
		// Rebuilds from getBookStoreTabs, always with addTabViews whatever the skin, and destroys
		// all built children. An assigned position here always means tab 0, and otherwise the
		// previous tab is selected again.
		MainTabConfig.tabCount = MainTabConfig.getBookStoreTabs().size();
		for (int i = 0; i < fragmentSlots.length; i++) {

			FragmentSlot slot = fragmentSlots[i];
			if (slot != null && slot.fragment != null) {
				slot.fragment.onDestroy();
			}

		}

		fragmentSlots = new FragmentSlot[MainTabConfig.tabCount];

		tabLayout.removeAllViews();
		tabLayout.clearTabs();

		List<MainTabConfig.BookStoreBottomTab> bookStoreTab = MainTabConfig.getBookStoreTabs();
		int tabSize = bookStoreTab.size();
		addTabViews(bookStoreTab, tabSize);
		int index = MainTabConfig.currentTab;
		MainTabConfig.currentTab = MainTabConfig.previousTab = -1;
		if (positionInitialized) {
			if (FreeControl.getInstance().isAssignPosition()) {
				setPosition(0);
				ActivityStateManager.setCurrentState(10);

			} else if (index != -1) {
				setPosition(index);
			}
		}
	}

	public void resetTabsStore2AndFetchWelfare() {
		resetTabsStore2();
		WelfareMsgManager.fetchWelfareMsgWhenBoot();
	}

	public void refreshTabsStore2() {
		resetTabsStore2();
	}

	private FragmentSlot getCurrentItem() {
		// Returns null while currentTab is -1, and also when currentTab is beyond the current slot
		// array.
		int currentTab = MainTabConfig.currentTab;
		if (currentTab >= 0 && currentTab < fragmentSlots.length) {
			return fragmentSlots[currentTab];
		}
		return null;
	}

	private int getDefaultPosition() {
		int index;
		// Maps in two steps: from the lock-task key to an index, then from that index to a tab
		// position. "bookshelf" gives 1 and then 3. "publish" gives 2 and then 1. "mine" gives 4
		// and stays 4. An unknown key gives -1 and then 0.
		switch (LockTaskManager.getLocationTabKey()) {
			case "mine":
				index = 4;
				break;
			case "story":
				index = 3;
				break;
			case "discover":
				index = 0;
				break;
			case "publish":
				index = 2;
				break;
			case "bookshelf":
				index = 1;
				break;
			default:
				index = -1;
				break;
		}
		switch (index) {
			case 0:
				return 0;
			case 1:
				return 3;
			case 2:
				return 1;
			case 3:
				return 2;
			case 4:
				return 4;
		}
		return 0;
	}

	private void requestLiveNotice() {
		// Skipped below API level 23 and when the user is not logged in.
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		if(!PluginRely.isLoginSuccess()){
			return;
		}
		// Throttled to one request per 1200 seconds using a timestamp stored in seconds. Example:
		// last request at 1000 and now 2000, so 1000 < 1200 and the call is skipped.
		long any = SPHelper.getInstance().getLong("key_last_req_live_notice", 0);
		long now = System.currentTimeMillis() / 1000;
		if ((now - any) < 1200L) {
			LOG.D("MainTabFragment","timeAble = false");
			return;
		}

		// The timestamp is written before the delayed check. A request dropped by that check still
		// uses up the 1200-second window.
		SPHelper.getInstance().setLong("key_last_req_live_notice", System.currentTimeMillis() / 1000);
		final long delay = 5000;
		tabLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				Activity curActivity = PluginRely.getCurrActivity();
				boolean activityAble = curActivity != null && PluginRely.getCurrActivity().getLocalClassName().equals(getActivity().getLocalClassName());
				boolean fragmentAble = getCoverFragmentManager() == null ? false : MainTabFragment.this.equals(getCoverFragmentManager().getTopFragment());
				// After 5 s, the presenter is asked only if the foreground activity has this
				// activity's class name, this fragment is top of the cover stack, and it is
				// focused.
				if (activityAble && fragmentAble && focused && (tabLayout != null)) {
					mPresenter.requestLiveNotice();
				}
			}
		}, delay);
	}

	public void showLiveNotice(LiveNotice result) {
		Activity curActivity = PluginRely.getCurrActivity();
		boolean activityAble = curActivity != null && PluginRely.getCurrActivity().getLocalClassName().equals(getActivity().getLocalClassName());
		boolean fragmentAble = getCoverFragmentManager() == null ? false : MainTabFragment.this.equals(getCoverFragmentManager().getTopFragment());
		// Uses the same checks as requestLiveNotice. A new view is added only when none is
		// attached, so repeated results do not stack notices.
		if (activityAble && fragmentAble && focused && tabLayout != null && (liveNoticeView == null || liveNoticeView.getParent() == null)) {
			liveNoticeView = new LiveNoticeView(getContext());
			liveNoticeView.setData(result);
			tabLayout.addView(liveNoticeView);
		}
	}

	public LiveNoticeView liveNoticeView;

	private void showFreeModeDialog() {
		// Shown at most once per fragment instance, because the dialog field is never cleared. The
		// stored URL is cleared as soon as the dialog is created, and a click dismisses it.
		if (freeModeDialog == null) {
			freeModeDialog = new FreeModeDialog(getActivity(), dialogUrl);
			PluginRely.setSPString("sp_key_url_book_store_new_free_mode_dialog", "");
			freeModeDialog.setOnclickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					freeModeDialog.dismiss();
				}
			});
			freeModeDialog.show();
		}
	}

	@Override
	public Handler getHandler() {
		// While a tab is shown, this returns the current child's handler, so posts made through
		// getHandler() run on that child's handler. Otherwise it falls back to the base handler.
		FragmentSlot item = getCurrentItem();
		if (item != null) {
			return item.fragment.getHandler();
		}
		return super.getHandler();
	}

	public NightAnimateMainTabFrameLayout getRootView() {
		return tabLayout;
	}

	public BaseFragment getCurrentFragment() {
		FragmentSlot item = getCurrentItem();
		if (item == null) {
			return null;
		}
		return item.fragment;
	}

	/** 更新发布入口小红点 */
	public void updatePublishRedPoint() {
		View view = getBookstorePublishTabPointView();
		if (view instanceof TabItem) {
			TabItem tabItem = (TabItem) view;
			tabItem.setRedPointType(1);
			// The first call that finds a non-empty flag shows the point if the flag is "1" or the
			// publish entry has not been clicked. After any update, only the clicked state
			// decides.
			if (mPublishRedPointUpdateFirst && !TextUtils.isEmpty(AnalyticsParams.publishPointFlag)) {
				tabItem.setRedPointShow("1".equals(AnalyticsParams.publishPointFlag) || !SPHelper.getInstance().getBoolean("sp_is_click_bookstore_publish", false));
			} else {
				tabItem.setRedPointShow(!SPHelper.getInstance().getBoolean("sp_is_click_bookstore_publish", false));
			}
			mPublishRedPointUpdateFirst = false;
		}
	}

	public View getBookstorePublishTabPointView() {
		// Tab 1 counts as the publish entry only when the bar holds exactly tabCount2 tabs.
		// Otherwise this returns null.
		if (tabLayout.getTabCount() != MainTabConfig.tabCount2) {
			return null;
		}
		return tabLayout.getTab(1);
	}

	public View getMineTabPointView() {
		// Tab 4 counts as the mine tab only when the bar holds exactly tabCount tabs. Otherwise
		// this returns null.
		if (tabLayout.getTabCount() != MainTabConfig.tabCount) {
			return null;
		}
		return tabLayout.getTab(4);
	}

	public View getLiveTabPointView() {
		// Returns null while the live tab is enabled and the bar does not hold tabCount2 tabs.
		// Otherwise it returns tab 3 in lite mode and tab 4 in other modes.
		if (!TabLiveManager.getInstance().isLiveTabEnabled() || tabLayout.getTabCount() == MainTabConfig.tabCount2) {
			if (FreeControl.getInstance().isCurrentLiteMode()) {
				return tabLayout.getTab(3);
			}
			return tabLayout.getTab(4);
		}
		return null;
	}

	public void updateMineRedPoint() {
		View view = getMineTabPointView();
		if (view != null && view instanceof TabItem) {
			// The point shows while there is a new tip or a new message, or while the cloud sync
			// guide flag is still unset.
			boolean visible = TipStateStore.getInstance().hasNewTip() || MessageRedPoint.hasNew() ||
					!SPHelper.getInstance().getBoolean("KEY_CLOUD_SYNC_GUIDE", false);


			TabItem item = (TabItem) view;
			item.setRedPointShow(visible);
		}
	}

	/**
	 * switchToTab sends this code when tab 1 is reselected, with the extra bundle as obj.
	 */
	private static final int MSG_REFRESH_BOOK_STORE = 91004333;


	@Override
	public boolean handleMessage(Message msg) {
		boolean handle = false;
		switch (msg.what) {
			case 910041:
				// arg2 is used only when it is strictly between 0 and tabCount; otherwise tab 0 is
				// selected. Example: arg2 7 with a tabCount of 5 gives 0. This is the only case
				// that returns without also calling super.
				setPosition(msg.arg2 > 0 && msg.arg2 < MainTabConfig.tabCount ? msg.arg2 : 0);
				handle = true;
				break;
			case 920032:
				FortuneGate.getInstance().show(this);
				break;
			case 920010:
			case 920013:
				// a float or pop-up picture of GlobalDialogMgr's has arrived: the page showing checks again
				checkGlobalDialog(getCurrentFragment());
				break;
			case 910031:
				updateMineRedPoint();
				if (mPresenter != null) {
					mPresenter.refreshRedPoint();
				}
				break;
			default:
				break;
		}
		if (handle) {
			return handle;
		}
		return super.handleMessage(msg);
	}
}
