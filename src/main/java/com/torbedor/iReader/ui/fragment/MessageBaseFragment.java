/*
 * Base class for a message list screen. It builds a pull-to-refresh RecyclerView whose adapter is
 * wrapped in a HeaderFooterAdapter with a paging footer, and hands loading, selection, deletion
 * and read marking to a MessageBasePresenter created in the constructor. The presenter's callbacks
 * (onDataLoaded, onLoadMoreSuccess, the onDelete and onMarkAllRead methods) update the footer
 * state, redraw the adapter and switch between the list and the empty view. mPresenter.items is
 * indexed with the same positions the adapter is notified with, so the list and the adapter must
 * change together. A load requested before the view exists is deferred to onViewCreated, and the
 * loaded list is saved to and restored from the instance state bundle.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.message.data.MsgBody;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.message.FooterView;
import com.torbedor.iReader.ui.view.widget.base.ZYMenuPopWindow;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.HeaderFooterAdapter;
import app.core.ListScrollBinder;
import app.core.LoadMoreScrollListener;
import app.core.ApiResult;
import app.core.LoginGuard;
import app.core.MessageBasePresenter;
import app.core.MessageListAdapter;
import app.core.ShelfStateHelper;
import app.core.TipStateStore;

/**
 * 消息基础页，用于消息的展示与删除
 */
public abstract class MessageBaseFragment extends BaseFragment<MessageBasePresenter> implements View.OnClickListener {
	public static final String TAG = "MessageBaseFragment";
	/**
	 * Bundle key for the serialized MsgBody; if it is present when onCreateView runs, the
	 * presenter is marked as already initialised.
	 */
	public static final String KEY_DATA = "data";
	/**
	 * Extras of the result intent built in onDeleteSuccess and read in onFragmentResult, where a
	 * count of zero or less removes the group row whose type matches.
	 */
	public static final String MSG_COUNT_KEY = "MsgCount";
	public static final String GROUP_TYPE_KEY = "GroupType";
	/**
	 * Saved by onSaveInstanceState and read back in onViewStateRestored to scroll the list back to
	 * where it was.
	 */
	public static final String LAST_ITEM_POSITION_KEY = "LastItemPosition";
	public static final String LAST_ITEM_OFFSET_KEY = "LastItemOffset";
	public static final String HAS_SEND_SHOW_EVENT_KEY = "HasSendShowEvent";

	public static final String RECOMMEND_TYPE = "recommend";

	/**
	 * 消息列表
	 */
	public RecyclerView recyclerView;

	/**
	 * A pull on either the list or the empty view starts mPresenter.refreshByUser, set in
	 * bindListeners.
	 */
	public MultiSwipeRefreshLayout refreshLayout;

	/**
	 * 空视图
	 */
	public LinearLayout emptyView;

	/**
	 * 进度条
	 */
	public BallProgressBar loadingView;
	/**
	 * Footer row of the wrapped adapter. State 0 starts loadMore when the footer is laid out, and
	 * state 3 retries when it is tapped.
	 */
	public FooterView footerView;

	/**
	 * 整个界面根布局
	 */
	public View rootView;
	/**
	 * 视图创建前挂起的加载任务
	 */
	public Runnable pendingRunnable;
	/**
	 * 弹起菜单
	 */
	public ZYMenuPopWindow menuPopWindow;
	/**
	 * 未读消息变化监听
	 */
	public MsgCountListener msgCountListener;
	/**
	 * 数据是否已经加载
	 */
	public boolean dataLoaded;
	/**
	 * 是否需要更新通知开关项
	 */
	public boolean needsSwitchUpdate = false;

	/**
	 * Receives total, loaded and checked counts from notifyCountChanged; while it is null, count
	 * updates are dropped.
	 */
	public CountChangeListener checkListener;
	public ItemLongClickListener longClickListener;
	/**
	 * Host that notifyMessageFragment tells about count changes; when it is null, nothing is told.
	 */
	@Nullable
	public MessageFragment messageFragment;
	/**
	 * Used as both request code and result code: onDeleteSuccess sets it as the result code, and
	 * onFragmentResult acts only when both codes equal it.
	 */
	public static final int REQUEST_CODE = 1000;

	/**
	 * RecyclerView的布局
	 */
	@Nullable
	public LinearLayoutManager layoutManager;
	/**
	 * 加载更多的逻辑
	 */
	public LoadMoreScrollListener loadMoreHelper;

	/**
	 * 获取标题
	 *
	 * @return 标题文字
	 */
	public abstract String getPageTitle();

	/**
	 * 获取对应的listAdapter
	 *
	 * @return ListAdapter
	 */
	public abstract MessageListAdapter getListAdapter();

	/**
	 * Sent as the "type" parameter of the news_neDel event when the item menu opens.
	 */
	public abstract int getTabId();

	/**
	 * 获取当前页面的父View，添加到该View上
	 *
	 * @return ViewGroup
	 */
	@Nullable
	public abstract ViewGroup getRootView();

	/**
	 * 是否根据加载结果更新底部状态
	 */
	public abstract boolean isLoadMoreEnabled();

	/**
	 * 设置编辑状态，默认不处理
	 */
	public void setEditStatus(boolean isEditStatus) {

	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * 全选
	 * */
	public void selectAll() {
		// The presenter changes the check state first, then the whole list is redrawn so every
		// checkbox shows it, and the listener gets the new counts.
		mPresenter.selectAll();
		recyclerView.getAdapter().notifyDataSetChanged();
		notifyCountChanged();
	}

	/**
	 * 清空选择
	 * */
	public void clearSelection() {
		mPresenter.unselectAll();
		recyclerView.getAdapter().notifyDataSetChanged();
		notifyCountChanged();
	}

	/**
	 * 设置是否选中
	 */
	public void setItemChecked(int position, boolean isChecked) {
		mPresenter.setItemChecked(position, isChecked);
		recyclerView.getAdapter().notifyDataSetChanged();
		notifyCountChanged();
	}

	/**
	 * Opens a progress dialog; the callbacks that close it include onRefreshSuccess with the
	 * delete refresh type, onDeleteSelectedFailed and onDeleteRefreshFailed.
	 */
	public void deleteChecked() {
		APP.showProgressDialog(APP.getString(R.string.message_delete_process));
		mPresenter.deleteSelected();
	}

	/**
	 * Sends the get_Notification_Content sensor event with fixed point id 571. If building the
	 * JSON throws, the trace is printed and the event is still sent with whatever fields were put
	 * before the failure.
	 */
	public void trackNotificationClick(MsgItemData msg, int position, String title) {
		JSONObject json = new JSONObject();
		try {
			json.put("pointId", "571");
			json.put("page", title);
			json.put("block", "none");
			json.put("position", "none");
			json.put("page_key", "none");
			json.put("page_type", "notification");
			String contents = buildContentsJson(msg, position);
			json.put("contents", contents);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PluginRely.trackSensorEvent("get_Notification_Content", json);
	}

	/**
	 * Returns a one-element JSON array as a string. A null msg gives "none" for title and id, and
	 * content_number is 1-based, so position 4 is sent as "5".
	 */
	private String buildContentsJson(MsgItemData msg, int position) throws Exception {
		JSONArray contentsArray = new JSONArray();
		JSONObject contentJson = new JSONObject();
		contentJson.put("content", msg != null ? msg.getTitle() : "none");
		contentJson.put("content_id", msg != null ? msg.getId() : "none");
		contentJson.put("content_number", String.valueOf(position + 1));
		contentJson.put("content_type", "none");
		contentsArray.put(contentJson);
		return contentsArray.toString();
	}

	/**
	 * Only acts while the progress view is visible, so repeated calls do not restop the animation.
	 */
	public void hideLoading() {
		if (loadingView.getVisibility() != View.GONE) {
			loadingView.setVisibility(View.GONE);
			loadingView.stopBallAnimation();
		}
	}

	/**
	 * The presenter is created here, before any lifecycle callback, so that loadData and similar
	 * calls made before onCreateView can already reach it.
	 */
	public MessageBaseFragment() {
		setPresenter(new MessageBasePresenter(this));
	}

	public boolean isDataLoaded() {
		return dataLoaded;
	}

	/**
	 * Marks the scroll helper as loading so scrolling does not fire a second request, then shows
	 * the loading footer and asks the presenter for the next page. The helper is null until
	 * bindListeners has run.
	 */
	public void loadMore() {
		LoadMoreScrollListener loadMore = loadMoreHelper;
		if (loadMore != null) {
			loadMore.setLoadingMore(true);
		}
		// 1: 加载中
		footerView.setFooterState(1);
		mPresenter.refresh();
	}

	public void refreshNotificationSwitch() {
		if (needsSwitchUpdate) {
			updateNotificationSwitch(false);
		}
	}

	/**
	 * Counts come from the presenter, so call this after the presenter's state has changed.
	 */
	public void notifyCountChanged() {
		if (checkListener == null) {
			return;
		}
		checkListener.onCountChanged(mPresenter.getTotalCount(), mPresenter.getLoadCount(), mPresenter.getCheckedCount());
	}

	/**
	 * If the presenter's view is not attached yet, the reload is parked in pendingRunnable and run
	 * once by onViewCreated. Calling this twice before then keeps only the last runnable.
	 */
	public void loadData() {
		if (mPresenter.isViewAttached()) {
			mPresenter.reloadIfNeeded();
		} else {
			pendingRunnable = new Runnable() {
				@Override
				public void run() {
					mPresenter.reloadIfNeeded();
				}
			};
		}
	}

	public void deleteAll() {
		mPresenter.deleteAll();
	}


	/**
	 * Clears the items only when the inner adapter still shows rows, resets the unread count to 0
	 * and lets refreshEmptyState switch to the empty view.
	 */
	public void onDeleteAllSuccess(String tag, Object obj) {
		APP.hideProgressDialog();
		if (((HeaderFooterAdapter) recyclerView.getAdapter()).getInnerAdapter().getItemCount() > 0) {
			mPresenter.items.clear();
		}
		recyclerView.getAdapter().notifyDataSetChanged();
		mPresenter.setUnreadMessage(0);
		refreshEmptyState();
	}

	public void onDeleteFailed() {
		APP.hideProgressDialog();
		APP.showToast(APP.getString(R.string.message_checked_delete_fail));
	}

	public void onDeleteSelectedSuccess(String ids) {
		// The delete refresh type makes onRefreshSuccess close the progress dialog and show the
		// delete success toast after the reload.
		mPresenter.refreshWith("refresh_type_by_delete", ids);
	}

	/**
	 * 显示item长按弹出框
	 *
	 * @param position 点击位置
	 * @param x        X位置
	 * @param y        Y位置
	 */
	public void showItemMenu(View root, final int position, int x, int y) {
		// Returns while the menu is already showing, so a second long press neither logs the event
		// again nor reopens the menu.
		if (menuPopWindow != null) {
			if (menuPopWindow.isShowing()) {
				return;
			}
		}

		ArrayMap<String, String> ellPram = new ArrayMap<String, String>();
		ellPram.put("type", getTabId() + "");
		BEvent.event("news_neDel", ellPram);

		if (menuPopWindow == null) {
			// The popup is created once, 120dp wide, and reused for every later long press.
			menuPopWindow = new ZYMenuPopWindow(null, Util.dipToPixel2(getActivity(), 120), ViewGroup.LayoutParams.WRAP_CONTENT);
			menuPopWindow.setMenuItems(IMenu.initMessageMenu());
		}
		// A new listener is set on each show so that it captures this press's position.
		AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int triggerPosition, long id) {
				// 删除
				if (id == 3 && mPresenter.items != null && position >= 0 && position < mPresenter.items.size()) {
					MsgItemData msg = mPresenter.items.get(position);
					mPresenter.deleteMessages(position, msg.getId());
				}
			}
		};
		menuPopWindow.setItemClickListener(clickListener);
		menuPopWindow.showWithGravity(root, Gravity.TOP | Gravity.LEFT, x, y);
	}


	/**
	 * Clears both refresh indicators. A null or empty page marks the helper as having no more and
	 * shows footer state 2; otherwise footer state 0 lets the footer's layout listener fetch the
	 * next page.
	 */
	public void onLoadMoreSuccess(ApiResult<MsgBody> result) {
		refreshLayout.setRefreshing(false);
		loadMoreHelper.setLoadingMore(false);
		if (result == null || result.body == null || result.body.getMsgList() == null || result.body.getMsgList().size() == 0) {
			loadMoreHelper.setHasNoMore(true);
			// 2: 没有更多
			footerView.setFooterState(2);
		} else {
			loadMoreHelper.setHasNoMore(false);
			footerView.setFooterState(0);
		}
		if (needsSwitchUpdate) {
			updateNotificationSwitch(false);
		}
		recyclerView.getAdapter().notifyDataSetChanged();
		refreshEmptyState();
	}

	/**
	 * hasNoMore is reset to false so paging can resume, and footer state 3 makes a tap on the
	 * footer call loadMore again.
	 */
	public void onLoadMoreFailed(Exception msg) {
		refreshLayout.setRefreshing(false);
		LOG.D(TAG, this.getClass().getSimpleName() + "onLoadMoreFailed");
		APP.showToast(APP.getString(R.string.message_load_fail));
		LOG.E(TAG, "加载失败");
		loadMoreHelper.setLoadingMore(false);
		loadMoreHelper.setHasNoMore(false);
		// 3: 加载失败
		footerView.setFooterState(3);
		refreshEmptyState();
	}

	public void onDeleteFailed(int position) {
		APP.hideProgressDialog();
		APP.showToast(APP.getString(R.string.message_delete_fail));
		refreshEmptyState();
	}

	/**
	 * 删除成功
	 *
	 * @param position 删除的位置
	 */
	public void onDeleteSuccess(int position) {
		APP.hideProgressDialog();
		if (mPresenter.items == null || mPresenter.items.size() <= 0 || position >= mPresenter.items.size()) {
			return;
		}
		// The item is removed from items before the adapter is notified, so the adapter's count
		// already matches when the removal animates.
		MsgItemData msg = mPresenter.items.remove(position);
		recyclerView.getAdapter().notifyItemRemoved(position);
		// After the 800 ms removal animation, a full rebind refreshes the rows whose positions
		// shifted. The view and adapter are checked first because the fragment may have lost its
		// view by then.
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				RecyclerView rv = recyclerView;
				if (rv != null && rv.getAdapter() != null) {
					recyclerView.getAdapter().notifyDataSetChanged();
				}
			}
		}, 800);
		// Only an unread item lowers the unread counter, so deleting read messages leaves the
		// badge as it is.
		if (msg.getIsRead() == 0) {
			mPresenter.setUnreadMessage(mPresenter.getUnreadMessage() - 1);

		}
		refreshEmptyState();
		// The count is taken from the inner adapter so the footer is not included. If 1 message is
		// deleted, the result is 0, and the caller's onFragmentResult removes this group's row.
		int totalCount = ((HeaderFooterAdapter) recyclerView.getAdapter()).getInnerAdapter().getItemCount();
		Intent intent = new Intent();
		intent.putExtra(MSG_COUNT_KEY, totalCount);
		intent.putExtra(GROUP_TYPE_KEY, mPresenter.getMsgType());
		setResult(REQUEST_CODE, intent);
	}

	/**
	 * The unread counter drops only when an unread item becomes read, so repeated calls for the
	 * same item do not count it twice. The tip store is then updated for this message type.
	 */
	public void updateReadState(int position, int isRead) {
		if (mPresenter.items == null || position >= mPresenter.items.size() || position < 0) {
			return;
		}
		MsgItemData msg = mPresenter.items.get(position);
		if (msg.getIsRead() == 0 && isRead == 1) {
			mPresenter.setUnreadMessage(mPresenter.getUnreadMessage() - 1);
			updateUnreadState();
		}
		msg.setIsRead(isRead);
		recyclerView.getAdapter().notifyItemChanged(position);
		TipStateStore.getInstance().updateTipState(0, mPresenter.getMsgType());
	}

	public void onMarkAllReadFailed() {
		APP.hideProgressDialog();
		APP.showToast(APP.getString(R.string.message_has_been_read_fail));
	}

	/**
	 * 获取最后一条正文消息的位置
	 *
	 * @return 位置
	 */
	public int getLastItemPosition() {
		int position = 0;
		HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
		View footerView = adapter.getFooter();
		position = adapter.getItemCount();
		if (footerView == null) {
			position -= 1;
		} else {
			position -= 2;
		}
		return position;
	}


	public int getMessageTotalCount() {
		int count = 0;
		if (mPresenter.items == null) {
			count = 0;
		} else {
			count = mPresenter.items.size();
		}
		return count;
	}

	/**
	 * Every item is marked read locally instead of reloading. The presenter then updates group
	 * times, and the badge is cleared through updateUnreadState.
	 */
	public void onMarkAllReadSuccess() {
		APP.hideProgressDialog();
		for (int i = 0; i < mPresenter.items.size(); i++) {
			mPresenter.items.get(i).setIsRead(1);
		}
		mPresenter.updateGroupTimes();
		recyclerView.getAdapter().notifyDataSetChanged();
		mPresenter.setUnreadMessage(0);
		updateUnreadState();
	}

	/**
	 * 带刷新类型的数据加载完成
	 *
	 * @param result 结果
	 */
	public void onRefreshSuccess(ApiResult<MsgBody> result, List<MsgItemData> list, String refreshType, boolean needDialog) {
		// Shared load handling runs first; only a reload started by a batch delete also refreshes
		// the counts and shows the success toast.
		onDataLoaded(result, list, needDialog);
		if ("refresh_type_by_delete".equals(refreshType)) {
			notifyCountChanged();
			APP.hideProgressDialog();
			APP.showToast(APP.getString(R.string.message_checked_delete_success));
		}
	}

	/**
	 * 数据加载完成
	 *
	 * @param result 结果
	 */
	public void onDataLoaded(ApiResult<MsgBody> result, List<MsgItemData> list, boolean needDialog) {
		// The footer is updated only in paging mode: an empty page shows state 2 and any other
		// page shows state 0.
		if (isLoadMoreEnabled()) {
			if (result == null || result.body == null || result.body.getMsgList() == null || result.body.getMsgList().size() == 0) {
				footerView.setFooterState(2);
			} else {
				footerView.setFooterState(0);
			}
		}
		if (needsSwitchUpdate) {
			updateNotificationSwitch(false);
		}
		recyclerView.getAdapter().notifyDataSetChanged();
		refreshLayout.setRefreshing(false);
		// The empty and list views are switched only when needDialog is true.
		if (needDialog) {
			refreshEmptyState();
		}
	}

	/**
	 * A JSONCodeException with code 50000 sends the user through LoginGuard, which reloads after
	 * login; any other error shows a toast.
	 */
	public void onRefreshFailed(Exception msg) {
		LOG.D(TAG, this.getClass().getSimpleName() + "onRefreshFailed");
		refreshLayout.setRefreshing(false);
		refreshEmptyState();
		if (msg instanceof JSONCodeException && ((JSONCodeException) msg).mCode == 50000) {
			LoginGuard.checkLogin(getActivity(), new Runnable() {
				@Override
				public void run() {
					mPresenter.reloadIfNeeded();
				}
			});
		} else {
			APP.showToast(APP.getString(R.string.message_refresh_fail));
		}
	}

	/**
	 * 批量删除失败
	 */
	public void onDeleteSelectedFailed() {
		// The list is redrawn and the counts re-sent, so the rows and the selection shown match
		// the presenter after the failed batch delete.
		recyclerView.getAdapter().notifyDataSetChanged();
		refreshEmptyState();
		notifyCountChanged();
		APP.hideProgressDialog();
		APP.showToast(APP.getString(R.string.message_checked_delete_fail));
	}

	/**
	 * 批量标记已读
	 */
	public void markCheckedRead() {
		// The dialog is closed by onMarkAllReadSuccess or onMarkAllReadFailed.
		APP.showProgressDialog(APP.getString(R.string.message_has_been_read_process));
		mPresenter.markAllRead();
	}

	/**
	 * 刷新空白页
	 */
	private void refreshEmptyState() {
		if (getView() == null) {
			return;
		}
		getView().post(new Runnable() {
			@Override
			public void run() {
				if (getView() != null) {
					HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
					if (adapter == null || adapter.getInnerAdapter() == null || adapter.getInnerAdapter().getItemCount() <= 0) {
						recyclerView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						if (mPresenter != null && mPresenter.items != null && mPresenter.items.size() == 1 && "division".equals(mPresenter.items.get(0).getStyle())) {
							recyclerView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						} else if (mPresenter != null && mPresenter.items != null && mPresenter.items.size() == 1
								&& "notification_switch".equals(mPresenter.items.get(0).getStyle())) {
							recyclerView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.VISIBLE);
						} else {
							recyclerView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						}
					}
					// The badge is recomputed after every visibility change, since it depends on
					// the inner adapter having rows.
					updateUnreadState();
				}
			}
		});
	}

	/**
	 * Reports true only when the unread count is above 0 and the inner adapter has at least one
	 * row; otherwise it reports false.
	 */
	public void updateUnreadState() {
		if (mPresenter.getUnreadMessage() > 0 &&
				(((HeaderFooterAdapter) recyclerView.getAdapter()).getInnerAdapter().getItemCount()) > 0) {
			if (msgCountListener != null) {
				msgCountListener.onMsgCountChanged(true);
			}
		} else {
			if (msgCountListener != null) {
				msgCountListener.onMsgCountChanged(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view tree is built only once and rootView is returned on later calls. A subclass
		// root that is a RelativeLayout gets the list body added below toolbar_layout_id together
		// with a shadow. A null root makes the body the root, and any other non-null container
		// must already hold the list ids.
		if (rootView == null) {
			/**
			 * 获取顶层容器
			 */
			rootView = getRootView();
			/**
			 * 获取列表主视图
			 */
			View body = inflater.inflate(R.layout.frag_msg_list_common, container, false);
			if (rootView == null) {
				rootView = body;
			} else if (rootView instanceof RelativeLayout) {
				body.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				((RelativeLayout.LayoutParams) body.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.toolbar_layout_id);

				//1.添加列表
				((ViewGroup) rootView).addView(body);

				//2.添加阴影
				View shadow = new View(getContext());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						getContext().getResources().getDimensionPixelSize(R.dimen.theme_shadow_up_height));
				shadow.setLayoutParams(new RelativeLayout.LayoutParams(params));
				shadow.setBackgroundResource(R.drawable.cloud_slid_bar_layer);
				((RelativeLayout.LayoutParams) shadow.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.toolbar_layout_id);
				((ViewGroup) rootView).addView(shadow);
			}

			recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
			refreshLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
			refreshLayout.setColorSchemeResources(R.color.color_common_text_accent);
			emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);

			loadingView = (BallProgressBar) rootView.findViewById(R.id.loading_view);
			// Starts idle; showLoading starts the animation only when needed.
			loadingView.stopBallAnimation();

			// Both children are registered so pull-to-refresh also works while the empty view is
			// showing.
			refreshLayout.setSwipeableChildren(recyclerView);
			refreshLayout.setSwipeableChildren(emptyView);

			footerView = new FooterView(getActivity());
			footerView.setFooterState(0);
			footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));

			// Both start hidden, which is the condition showLoading requires before it shows the
			// progress view.
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			/**
			 * 列表显示一般竖排
			 */
			layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);

			// The footer is added by the wrapper, so counts from getInnerAdapter leave it out.
			HeaderFooterAdapter adapter = new HeaderFooterAdapter(getListAdapter());
			adapter.setFooter(footerView);
			recyclerView.setAdapter(adapter);
			bindListeners();
			// Only the initialised flags are set here; the saved list itself is reloaded in
			// onViewStateRestored.
			if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_DATA) != null) {
				mPresenter.setIsInitData(true);
				mPresenter.setHasSendShowEvent(savedInstanceState.getBoolean(HAS_SEND_SHOW_EVENT_KEY));
			}
		}
		return rootView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent intent) {
		super.onFragmentResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE && intent != null) {
			// A missing extra defaults to 1, so only an explicit count of zero or less removes the
			// group row.
			int msgCount = intent.getIntExtra(MSG_COUNT_KEY, 1);
			if (msgCount <= 0) {
				removeGroupItem(intent.getStringExtra(GROUP_TYPE_KEY));
			}
		}
	}

	/**
	 * Looks only through the leading run of "msg_group" rows and stops at the first row of another
	 * style; if several rows match, the last one is used. For items [group A, group B, message]
	 * and type B, pos is 1. The row is removed through onDeleteSuccess, which also sets this
	 * fragment's own result.
	 */
	private void removeGroupItem(String type) {
		if (TextUtils.isEmpty(type) || mPresenter == null || mPresenter.items == null) {
			return;
		}
		int pos = -1;
		for (int i = 0; i < mPresenter.items.size(); i++) {
			MsgItemData msgItemData = mPresenter.items.get(i);
			if (!"msg_group".equals(msgItemData.getStyle())) {
				break;
			}
			if (type.equals(msgItemData.getType())) {
				pos = i;
			}
		}
		if (pos > -1) {
			onDeleteSuccess(pos);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved for an empty list, so a restore then finds no KEY_DATA and skips.
		if (mPresenter == null || mPresenter.items == null || mPresenter.items.size() <= 0) {
			return;
		}
		MsgBody result = new MsgBody();
		result.setMsgList(mPresenter.items);
		if (mPresenter.items.size() > 0) {
			// The last item's id and the total count are saved so the presenter can continue
			// paging after the restore.
			result.setLastId(mPresenter.items.get(mPresenter.items.size() - 1).getId());
			result.setTotalCount(mPresenter.getTotalCount());
		}
		outState.putSerializable(KEY_DATA, result);
		outState.putBoolean(HAS_SEND_SHOW_EVENT_KEY, mPresenter.getHasSendShowEvent());
		outState.putInt(LAST_ITEM_POSITION_KEY, ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
		if (recyclerView.getChildCount() > 0) {
			// The gap between the list's bottom and its last child's bottom; for example, 1000 −
			// 950 saves 50, which is later applied with scrollBy.
			outState.putInt(LAST_ITEM_OFFSET_KEY, recyclerView.getBottom() - recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom());
		}
	}

	/**
	 * 主题切换
	 */
	@Override
	public void onThemeChanged(boolean isRefresh) {
		super.onThemeChanged(isRefresh);
		refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs the load that loadData deferred, then clears it so it runs only once.
		if (this.pendingRunnable != null) {
			this.pendingRunnable.run();
			this.pendingRunnable = null;
		}
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (mPresenter == null || savedInstanceState == null) {
			return;
		}
		MsgBody result = (MsgBody) savedInstanceState.getSerializable(KEY_DATA);
		if (result == null) {
			return;
		}
		// The saved body is reloaded into the presenter and passed through onLoadMoreSuccess,
		// which also updates the footer, redraws and switches the empty view.
		mPresenter.loadResult(result);
		mPresenter.setHasSendShowEvent(savedInstanceState.getBoolean(HAS_SEND_SHOW_EVENT_KEY));
		onLoadMoreSuccess(mPresenter.getResult());
		final int position = savedInstanceState.getInt(LAST_ITEM_POSITION_KEY);
		final int offset = savedInstanceState.getInt(LAST_ITEM_OFFSET_KEY);

		// The jump to the saved position is posted at 100 ms and the offset adjustment at 200 ms,
		// so the offset is applied after the jump has been laid out.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recyclerView != null) {
					recyclerView.scrollToPosition(position);
				}
			}
		}, 100);
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recyclerView != null) {
					recyclerView.scrollBy(0, offset);
				}
			}
		}, 200);
	}

	/**
	 * Tab展示时走的方法
	 */
	public void onPageShown() {
		updateUnreadState();
	}

	/**
	 * Tab隐藏时走的方法
	 */
	public void onPageHidden() {
		updateUnreadState();
	}

	/**
	 * Returns false when there is no refresh layout yet, that is, before onCreateView.
	 */
	public boolean setRefreshing(boolean isRefreshing) {
		if (refreshLayout != null) {
			if (isRefreshing) {
				refreshLayout.setRefreshing(true);
			} else {
				refreshLayout.setRefreshing(false);
			}
			return true;
		}
		return false;
	}

	public void setCheckListener(CountChangeListener listener) {
		checkListener = listener;
	}

	public void setMessageFragment(@Nullable MessageFragment messageFragment) {
		this.messageFragment = messageFragment;
	}

	public void setOnLongClickListener(ItemLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMsgCountChanged(MsgCountListener listener) {
		msgCountListener = listener;
	}

	private void bindListeners() {
		// Only the failed state (3) reacts to a tap, giving a manual retry.
		footerView.setOnFooterClickListener(new FooterView.OnFooterClickListener() {
			@Override
			public void onFooterClick(int currentState) {
				// 加载失败时点击重试
				if (currentState == 3) {
					loadMore();
				}
			}
		});
		// Each time the footer's layout changes while it is in state 0, the next page is
		// requested. A short list can therefore keep filling without the user scrolling.
		footerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (footerView.getFooterState() == 0) {
					loadMore();
				}
			}
		});

		// The scroll helper calls loadMore, which marks the helper as loading before it asks the
		// presenter.
		loadMoreHelper = new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreCallback() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});


		ListScrollBinder.bind(recyclerView, loadMoreHelper);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPresenter.refreshByUser();
			}
		});

	}

	/**
	 * Tells the listener whether any unread message remains, as computed by updateUnreadState.
	 */
	public interface MsgCountListener {
		void onMsgCountChanged(boolean hasUnreadMsg);
	}

	/**
	 * 更新消息计数监听
	 */
	public interface CountChangeListener {
		/**
		 * 更新监听
		 *
		 * @param totalCount   消息总数
		 * @param loadedCount  已加载数量
		 * @param checkedCount 选中的数量
		 */
		void onCountChanged(int totalCount, int loadedCount, int checkedCount);

	}

	/**
	 * item长按监听
	 */
	public interface ItemLongClickListener {
		/**
		 * @param position item下标
		 */
		void onItemLongClick(int position);
	}

	/**
	 * 通知宿主消息已经变化
	 */
	public void notifyMessageFragment(boolean isFromShow) {
		// Skipped when no host was set through setMessageFragment.
		if (messageFragment != null) {
			messageFragment.updateMessageCount(isFromShow);
		}
	}

	/**
	 * Keeps a synthetic "notification_switch" row at index 0 when ShelfStateHelper asks for the
	 * switch, and removes it otherwise. Nothing happens before the view exists.
	 */
	public void updateNotificationSwitch(boolean isAnim) {
		if (mPresenter == null || recyclerView == null) {
			return;
		}
		if (mPresenter.items != null && mPresenter.items.size() > 0) {
			MsgItemData msg = mPresenter.items.get(0);
			if (ShelfStateHelper.getInstance().isShowNotificationSwitch()) {
				if (!"notification_switch".equals(msg.getStyleName())) {
					msg = new MsgItemData();
					msg.setStyle("notification_switch");
					mPresenter.items.add(0, msg);
					if (isAnim) {
						recyclerView.getAdapter().notifyItemInserted(0);
					} else {
						// Without animation, the item animator is taken off for the change and
						// then put back, so the row appears or disappears at once.
						RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
						recyclerView.setItemAnimator(null);
						recyclerView.getAdapter().notifyItemInserted(0);
						recyclerView.setItemAnimator(animator);
					}
					// When the first visible row is one of the top three, the list scrolls to 0 so
					// the new switch row can be seen.
					if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() < 3) {
						recyclerView.scrollToPosition(0);
					}
				}
			} else {
				if ("notification_switch".equals(msg.getStyleName())) {
					mPresenter.items.remove(msg);
					if (isAnim) {
						recyclerView.getAdapter().notifyItemRemoved(0);
					} else {
						RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
						recyclerView.setItemAnimator(null);
						recyclerView.getAdapter().notifyItemRemoved(0);
						recyclerView.setItemAnimator(animator);
					}
				}
			}
		} else {
			// For an empty list, the switch row is added only when items exists and the switch
			// should show; there is nothing to remove in this case.
			if (mPresenter.items != null && ShelfStateHelper.getInstance().isShowNotificationSwitch()) {
				MsgItemData msg = new MsgItemData();
				msg.setStyle("notification_switch");
				mPresenter.items.add(0, msg);
				if (isAnim) {
					recyclerView.getAdapter().notifyItemInserted(0);
				} else {
					RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
					recyclerView.setItemAnimator(null);
					recyclerView.getAdapter().notifyItemInserted(0);
					recyclerView.setItemAnimator(animator);
				}
				if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() < 3) {
					recyclerView.scrollToPosition(0);
				}
			}
		}
	}

	/**
	 * 显示列表加载动画
	 */
	public void showLoading() {
		// The progress view is shown only while neither the list nor the empty view is visible,
		// that is, before the first result.
		if (recyclerView.getVisibility() == View.GONE && emptyView.getVisibility() == View.GONE) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startBallAnimation();
		}
	}

	public void showUnreadMessage() {
		updateUnreadState();
	}

	public void hideUnreadMessage() {
		updateUnreadState();
	}

	/**
	 * News mode pages through the list with a last id; message mode loads it whole.
	 */
	public boolean isNewsMode() {
		return isLoadMoreEnabled();
	}

	public void onMessageModeLoaded() {
		// In whole-list mode no footer is involved, so only the empty state and the host's count
		// are updated.
		refreshEmptyState();
		notifyMessageFragment(false);
	}

	public void onLoadFinished() {
		hideLoading();
	}

	/**
	 * The delete went through but the reload after it failed; the presenter has already dropped
	 * the deleted rows from its list.
	 */
	public void onDeleteRefreshFailed() {
		// The deleted rows are already gone from the presenter's list, so the redraw shows the
		// list without them, and the success toast is shown even though the reload failed.
		recyclerView.getAdapter().notifyDataSetChanged();
		refreshEmptyState();
		notifyCountChanged();
		APP.hideProgressDialog();
		APP.showToast(APP.getString(R.string.message_checked_delete_success));
	}
}
