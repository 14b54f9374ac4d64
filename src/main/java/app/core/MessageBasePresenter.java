/*
 * Runs a message center list: it loads message pages through a loader, keeps them in `items` with
 * the paging cursor `lastId`, and sends delete, mark-read and mark-all-read requests. Each request
 * callback moves to the UI thread and stops if the view has detached before it calls back into the
 * fragment. The fragment's isNewsMode picks the flow: message mode loads a whole module and
 * appends a division row, while news mode loads one group page by page. Title, moduleType and
 * groupType come from the fragment arguments in onCreate, so onCreate must run before any load or
 * delete. Most user actions first zero the shared unread count for the current type and record
 * analytics events.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.message.data.MsgBody;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MessageBaseFragment;
import com.torbedor.iReader.ui.fragment.MessageListFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心 presenter
 */
public class MessageBasePresenter extends FragmentPresenter<MessageBaseFragment> {


	/**
	 * Refresh reason for MessageLoadCallback; if the load fails, the view is told to show a
	 * refresh error.
	 */
	public static final String REFRESH_BY_USER = "refresh_type_by_user";

	/**
	 * Refresh reason used after a deletion; if the load fails, the ids passed with it are removed
	 * from items locally instead.
	 */
	public static final String REFRESH_BY_DELETE = "refresh_type_by_delete";
	// 打开 MessageListFragment 的请求码
	public static final int REQUEST_CODE = 1000;
	public static final String IS_SELECTED = "is_selected";
	// 选择数量
	public int checkedCount;
	// 分组类型
	public String groupType;
	// 是否曝光
	public boolean hasSendShowEvent;
	// 是否已初始化数据
	public boolean hasInitData;
	// 分页用的最后一条消息 id
	public String lastId;
	/**
	 * Read from the fragment arguments and sent as moduleType on every server request; outside
	 * news mode it is also the unread-count key.
	 */
	public String moduleType;
	//新消息数
	public int unreadMessage;
	// 结果
	public ApiResult<MsgBody> result;
	/**
	 * Backing list for the positions the view passes in; loadResult and refreshWith replace it,
	 * while refresh appends to it.
	 */
	public List<MsgItemData> items = new ArrayList<>();
	// 标题
	public String title;
	public static final String TAG ="MessageBasePresenter";
	/**
	 * One instance is reused by every refreshWith call, which sets its reason and ids before each
	 * load.
	 */
	public MessageLoadCallback loadCallback = new MessageLoadCallback();

	public MessageBasePresenter(MessageBaseFragment view) {
		super(view);
	}


	/**
	 * Shows a progress dialog and asks the server to delete everything. On failure it hides the
	 * dialog and shows a toast; on success it passes the raw response and the current message type
	 * to the view.
	 */
	public void deleteAll() {
		clearUnreadCount();
		APP.showProgressDialog(APP.getString(R.string.message_clear_process));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", getTabId()+"");
		BEvent.event("newsEmpty",map);

		MessageRequest request = new MessageRequest();
		request.request("?ca=ClientApi_Message.DelAll", null,
				new ActionCallback<Object>() {
					@Override
					public void onActionFailed(Object response) {
						APP.hideProgressDialog();
						APP.showToast(APP.getString(R.string.message_clear_fail));
					}

					@Override
					public void onActionSuccess(final Object response) {
						IreaderApplication.getInstance().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										if(!isViewAttached())return;
										getView().onDeleteAllSuccess(getMsgType(),response);
									}
								});

					}
				});
	}

	/**
	 * Joins the ids of selected items into a comma list, e.g. selected ids 7 and 9 give "7,9" once
	 * the trailing comma is cut, and sends it as msgIds. Returns without a request when nothing is
	 * selected.
	 */
	public void deleteSelected() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			MsgItemData data = items.get(i);
			if (data.isSelected()) {
				builder.append(data.getId());
				builder.append(",");
			}
		}
		if (TextUtils.isEmpty(builder.toString())){
			return;
		}
		// Cuts the comma that was appended after the last id.
		final String ids = builder.substring(0, builder.length()-1);

		clearUnreadCount();
		MessageRequest request = new MessageRequest();
		Map<String, String> map = new HashMap<String, String>();
		map.put("msgIds", ids);
		request.request("?ca=ClientApi_Message.DelBatch", map,
				new ActionCallback<Object>() {
					@Override
					public void onActionFailed(Object response) {
						IreaderApplication.getInstance().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										if(!isViewAttached())return;
										getView().onDeleteSelectedFailed();
									}
								});
					}

					@Override
					public void onActionSuccess(final Object response) {
						IreaderApplication.getInstance().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										if(!isViewAttached())return;
										// The response is cast to ApiResult; only code 0 counts as
										// success, and success also resets the selection count to
										// 0.
										ApiResult result = (ApiResult) response;
										if(result.code==0){
											setCheckedCount(0);
											getView().onDeleteSelectedSuccess(ids);
										}else {
											getView().onDeleteSelectedFailed();
										}
									}
								});

					}
				});
	}

	/**
	 * list fragment 中 删除用
	 * @param position
	 * @param msgIds
	 */
	public void deleteMessages(final int position, String msgIds) {

		// Deletes the given ids within the current module and group; the position is passed back
		// to the view in both outcomes so it can act on that row.
		clearUnreadCount();

		APP.showProgressDialog(APP.getString(R.string.message_delete_process));

		MessageRequest request = new MessageRequest();
		Map<String, String> map = new HashMap<String, String>();
		map.put("moduleType", getModuleType());
		map.put("groupType", getGroupType());
		map.put("msgIds", msgIds);
		request.request("/zybk/api/message/delete", map,
				new ActionCallback<Object>() {
					@Override
					public void onActionFailed(Object response) {
						IreaderApplication.getInstance().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										if(!isViewAttached())return;
										getView().onDeleteFailed(position);
									}
								});
					}

					@Override
					public void onActionSuccess(final Object response) {
						IreaderApplication.getInstance().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										if(!isViewAttached())return;
										getView().onDeleteSuccess(position);
									}
								});

					}
				});
	}

	/**
	 * Loads the page that follows lastId in the current group; resultCallback appends to items
	 * instead of replacing them, so this serves load-more.
	 */
	public void refresh() {
		clearUnreadCount();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", getTabId()+"");
		BEvent.event("news_refresh",map);

		MessageLoader manager = new MessageLoader();
		manager.loadGroupMessages(getModuleType(), getGroupType(), lastId, resultCallback);
	}

	/**
	 * Load-more handler: on success it zeroes the unread count for the type, stores the response,
	 * advances lastId, appends the processed page and tells the view.
	 */
	public ResultCallback<ApiResult<MsgBody>> resultCallback = new ResultCallback<ApiResult<MsgBody>>() {

		@Override
		public void onComplete(final ApiResult<MsgBody> response) {

			IreaderApplication.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!isViewAttached())return;

					MessageCountManager.getInstance().setUnreadCount(0,getMsgType());

					result = response;
					List<MsgItemData> data = result.body.getMsgList();
					lastId = result.body.getLastId();

					MsgListProcessor.process(data);
					items.addAll(data);
					getView().onLoadMoreSuccess(result);
				}
			});
		}

		@Override
		public void onError(final Exception e) {
			IreaderApplication.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!isViewAttached())return;
					getView().onLoadMoreFailed(e);
				}
			});
		}
	};

	/**
	 * Handles a tap. It ignores positions past the end of the list and records two click events.
	 * Then it either opens a group in a MessageListFragment or marks the item read and opens its
	 * URL.
	 */
	public void onItemClick(final View view, int position) {

		clearUnreadCount();


		if (position >= items.size()) return;

		MsgItemData msgData = items.get(position);
		String id = msgData.getId();
		int mIsRead = msgData.getIsRead();
		String url = msgData.getUrl();

		// An item of type off_more also runs OffMoreHandler, then goes on through the normal click
		// handling.
		if ("off_more".equals(msgData.getType())){
			OffMoreHandler.handle();
		}

		trackMessageClick(msgData);

		trackNotificationClick(msgData,position);

		// Group rows open a child list for their type and return early, so they are not marked
		// read on the server and not opened as URLs.
		if ("msg_group".equals(msgData.getStyle())) {
			//消息分组
			if(isViewAttached()) {
				// The publish time must be a numeric string; if parsing fails, only the group-time
				// update is skipped and the child list still opens.
				try {
					MessageCountManager.getInstance().updateGroupTime(Long.parseLong(msgData.getPublishTime()), msgData.getType());
				}catch (Exception e){
					// 发布时间无法解析时忽略
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", msgData.getTitle());
				bundle.putString("moduleType", getModuleType());
				bundle.putString("groupType", msgData.getType());
				MessageListFragment fragment = new MessageListFragment();
				fragment.setArguments(bundle);
				getView().getCoverFragmentManager().startFragmentForResult(fragment, REQUEST_CODE);

				// The group row is shown as read locally right away, with no server call.
				getView().updateReadState(position,1);
			}


			return;
		}

		// Only unread items (isRead 0) send a setRead request; the row changes once the server
		// reports success.
		if (mIsRead == 0) {
			markRead(position, id, 1);
		}

		if (StringUtil.isEmpty(url))
			return;

		// 63 is the char code of '?'. If the URL already has a query, the tracking parameters are
		// joined with &: "a?x=1" becomes "a?x=1&pk=client_news&tab=2" for tab 2, while "a" becomes
		// "a?pk=client_news&tab=2".
		if (url.indexOf(63) >= 0) {
			url = url + "&pk=client_news&tab=" + getTabId();
		} else {
			url = url + "?pk=client_news&tab=" + getTabId();
		}
		// By this point the URL always has a query, so source is appended with &.
		if ("subscribe".equals(msgData.getStyleName())) {
			url = url + "&source=author_push";
		}

		// The launch=outside check ignores case; matching URLs open in the external browser, all
		// others open in the app.
		if (url.toLowerCase().contains("launch=outside")) {
			APP.openURLByBrowser(url);
		} else {
			ActivityLauncher.startUrl(getView().getActivity(), url, null);
		}
	}

	/**
	 * Passes a menu request to the view only for a position inside the list and an attached view.
	 */
	public void showItemMenu(View view, int position,int posX,int posY){
		if (position >= 0 && position < items.size()){
			if(isViewAttached()) {
				getView().showItemMenu(view,position,posX,posY);
			}
		}
	}

	/**
	 * Walks the leading rows whose style name is msg_group and stops at the first other row,
	 * recording each row's publish time for its type. Rows whose time doesn't parse are skipped.
	 */
	public void updateGroupTimes(){
		if (items==null)return;
		if(!isViewAttached())return;
		for (int i=0; i<items.size(); i++){
			MsgItemData data = items.get(i);
			if (!"msg_group".equals(data.getStyleName())){
				return;
			}
			try {
				MessageCountManager.getInstance().updateGroupTime(Long.valueOf(data.getPublishTime()), data.getType());
			}catch (Exception e){
				// 发布时间无法解析时忽略
			}
		}
	}

	/**
	 * Marks all messages of the current module and group as read on the server; as in
	 * deleteSelected, any response code other than 0 is reported as a failure.
	 */
	public void markAllRead() {
		clearUnreadCount();

		MessageRequest request = new MessageRequest();
		Map<String, String> map = new HashMap<String, String>();
		map.put("moduleType", getModuleType());
		map.put("groupType", getGroupType());
		request.request("/zybk/api/message/setReadAll", map,
				new ActionCallback<Object>() {
					@Override
					public void onActionFailed(Object response) {
						IreaderApplication.getInstance().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										if(!isViewAttached())return;
										getView().onMarkAllReadFailed();
									}
								});

					}

					@Override
					public void onActionSuccess(final Object response) {
						IreaderApplication.getInstance().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										if(!isViewAttached())return;
										ApiResult result1 = (ApiResult) response;
										if(result1.code==0){
											getView().onMarkAllReadSuccess();
										}else {
											getView().onMarkAllReadFailed();
										}

									}
								});

					}
				});
	}

	/**
	 * A user refresh passes empty ids, since there is nothing to remove locally if it fails.
	 */
	public void refreshByUser(){
		refreshWith(REFRESH_BY_USER,"");
	}

	/**
	 * Reloads the first page from scratch. It zeroes the unread count, runs the reminder hook when
	 * the title equals that tab's label, logs a pull-down event, then loads through loadCallback.
	 * Message mode loads the whole module; news mode loads the group starting from an empty
	 * lastId.
	 */
	public void refreshWith(String reason,String ids){
		if(!isViewAttached())return;

		clearUnreadCount();
		if (!TextUtils.isEmpty(getTitle())&& getTitle().equals(APP.getString(R.string.tab_reminder))){
			ReminderTabHelper.onPullDown();
		}

		ArrayMap<String,String> map = new ArrayMap<>();
		map.put("type", getTabId()+"");
		BEvent.event("news_pulldown",map);

		MessageLoader manage = new MessageLoader();

		// These are set before the load starts because the callback reads them when the response
		// arrives.
		loadCallback.setmType(reason);
		loadCallback.setmIds(ids);

		if (!isNewsMode()) {
			// 消息模式
			manage.loadMessages(getModuleType(), loadCallback);
		} else {
			// 新闻模式
			manage.loadGroupMessages(getModuleType(), getGroupType(), "", loadCallback);
		}
	}

	/**
	 * Skips the reload once data is initialised and the unread count for the type is 0; otherwise
	 * it shows loading and refreshes. hasInitData is set as soon as the load starts, not when it
	 * finishes.
	 */
	public void reloadIfNeeded() {
		if(!isViewAttached())return;

		if (hasInitData && MessageCountManager.getInstance().getUnreadCount(getMsgType()) ==0){
			return;
		}
		getView().showLoading();
		refreshByUser();

		hasInitData = true;
	}


	/**
	 * Requests the hasNew JSON and reads body.<typeKey>.num as the unread count, e.g.
	 * {"code":0,"body":{"news":{"num":3}}} with typeKey "news" gives 3 and shows the badge. Any
	 * other code, a failed request or a parse error sets 0 and hides the badge.
	 */
	public void fetchUnreadCount(final String typeKey){
		new MessageRequest().requestString("/zybk/api/message/hasNew", new ActionCallback<String>() {
			@Override
			public void onActionFailed(String response) {
				IreaderApplication.getInstance().runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								if(!isViewAttached())return;
								setUnreadMessage(0);
								getView().hideUnreadMessage();
							}
						});
			}

			@Override
			public void onActionSuccess(final String response) {
				IreaderApplication.getInstance().runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								if(!isViewAttached())return;
								try {
									JSONObject object = new JSONObject(response);
									if (object.optInt("code", -1)==0){
										JSONObject body = object.optJSONObject("body");
										// If body or the typeKey entry is missing, a null object
										// throws here and the catch path hides the badge.
										JSONObject subBody = body.optJSONObject(typeKey);
										setUnreadMessage(subBody.optInt("num", 0));
										getView().showUnreadMessage();
									}else {
										setUnreadMessage(0);
										getView().hideUnreadMessage();
									}

								}catch (Exception e){
									LOG.E("log",e.getMessage());
									setUnreadMessage(0);
									getView().hideUnreadMessage();
								}

							}
						});
			}
		});
	}

	/**
	 * 外部通过reloadIfNeeded方法加载
	 * 判断时，需要此值
	 * @param data
	 */
	public void loadResult(MsgBody data) {
		// Replaces items with an already loaded body and marks the data as initialised, so
		// reloadIfNeeded can skip the network when no unread messages remain.
		result = new ApiResult<>();
		result.body = data;
		items.clear();
		items.addAll(data.getMsgList());
		lastId = data.getLastId();
		hasInitData = true;
	}

	/**
	 * Sets one item's selection and moves checkedCount by one in that direction, whatever the
	 * item's previous state was.
	 */
	public void setItemChecked(int position,boolean checked){
		if(items==null||position>=items.size()||position<0)
			return;
		items.get(position).setSelected(checked);
		if (checked) {
			setCheckedCount(getCheckedCount() + 1);
		} else {
			setCheckedCount(getCheckedCount() - 1);
		}
	}

	public int getCheckedCount() {
		return checkedCount;
	}

	public String getGroupType() {
		return groupType;
	}

	public boolean getHasSendShowEvent() {
		return hasSendShowEvent;
	}

	/**
	 * 获取列表开头连续分组项中最后一个的位置
	 */
	public int getLastGroupItemPosition() {

		// Returns 0 when the list is empty, when it starts with a non-group row, and when only the
		// first row is a group; e.g. styles group, group, text give 1.
		int last ;
		if(items!=null){
			last = 0;
			for (int i=0; i<items.size(); i++){
				if ("msg_group".equals(items.get(i).getStyleName())){
					last = i;
				}else {
					break;
				}
			}
		}else {
			last = 0;
		}

		return last;

	}

	public int getLastItemPosition() {
		if(!isViewAttached())return 0;
		return getView().getLastItemPosition();
	}

	public int getLoadCount() {
		return items.size();
	}

	/**
	 * Key for unread counts: the group type in news mode, the module type otherwise.
	 */
	public String getMsgType() {
		if (isNewsMode()) {
			return getGroupType();
		} else {
			return getModuleType();
		}
	}

	public ApiResult<MsgBody> getResult() {
		return result;
	}
	public String getTitle() {
		return title;
	}

	/**
	 * result is set by a refresh, a load-more or loadResult; before any of these the total is 0.
	 */
	public int getTotalCount() {
		if (result == null) {
			return 0;
		}

		return result.body.getTotalCount();
	}


	public int getUnreadMessage() {
		return unreadMessage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!isViewAttached())return;

		Bundle bundle = getView().getArguments();
		if (bundle != null) {
			title = bundle.getString("title");
			moduleType = bundle.getString("moduleType");
			groupType = bundle.getString("groupType");
		}

	}

	/**
	 * 全部设置为选中或未选中
	 */
	private void setAllDataIsChecked(boolean checkState) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setSelected(checkState);
		}
		if (checkState) {
			setCheckedCount(items.size());
		} else {
			setCheckedCount(0);
		}
	}

	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}

	public void setHasSendShowEvent(boolean hasSendShowEvent) {
		this.hasSendShowEvent = hasSendShowEvent;
	}

	/**
	 * Reapplies the item's current selection through setItemChecked, which moves checkedCount by
	 * one toward that state.
	 */
	public void setIsChecked(int position) {
		if(items==null||position>=items.size()||position<0)
			return;
		MsgItemData data = items.get(position);
		boolean isChecked = data.isSelected();
		setItemChecked(position,isChecked);
	}

	public void setIsInitData(boolean isInitData) {
		this.hasInitData = isInitData;
	}

	/**
	 * Negative counts are clamped to 0.
	 */
	public void setUnreadMessage(int unreadMessage) {
		this.unreadMessage = unreadMessage<0?0:unreadMessage;
	}

	public void unselectAll() {
		setAllDataIsChecked(false);
	}

	public void selectAll() {
		setAllDataIsChecked(true);
	}



	/**
	 * Sends setRead for one id in the current module and group; a failure is ignored, so the row
	 * keeps its unread look.
	 */
	private void markRead(final int position, final String id, final int read) {

		MessageRequest request = new MessageRequest();
		Map<String, String> map = new HashMap<String, String>();
		map.put("moduleType", getModuleType());
		map.put("groupType", getGroupType());
		map.put("msgIds", id);
		request.request("/zybk/api/message/setRead", map,
				new ActionCallback<Object>() {

					@Override
					public void onActionFailed(Object response) {

					}

					@Override
					public void onActionSuccess(Object response) {
						// The view is checked both before posting and again on the UI thread,
						// because it can detach in between.
						if(!isViewAttached())return;
						IreaderApplication.getInstance().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										if(!isViewAttached())return;
										getView().updateReadState(position,read);
									}
								});

					}

				});
	}


	/**
	 * Asks the view on every call, so the result follows the fragment's current mode.
	 */
	private boolean isNewsMode() {
		return getView().isNewsMode();
	}

	/**
	 * The shared count is zeroed only when the fragment is nested inside a parent fragment.
	 */
	private void clearUnreadCount() {
		if(isViewAttached() && getView().getParentFragment()!=null ) {
			MessageCountManager.getInstance().setUnreadCount(0,getMsgType());
		}
	}

	/**
	 * Sends one page-show event per presenter; hasSendShowEvent blocks repeats until it is reset
	 * through its setter. Message mode also reports push_open as 1 when the first row is the
	 * notification switch, 0 otherwise.
	 */
	private void trackShowEvent() {

		if (hasSendShowEvent)
			return;

		EventMapData data = new EventMapData();

		if (isNewsMode()) {
			data.page_type = "news";
			data.page_name = title;
			data.page_key = groupType;
			data.cli_res_type = "show";

		} else {

			data.page_type = "message";
			data.page_name = "消息中心";
			data.cli_res_type = "show";
			data.block_type = "tab";

			SimpleArrayMap<String ,String> ext = new ArrayMap<String, String>();

			if(items!=null && !items.isEmpty() && "notification_switch".equals(items.get(0).getStyleName())){
				ext.put("push_open","1");
			}else {
				ext.put("push_open","0");
			}
			data.ext = ext;

			if(isViewAttached()){
				data.block_name = getView().getPageTitle();
			}else {
				data.block_name = "";
			}
		}

		Util.showEvent(data);

		hasSendShowEvent = true;
	}

	/**
	 * Builds a click event. In message mode, group rows report their type and title and other rows
	 * their id, along with the tab title and publish time. In news mode, the item id is reported
	 * with the group as the page key.
	 */
	private void trackMessageClick(MsgItemData data) {
		if(data==null) return;

		EventMapData eventMapData = new EventMapData();
		// 分组项上报分组类型和标题
		if (!isNewsMode()) {
			eventMapData.page_type = "message";
			eventMapData.page_name = "消息中心";
			eventMapData.cli_res_type = "news";

			if("msg_group".equals(data.getStyle())){

				eventMapData.cli_res_id = data.getType();
				eventMapData.cli_res_name = data.getTitle();

			}else {
				eventMapData.cli_res_id = data.getId();
				eventMapData.cli_res_name = "";
			}

			eventMapData.block_type = "tab";

			if(isViewAttached()) {
				eventMapData.block_name = getView().getPageTitle();
			}else {
				eventMapData.block_name = "";
			}


			SimpleArrayMap<String ,String> ext = new ArrayMap<String, String>();

			if (!TextUtils.isEmpty(data.getPublishTime())){
				ext.put("time",data.getPublishTime());
			}else {
				ext.put("time","");
			}

			eventMapData.ext = ext;

		} else {
			eventMapData.page_type = "news";
			eventMapData.page_name = title;
			eventMapData.page_key = groupType;
			eventMapData.cli_res_type = "news";
			eventMapData.cli_res_id = data.getId();
			eventMapData.cli_res_name = "";
		}
		Util.clickEvent(eventMapData);

	}

	/**
	 * Sends the notification click event with a one-element contents array; if a JSON error occurs
	 * it is printed and the partly filled object is still sent.
	 */
	private void  trackNotificationClick(MsgItemData data,int position){
		if (data==null)return;

		JSONObject obj = new JSONObject();

		try {
			obj.put("pointId", "572");
			if (isViewAttached()) {
				obj.put("page", getView().getPageTitle());
			}else {
				obj.put("page","none");
			}
			obj.put("block","none");
			obj.put("position","none");
			obj.put("page_key", "none");
			obj.put("page_type", "notification");
			obj.put("contents", buildContentsJson(data,position));
			obj.put("button", "跳转");
		} catch (Exception e) {
			e.printStackTrace();
		}

		PluginRely.trackSensorEvent("click_Notification_Content", obj);
	}

	/**
	 * position counts from zero, so content_number is one higher, e.g. position 0 gives "1".
	 */
	private String buildContentsJson(MsgItemData data, int position) throws Exception {
		JSONArray jsonArray = new JSONArray();
		JSONObject obj = new JSONObject();

		obj.put("content",data!=null?data.getTitle():"none");
		obj.put("content_id",data!=null?data.getId():"none");
		obj.put("content_number","" + (position + 1));
		obj.put("content_type", "none");

		jsonArray.put(obj);
		return jsonArray.toString();
	}

	/**
	 * Tabs 0 and 1 map to the two page labels; any other tab sends no page field.
	 */
	private void trackEnterPage(int tab) {

		JSONObject object = new JSONObject();
		try {
			object.put("pointId", "569");

			if (tab== 0) {
				object.put("page", "通知");
			}else if(tab ==1){
				object.put("page", "消息");
			}

		object.put("block", "none");
		object.put("position", "none");
		object.put("page_key", "none");
		object.put("page_type", "notification");

	} catch (Exception e) {
		e.printStackTrace();
	}

		PluginRely.trackSensorEvent("enter_Notification_Page", object);
	}

	/**
	 * Removes every item whose id matches one in the comma list. It walks backwards so a removal
	 * doesn't shift the indexes still to be checked, and duplicate matches are all removed.
	 */
	private void removeItemsByIds(String ids){

		if (TextUtils.isEmpty(ids)){
			return;
		}

		String[] split = ids.split(",");
		if (split.length<1){
			return;
		}

		for (String id:split) {
			for (int i = items.size() - 1; i >= 0; i--) {
				MsgItemData data = items.get(i);
				if (id.equals(String.valueOf(data.getId()))) {
					items.remove(i);
				}
			}
		}
	}


	private int getTabId() {
		return getView().getTabId();
	}

	private String getModuleType() {
		return moduleType;
	}
	/**
	 * 是否显示关闭提示，只显示一次
	 */
	public boolean shouldShowCloseTipHint(){
		// Shows the hint once. The argument must ask for it, the preference flag must be unset and
		// the community count must be positive; returning true also sets the flag, so later calls
		// return false.
		if (isViewAttached() && getView().getArguments()!=null &&
				getView().getArguments().getBoolean("showCloseTipHint") &&
				!SPHelper.getInstance().getBoolean("HasShowCloseTipHint", false) &&
				MessageCountManager.getInstance().getCountByType("community") > 0) {
			SPHelper.getInstance().setBoolean("HasShowCloseTipHint", true);
			return true;
		}
		return false;
	}

	/**
	 * Handles first-page loads started by refreshWith, replacing items instead of appending to
	 * them.
	 */
	public class MessageLoadCallback implements ResultCallback<ApiResult<MsgBody>> {

		/**
		 * Defaults to a user refresh until refreshWith sets a reason.
		 */
		public String refreshType = REFRESH_BY_USER;

		public String ids ;

		@Override
		public void onComplete(final ApiResult<MsgBody> response) {
			IreaderApplication.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isViewAttached())return;

					// items is cleared even when the body carries no list, which leaves the list
					// empty.
					result = response;
					items.clear();

					List<MsgItemData> data = result.body.getMsgList();

					if(data!=null) {
						MsgListProcessor.process(data);
						items.addAll(data);
						// 如果不是新闻模式，需要分割线
						if (!isNewsMode() && data.size()>0){
							MsgItemData msgItemData = new MsgItemData();
							msgItemData.setStyle("division");
							items.add(msgItemData);
						}
					}

					if (isNewsMode()) {

						// 新闻模式
						lastId = result.body.getLastId();
						MessageBaseFragment view = getView();
						view.onRefreshSuccess(response,items,refreshType,true);
					} else {
						// 消息模式，置空 lastId
						lastId = "";
						// The enter-page event is sent on every message-mode refresh, with the tab
						// id picking its label.
						trackEnterPage(getTabId());
						MessageBaseFragment view = getView();
						view.onRefreshSuccess(response,items,refreshType,false);
						getView().onMessageModeLoaded();
					}

					// The show event is sent after items is filled, so push_open reflects the
					// first loaded row.
					trackShowEvent();
					getView().onLoadFinished();
				}
			});
		}



		@Override
		public void onError(final Exception e) {
			IreaderApplication.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isViewAttached())return;

					// Failure handling depends on the reason: a user refresh reports the error,
					// and a delete refresh removes the deleted ids locally. Any other reason only
					// finishes loading.
					if (REFRESH_BY_USER.equals(refreshType)){

						getView().onRefreshFailed(e);

					} else if (REFRESH_BY_DELETE.equals(refreshType)){
						removeItemsByIds(ids);
						getView().onDeleteRefreshFailed();
					}
					getView().onLoadFinished();
				}
			});
		}

		public String getmType() {
			return refreshType;
		}

		public void setmIds(String ids) {
			this.ids = ids;
		}

		public void setmType(String refreshType) {
			this.refreshType = refreshType;
		}
	}

}
