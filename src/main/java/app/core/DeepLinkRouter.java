/*
 * Routes the app's entry points (push bundles, launch intents, clipboard payloads and opened
 * files) to the matching screen, plugin, download, shelf update or analytics call. handleIntent is
 * the main entry. It handles badge extras first, then shortcuts, then picks a handler by the
 * intent URI's scheme or prefix. Failing all of those, it resolves the URI to a local path that
 * openLocalFile opens with a reader chosen by file type. Push payloads reach handlePushBundle or
 * dispatchPushAction, which switch on the numeric "action" string; shelf pushes are parsed by
 * parseShelfPushInfo and dispatched by handleShelfPush. All members are static, and launch timing
 * is read from LaunchTimeTracker.
 */
package app.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannel;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.ActivityBookBrowserNotebook;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.thirdplatform.push.PushStartShelfInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkRouter {

	/**
	 * Matched against the bundle's "action" string after Integer.valueOf; handlePushBundle also
	 * matches the literal codes 3, 4, 5 and 8, which have no constants here.
	 */
	public static final int ACTION_OPEN_URL = 1;
	public static final int ACTION_OPEN_HOMEPAGE = 2;

	/**
	 * Codes 100 to 105 are handled only by dispatchPushAction; handlePushBundle has no case for
	 * them, so they do nothing there.
	 */
	public static final int ACTION_PLUGIN = 100;
	public static final int ACTION_PLUGIN_ALT = 101;
	public static final int ACTION_CLOUD = 102;
	public static final int ACTION_SCAN = 103;
	public static final int ACTION_BOOK_LIST = 104;
	public static final int ACTION_PLACEHOLDER = 105;

	/**
	 * Compared with the float stored under "pdf_new_plug_version"; on a 64-bit CPU, an installed
	 * PDF plugin below this value triggers an update prompt instead of opening.
	 */
	public static final double PDF_PLUGIN_MIN_VERSION = 8.0d;

	/**
	 * 分发 Push action
	 * @throws JSONException
	 */
	public static final void dispatchPushAction(Activity activity, Bundle bundle) throws JSONException {
		String action = bundle.getString("action");
		String data = bundle.getString("data");
		boolean startBookShelf = bundle.getBoolean("needStartBookShelf");
		// A null or non-numeric action throws NumberFormatException out of this method, and an
		// unknown numeric code matches no case and does nothing. Only the two URL cases parse data
		// as JSON, so only they can throw JSONException.
		switch (Integer.valueOf(action)) {
			case ACTION_OPEN_URL:
				JSONObject urlJson = new JSONObject(data);
				// A payload without "url" falls back to the online homepage rather than an empty
				// link.
				String url = urlJson.optString("url", URL.URL_ONLINE_HOMEPAGE);
				DeepLinkRouter.openBrowserUrl(activity, url);
				break;
			case ACTION_OPEN_HOMEPAGE:
				JSONObject homepageJson = new JSONObject(data);
				String homepageUrl = homepageJson.optString("url", URL.URL_ONLINE_HOMEPAGE);
				UrlLauncher.startPageOrPlugin(activity, homepageUrl, startBookShelf, false, 0);
				break;
			case ACTION_PLUGIN:
				DeepLinkRouter.openPluginCenter(activity);
				break;
			case ACTION_PLUGIN_ALT:
				DeepLinkRouter.openPlaceholderTwo(activity);
				break;

			case ACTION_CLOUD:
				DeepLinkRouter.openRecommendPage(activity);
				break;

			case ACTION_SCAN:
				DeepLinkRouter.startCaptureScan(activity);
				break;

			case ACTION_BOOK_LIST:
				DeepLinkRouter.openBookListChannel(activity);
				break;

			case ACTION_PLACEHOLDER:
				DeepLinkRouter.openPlaceholderAlt(activity);
				break;
		}
	}

	/**
	 * 处理外部 Push 跳转
	 * @throws JSONException
	 */
	public static final void handlePushBundle(Activity activity, Bundle bundle) throws JSONException {
		// Checked before the action is parsed or reported, so in this mode no push is routed; only
		// an analytics record is made and a toast is shown.
		if (TeenagersModeManager.getInstance().isTeenagersMode()) {
			AnalyticsHelper.trackPushJump(null, "当前是青少年模式，不支持跳转 push",
					null, null, bundle.getString("action"));
			PluginRely.showToast(R.string.teenagers_mode_not_support_action_page);
			return;
		}

		String action = bundle.getString("action");
		String data = bundle.getString("data");
		boolean startBookShelf = bundle.getBoolean("needStartBookShelf");

		int actionType = Integer.valueOf(action);
		// The cold-launch and push-click reports run before the switch, so every numeric action is
		// reported, including codes that match no case.
		BEvent.repostColdLaunch("push", bundle.getString("pushId"));
		reportPushEvent(bundle);

		switch (actionType) {
			case ACTION_OPEN_URL:
				String url = PushParser.parseUrlFromData(data);
				openBrowserUrl(activity, url);
				break;
			case ACTION_OPEN_HOMEPAGE:
				String url1 = new JSONObject(data).optString("url", URL.URL_ONLINE_HOMEPAGE);
				// Only this homepage case records push landing time here; reportPushJumpTime does
				// nothing unless a positive launch time has been stored.
				reportPushJumpTime(url1);
				UrlLauncher.startPageOrPlugin(activity, url1, startBookShelf, false, 0);
				break;
			// Action 4 builds download info from the data string and hands it to the bookshelf
			// download helper.
			case 4:
				FileDownloadInfor download = SoftDownloadParser.parseInforFromData(data);
				startSoftDownload(activity, download);
				break;
			case 3:
				handleShelfPush(activity, data);
				break;
			case 5:
				// An empty or missing url becomes the market URL inside openMarketOrUrl.
				String httpUrl = new JSONObject(data).optString("url", "");
				openMarketOrUrl(activity, httpUrl);
				break;
			case 8:
				// Action 8 reads a nested "data" object: a non-empty url is opened first, and
				// then, if the outer "type" is 6, the book is opened at the given chapter or its
				// online detail page is shown.
				JSONObject jsonObject = new JSONObject(data);
				JSONObject jsonObjectData = jsonObject.optJSONObject("data");
				if (jsonObjectData != null) {
					String url2 = jsonObjectData.optString("url", "");
					if (!"".equals(url2)) {
						UrlLauncher.startWebWithDownload(activity, url2, false);
					}
					int type = jsonObject.optInt("type");
					if (type == 6) {
						int bookID = jsonObjectData.optInt("book_id");
						int chapterID = jsonObjectData.optInt("chapter_id");
						BookItem bookItem = DBAdapter.getInstance().queryBookID(bookID);
						if (bookItem != null) {
							LaunchTimeTracker.markPushLaunch(System.currentTimeMillis(), "push");
							// Landing time is reported only when a positive push launch time is
							// present after marking the launch.
							if (LaunchTimeTracker.pushLaunchTime > 0) {
								AnalyticsHelper.trackJumpToLandingPage("push", "readBook", System.currentTimeMillis() - LaunchTimeTracker.pushLaunchTime);
							}
							BookNavigator.openBookItem(bookItem, chapterID);
							ArrayMap<String, String> parama = new ArrayMap<>();
							parama.put("cli_res_type", "update_push");
							PluginRely.clickEvent(parama, true, null);
						} else {
							// A book missing from the local database is shown online instead: for
							// bookID 123 the URL is the detail prefix followed by "123", started
							// from the current activity rather than the passed one.
							String onlineUrl = URL.URL_BOOK_ONLINE_DETAIL + bookID;
							ActivityLauncher.startUrlActivity(PluginRely.getCurrActivity(), onlineUrl, null);
						}
					}
				}
				break;
		}
	}


	/**
	 * 按 type 分发书架 push
	 *
	 * @throws JSONException
	 */
	public static final void handleShelfPush(Activity activity, String shelfPushInfo) throws JSONException {
		// Types that neither switch lists, including the -1 used when "type" is absent, do
		// nothing.
		PushStartShelfInfo info = parseShelfPushInfo(shelfPushInfo);
		switch (info.mType) {
			case 3:
				clearBookUpdatePush();
				break;
			case 2:
				checkSoftUpdate(activity);
				break;
			case 4:
				insertPushBooks(activity, info.mAuto, info.mPushBookInfos);
				break;
			// Types not handled above go to this second switch; any type outside 9, 5, 6, 7 and 8
			// falls through silently.
			default:
				switch (info.mType) {
					case 9:
						openRecommendPage(activity);
						break;
					case 5:
						openPluginCenter(activity);
						break;
					case 6:
						openPlaceholder(activity);
						break;
					case 7:
						DeepLinkRouter.openPlaceholderTwo(activity);
						break;
					case 8:
						DeepLinkRouter.startCaptureScan(activity);
						break;
				}
				break;
		}
	}


	/**
	 * 对后台传过来的push做处理
	 *
	 * @throws JSONException
	 */
	public static final PushStartShelfInfo parseShelfPushInfo(String pushInfo) throws JSONException {
		// Empty or null input yields null instead of an info object.
		if (StringUtil.isEmptyNull(pushInfo))
			return null;

		PushStartShelfInfo info = new PushStartShelfInfo();
		JSONObject j = new JSONObject(pushInfo);
		// type and auto are read as strings and then parsed: absent keys give -1 and 0, empty
		// strings give the same defaults, and non-numeric text throws NumberFormatException.
		String typeStr = j.optString("type", "-1");
		String autoStr = j.optString("auto", "0");
		int auto = StringUtil.isEmptyNull(autoStr) ? 0 : Integer.parseInt(autoStr);
		int type = StringUtil.isEmptyNull(typeStr) ? -1 : Integer.parseInt(typeStr);
		JSONArray array = j.optJSONArray("books");
		// A missing "books" array yields an empty list, not null.
		int length = array == null ? 0 : array.length();
		ArrayList<PushBookInfo> pushBookInfos = new ArrayList<PushBookInfo>();
		for (int i = 0; i < length; i++) {
			PushBookInfo pushBookInfo = new PushBookInfo();
			JSONObject tmp = array.optJSONObject(i);
			pushBookInfo.name = tmp.optString("name", "");
			// For type 3 this "id" value is final. Other types overwrite it with the "&bid=" value
			// from the url and return to the "id" field only when that gives 0, e.g. url
			// "x?a=1&bid=42" gives 42 regardless of "id".
			pushBookInfo.bookId = Integer.valueOf(tmp.optString("id", "0"));

			// Type 3 payloads carry only a chapter name as the update text; all other types read
			// url, file name, "updateinfo" and the optional catalog block.
			if (type == 3) {
				pushBookInfo.updateInfo = tmp.optString("chapterName", "");
			} else {
				pushBookInfo.url = tmp.optString("url", "");
				pushBookInfo.fileName = tmp.optString("fileName", "");

				pushBookInfo.updateInfo = tmp.optString("updateinfo", "");
				pushBookInfo.bookId = parseBookId(pushBookInfo.url);
				JSONObject bookCatalogJ = tmp.optJSONObject("bookCatalog");
				if (bookCatalogJ != null) {
					JSONObject dataj = bookCatalogJ.optJSONObject("data");
					// resourceType is set whenever "bookCatalog" exists, while name, id and
					// version are set only when its nested "data" object also exists.
					pushBookInfo.resourceType = bookCatalogJ.optInt("type");
					if (dataj != null) {
						pushBookInfo.resourceName = dataj.optString("genreName");
						pushBookInfo.resourceId = dataj.optInt("genreId");
						pushBookInfo.resourceVersion = dataj.optInt("orderId");
					}
				}
				if (pushBookInfo.bookId == 0) {
					pushBookInfo.bookId = tmp.optInt("id", 0);
				}
			}
			pushBookInfos.add(pushBookInfo);
		}
		info.mAuto = auto;
		info.mType = type;
		info.mPushBookInfos = pushBookInfos;
		return info;
	}


	public static void reportPushJumpTime(String url) {
		if (LaunchTimeTracker.pushLaunchTime <= 0) {
			return;
		}
		// URLs beginning "page:" or "plugin:" are counted as native landings; every other URL,
		// empty included, is counted as html.
		if (!TextUtils.isEmpty(url) && (url.startsWith("page:") || url.startsWith("plugin:"))) {
			AnalyticsHelper.trackJumpToLandingPage("push", "native", System.currentTimeMillis() - LaunchTimeTracker.pushLaunchTime);
		} else {
			AnalyticsHelper.trackJumpToLandingPage("push", "html", System.currentTimeMillis() - LaunchTimeTracker.pushLaunchTime);
		}
	}

	public static void reportPushEvent(Bundle bundle) {
		// Kept in a try so that a failing analytics call cannot stop the push from being routed;
		// the error is only logged.
		try {
			AnalyticsHelper.trackPushJump(
					bundle.getString("pushId"),
					bundle.getString("title"),
					bundle.getString("subtitle"),
					bundle.getString("data"),
					bundle.getString("action")
			);
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	public static void showOfficePluginDialog() {
		// Without storage permission, the method returns before any prompt is shown.
		if (!PermissionUtils.checkStoragePermission(APP.getCurrActivity()))
			return;

		String msg = APP.getString(R.string.tanks_tip_confirm_download_office);
		APP.showDialog(APP.getString(R.string.install_office_plugin), msg,
				R.array.alert_btn_d, new IDefaultFooterListener() {

					@Override
					public void onEvent(int which, Object msg) {
						// Button 11 starts the office plugin install and logs 1; button 12 only
						// logs 0; any other value does nothing.
						if (which == 11) {
							Plugin.startPluginOffice(APP.getCurrActivity());
							BEvent.event("officePlugin.popin",1);
						}else {
							if(which==12){
								BEvent.event("officePlugin.popin",0);
							}
						}
					}
				}, null);
	}

	public static boolean checkPdfPlugin() {
		// Returns true only when storage permission is granted, the PDF plugin is installed, and
		// it is not an old version on a 64-bit CPU; every other false path except the permission
		// check shows an install dialog.
		if (!PermissionUtils.checkStoragePermission(APP.getCurrActivity()))
			return false;

		if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
			String msg = APP.getString(R.string.tanks_tip_confirm_download_pdf);
			APP.showDialog(APP.getString(R.string.install_pdf_plugin), msg,
					R.array.alert_btn_d, new IDefaultFooterListener() {

						@Override
						public void onEvent(int which, Object msg) {
							if (which == 11)
								Plugin.startPluginPDF(APP.getCurrActivity());
						}
					}, null);
			return false;
		} else {
			// A missing stored version reads as 0, which is below the minimum, so a 64-bit device
			// with no recorded version is always prompted.
			float pdfPluginVersion = SPHelperTemp.getInstance().getFloat(
					"pdf_new_plug_version", 0);
			if (pdfPluginVersion < PDF_PLUGIN_MIN_VERSION
					&& PluginUtil.is64Cpu()) {
				String msg = APP.getString(R.string.tip_confirm_update_pdf);
				APP.showDialog(APP.getString(R.string.install_pdf_plugin), msg,
						R.array.alert_btn_d, new IDefaultFooterListener() {

							@Override
							public void onEvent(int which, Object msg) {
								if (which == 11)
									Plugin.startPluginPDF(APP.getCurrActivity());
							}
						}, null);
				return false;
			}
		}
		return true;
	}

	public static final boolean shouldJumpFromClipboard(Context context) {
		// Read-only check that leaves the clipboard untouched, unlike consumeClipboardJump. Any
		// failure (no text, invalid Base64, non-JSON text, missing "Data" object) is swallowed and
		// returns false.
		try {
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = cm.getPrimaryClip();
			if (cd != null && cd.getItemCount() > 0) {
				String info = (String) cd.getItemAt(0).getText();
				info = new String(Base64.decode(info, Base64.DEFAULT));
				LOG.E("Chw", "jumpClipboard " + info);
				JSONObject j = new JSONObject(info);
				String action = j.optString("Action");
				String dataJson = j.optJSONObject("Data").optString("OpenType");
				if ("third_part_jump".equals(action)) {
					boolean onceTime = "once".equals(dataJson);
					if (onceTime) {
						// A "once" payload is accepted only when HAS_STARTED_APP is false; its
						// default of true means an unset flag counts as already started.
						return !SPHelper.getInstance().getBoolean("HAS_STARTED_APP", true);
					} else {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Takes the digits after the first "&bid=" up to the next '&', e.g. "a?x=1&bid=57&y=2" gives
	 * 57. A leading "?bid=" is not matched, and any parse failure is logged and gives 0.
	 */
	public static final int parseBookId(String url) {
		int bookID = 0;
		if (TextUtils.isEmpty(url))
			return 0;
		try {
			String tmp1 = "&bid=";
			int index1 = url.indexOf(tmp1);
			if (index1 != -1) {
				url = url.substring(index1 + tmp1.length());
				int idx = url.indexOf('&');
				// With idx of 0 (an empty value, as in "&bid=&y=2") the text is not cut, so
				// parsing "&y=2" fails and the result stays 0.
				if (idx > 0) {
					url = url.substring(0, idx);
				}
				bookID = Integer.parseInt(url);
			}
		} catch (Exception e) {
			LOG.e(e);
		}
		return bookID;
	}

	public static final boolean isPushIntent(Intent intent) {
		boolean result = false;
		// Returns false for a null intent or one without data; otherwise true for a scheme
		// SchemeHelper supports or for the two push prefixes, compared case-insensitively.
		if (intent != null && intent.getDataString() != null) {
			Uri uri = intent.getData();
			String uriString = intent.getDataString();
			if ((uri.getScheme() != null && SchemeHelper.isSchemeSupported(uri.getScheme()))
					|| uriString.toLowerCase().startsWith("three://push/getui")
					|| uriString.toLowerCase().startsWith("splash://url")) {
				result = true;
			}
		}

		return result;
	}

	public static final boolean consumeClipboardJump(Context context) {
		boolean result = false;
		try {
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = cm.getPrimaryClip();
			if (cd != null && cd.getItemCount() > 0) {
				String info = (String) cd.getItemAt(0).getText();
				String decoded = new String(Base64.decode(info, Base64.DEFAULT));
				LOG.E("Chw", "jumpClipboard " + decoded);
				JSONObject j = new JSONObject(decoded);
				String action = j.optString("Action");
				String dataJson = j.optJSONObject("Data").optString("OpenType");
				if ("third_part_jump".equals(action)) {
					// The clipboard is cleared as soon as the action matches, before the once-only
					// check, so a rejected once-only payload is still consumed.
					cm.setPrimaryClip(ClipData.newPlainText("label", ""));

					boolean onceTime = "once".equals(dataJson);
					if (onceTime) {
						boolean hasStart = SPHelper.getInstance().getBoolean("HAS_STARTED_APP", true);
						if (hasStart) {
							return false;
						}
					}
					// 传递的是剪切板中未解码的原始内容
					Intent intent = new Intent();
					intent.setData(Uri.parse("zhangyueireader://" + info));
					ZyLinkRouter.handleTorbedorScheme(null, intent);
					// result stays false when the action does not match or any step throws,
					// because the catch below swallows every exception.
					result = true;
				}

			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 处理启动 Intent 的跳转
	 */
	public static final void handleIntent(Activity activity, Intent intent) {
		// Any exception anywhere in routing is printed and swallowed, so a malformed intent never
		// crashes the launching activity.
		try {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// A badge jump is always routed as a homepage push whose data is the stored
				// badge's mPushData; if that data cannot be parsed into an item, the method
				// returns without jumping.
				boolean isBadge = extras.getBoolean("badge_jump", false);
				if (isBadge) {
					extras.putString("action", String.valueOf(ACTION_OPEN_HOMEPAGE));
					extras.putString("data", BadgeStore.getInstance().getPushBadgeData());
					PushItem item = PushParser.parsePushItem(BadgeStore.getInstance().getPushBadgeData());
					if (item != null) {
						extras.putString("data", item.mPushData);
					} else {
						return;
					}
					DeepLinkRouter.handlePushBundle(activity, extras);
					ArrayMap<String, String> params = new ArrayMap<>();
					params.put("action", "click");
					params.put("push_type", "reddot");
					params.put("push_id", item.mPushID);
					params.put("title", item.mPushTitle);
					params.put("subtitle", item.mPushContent);
					BEvent.pushEvent(params, false, null);
					// The badge is cleared and the widget reset only after the jump and the click
					// report, so a failure above leaves the badge in place.
					BadgeStore.getInstance().clearBadge();
					NubiaShortcut.clearWidgetIfSame(item.mPushID);
					return;
				}

			}

			Uri uri = intent.getData();
			// Shortcut intents are handled before URI routing; a null URI otherwise counts as a
			// plain cold launch.
			if (ShortcutHelper.handleShortcutIntent(activity, intent)) {
				return;
			}
			if (uri == null) {
				BEvent.repostColdLaunch("table", null);
				return;
			}
			String uriString = uri.toString();

			if (StringUtil.isEmptyNull(uriString)) {
				return;
			}

			String scheme = uri.getScheme();
			if (!TextUtils.isEmpty(scheme) && SchemeHelper.isSchemeSupported(scheme)) {
				SchemeHelper.handleScheme(uri, false);
			} else if (uriString.startsWith("local://CheckUpdateOnline")) {
				clearBookUpdatePush();
			} else if (uriString.startsWith("local://SoftUpdateCheck")) {
				checkSoftUpdate(activity);
			} else if (uriString.startsWith("local://SoftDown")) {
				FileDownloadInfor info = SoftDownloadParser.parseInfor(extras);
				startSoftDownload(activity, info);
			} else if (uriString.startsWith("local://SoftPage")) {
				String url = extras.getString("URL");
				if (StringUtil.isNullOrBlank(url))
					url = URL.URL_MARKET;
				openMarketOrUrl(activity, url);
			} else if (uriString.toLowerCase().startsWith("http")) { // http://
				openHttpUrl(activity, uriString);
			} else if (uriString.toLowerCase().startsWith("three://push/getui")) {
				String extral = "";
				String pushId = "";
				// cid is read before the extras check so the click report below still carries it
				// when extras are null.
				String cid = PushParser.getYunbaCid();
				if (extras != null) {
					cid = PushParser.getYunbaCid();
					pushId = extras.getString("pushId");
					extras.getString("pushType");
					extral = extras.getString("pushExtral");
					String action_type = extras.getString("vendorAction");
					String push_type = extras.getString("vendorPushType");
					String title = extras.getString("title");
					String subtitle = extras.getString("subtitle");
					String send_way = extras.getString("send_way");
					ArrayMap<String, String> params = new ArrayMap<>();
					params.put("push_id", pushId);
					params.put("push_type", push_type);
					params.put("action", action_type);
					params.put("title", title);
					params.put("subtitle", subtitle);
					if (!TextUtils.isEmpty(send_way))
						params.put("send_way", send_way);
					PushMessageManager.trackPushInfo(params);
					BadgeStore.getInstance().saveBadgeId(pushId);
					// The "pk" tag written into http jump URLs depends on which push platform is
					// stored under "EnablePlatformPush".
					boolean isYunbaPush = TextUtils.equals("yunba",
							SPHelper.getInstance().getString("EnablePlatformPush", null));
					try {
						String data = extras.getString("data");
						JSONObject jsonObject = new JSONObject(data);
						String jumpUrl = jsonObject.optString("url");
						// Only http jump URLs are rewritten; a parse failure is logged and the
						// original data is kept.
						if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.startsWith("http")) {
							jumpUrl = URL.replaceUrlParam(jumpUrl, "pk", isYunbaPush ? "client_push_yunba" : "client_push_umeng");
							jsonObject.put("url", jumpUrl);
							extras.putString("data", jsonObject.toString());
						}
					} catch (Exception e) {
						LOG.e(e);
					}
					// When the push supplies a "bid" value, it is used as the name of an extra
					// event carrying the push id and cid.
					String bidKey = extras.getString("bid");
					if (!TextUtils.isEmpty(bidKey)) {
						HashMap<String, String> bidArg = new HashMap<>();
						bidArg.put("pushid", pushId);
						bidArg.put("deviceId", cid);
						BEvent.event(bidKey, bidArg);
					}
				}
				PushMessageManager.getInstance().reportClick(pushId, extral, cid);
				handlePushBundle(activity, extras);
			} else if (uriString.toLowerCase().startsWith("splash://url")) {
				handlePushBundle(activity, extras);
			} else if (uriString.startsWith("local://LBS")) {
				if (extras != null && extras.containsKey("NaviIndex")) {
					int index = extras.getInt("NaviIndex", 0);
					String lbsUrl = extras.getString("Url");
					openLbsPage(activity, lbsUrl, index);
				}
			} else if (uriString.toLowerCase().startsWith("androidzhangyueireader")) {
				ZyLinkRouter.handleAndroidScheme(intent);
			} else if (uriString.toLowerCase().startsWith("zhangyueireader")) {
				ZyLinkRouter.handleTorbedorScheme(null, intent);
			} else if (uriString.toLowerCase().startsWith("local://download/notification")) {
				openDownloadManager(activity);
			} else if (uriString.startsWith("splash://welcome")) {
				dispatchPushAction(activity, extras);
			} else {

				// Anything not matched above is treated as a file: a "file" URI uses its path, a
				// sandboxed "content" URI is mapped to an internal path, other content is copied
				// into the duplicates directory, and two further resolvers are tried if the path
				// is still empty.
				String localPath = "";
				if ("file".equalsIgnoreCase(uri.getScheme())) {
					localPath = uri.getPath();
				} else if ("content".equalsIgnoreCase(uri.getScheme())) {
					if (PATH.isSandBox(uri.getPath())) {
						localPath = Util.parseInternalPath(uri);
					} else {
						localPath = Util.parseAndCopyUriFile(activity, uri,
								PATH.getDuplicatesDir().getCanonicalPath() + File.separator);
					}
				}
				if (TextUtils.isEmpty(localPath)) {
					localPath = Util.parseUriFile(activity, uri);
					if (TextUtils.isEmpty(localPath)) {
						localPath = Util.parseUriByFileProviderRoot(uri);
					}
				}
				String canonicalPath = TextUtils.isEmpty(localPath) ? localPath : new File(localPath).getCanonicalPath();
				String privateRoot = new File("/data/data/" + APP.getPackageName()).getCanonicalPath();
				// Silently drops raw paths containing "./" or "..", and canonical paths under the
				// app's private data directory that lack a "/books/" segment; a path under
				// ".../files/books/" is opened, one under ".../shared_prefs/" is not. An empty
				// path passes through and openLocalFile ignores it.
				if (!TextUtils.isEmpty(localPath) && (localPath.contains("./") || localPath.contains("..") ||
						(canonicalPath.startsWith(privateRoot) && !canonicalPath.contains("/books/")))) {
					return;
				} else {
					openLocalFile(activity, localPath);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Books already in the database are skipped. Catalog-type resources are inserted by id, files
	 * already on disk get a shelf record, and everything else is queued for download, starting at
	 * once when auto is 1 or the network type is 3.
	 */
	public static final void insertPushBooks(final Activity activity, int auto, ArrayList<PushBookInfo> pushBookInfos) {
		boolean isWifi = Device.getNetType() == 3;
		for (PushBookInfo info : pushBookInfos) {
			// 已经存在 则 跳过该书
			boolean isExistBook = DBAdapter.getInstance().queryBook(info.getFileBookPath()) != null;
			if (isExistBook) {
				continue;
			}
			try {
				if (BookUtils.isCatalogType(info.resourceType)) {
					BookUtils.insert(String.valueOf(info.bookId), 1, 1);
					continue;
				}
				boolean isExistFile = FILE.isExist(info.getFileBookPath());
				if (isExistFile) {
					BookItem bookItem = new BookItem();
					bookItem.mFile = info.getFileBookPath();
					bookItem.mName = FILE.getNameNoPostfix(bookItem.mFile);
					bookItem.mCoverPath = PATH.getCoverPathName(bookItem.mFile);
					bookItem.mBookID = info.bookId;
					bookItem.mDownStatus = 0;
					bookItem.mReadTime = System.currentTimeMillis();
					bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
					bookItem.mType = 9;
					bookItem.mDownTotalSize = 0;
					DBAdapter.getInstance().insertBook(bookItem);
					continue;
				}
			} catch (Exception e) {

			}
			HashMap<String, Object> paramMap = new HashMap<>();
			paramMap.put("getDRMAuth", false);
			paramMap.put("bookVersion", 0);
			paramMap.put("resourceName", info.resourceName);//资源名
			paramMap.put("resourceId", info.resourceId);//资源id
			paramMap.put("resourceType", info.resourceType);//资源类型
			paramMap.put("resourceVersion", info.resourceVersion);//资源版本
			DownloadManager.getInstance().addDownloadTask(info.bookId,
					info.getFileBookPath(), 0, info.url,
					(auto == 1 || isWifi), paramMap);
		}
		// Message 3004 is sent once after the loop, even when the list is empty or every book was
		// skipped.
		Message msg = new Message();
		msg.what = 3004;
		APP.sendMessage(msg);
	}

	/**
	 * Mirrors insertPushBooks for entries from parseDownloadBooks, whose fields hold the book id
	 * in fileSize, resource type in progress, resource id in status, name in description and
	 * version in type; downloads here always start at once.
	 */
	public static final void insertDownloadBooks(final Activity activity, ArrayList<PushDownloadBook> downLoadInfos) {

		for (PushDownloadBook info : downLoadInfos) {
			String filePath = info.getDefaultSavePath();
			// 已经存在 则 跳过该书
			boolean isExistBook = DBAdapter.getInstance().queryBook(filePath) != null;
			if (isExistBook) {
				continue;
			}
			try {
				if (BookUtils.isCatalogType(info.progress)) {
					BookUtils.insert(String.valueOf(info.fileSize), 1, 1);
					continue;
				}
				boolean isExistFile = FILE.isExist(filePath);
				if (isExistFile) {
					BookItem bookItem = new BookItem();
					bookItem.mFile = filePath;
					bookItem.mName = FILE.getNameNoPostfix(filePath);
					bookItem.mCoverPath = PATH.getCoverPathName(filePath);
					bookItem.mBookID = info.fileSize;
					bookItem.mDownStatus = 0;
					bookItem.mReadTime = System.currentTimeMillis();
					bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
					bookItem.mType = 9;
					bookItem.mDownTotalSize = 0;
					DBAdapter.getInstance().insertBook(bookItem);
					continue;
				}
			} catch (Exception e) {

			}
			HashMap<String, Object> paramMap = new HashMap<>();
			paramMap.put("getDRMAuth", false);
			paramMap.put("bookVersion", 0);
			paramMap.put("resourceName", info.description);//资源名
			paramMap.put("resourceId", info.status);//资源id
			paramMap.put("resourceType", info.progress);//资源类型
			paramMap.put("resourceVersion", info.type);//资源版本
			DownloadManager.getInstance().addDownloadTask(info.fileSize,
					filePath, 0, info.url,
					true, paramMap);
		}
		Message msg = new Message();
		msg.what = 3004;
		APP.sendMessage(msg);
	}

	public static final void openMarketOrUrl(Activity activity, String url) {
		if (StringUtil.isEmptyNull(url))
			url = URL.URL_MARKET;
		UrlLauncher.startWebWithDownload(activity, url, true);
	}

	public static final void openPlaceholder(Activity activity) {
	}

	public static final void openPlaceholderAlt(Activity activity) {
	}

	public static final void openLbsPage(Activity activity, String url, int index) {
	}

	public static final void openBookListChannel(Activity activity) {
		activity.startActivity(new Intent(activity, ActivityBookListChannel.class));
		Util.overridePendingTransition(activity, R.anim.push_left_in,
				R.anim.push_left_out);
	}

	public static final void openHttpUrl(Activity activity, String url) {
		UrlLauncher.startOnlineShelf(activity, url, false);
	}

	/**
	 * Resets the stored book-update push list and count, cancels notification -1000, and stops,
	 * then refreshes, listen-book update requests.
	 */
	public static final void clearBookUpdatePush() {
		SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", "");
		SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", 0);
		PushMessageManager.getInstance().cancelPushNotify(-1000);
		ListenBookUpdateManager.getInstance().setCanRequestListenBookUpdate(false);
		ListenBookUpdateManager.getInstance().refreshListenUpdate();
	}

	public static final void checkSoftUpdate(final Activity activity) {
		RecordHelper.checkUpdate();
	}

	public static final void openRecommendPage(Activity activity) {
		CloudLoginHelper.openCloudFragmentOrLogin(activity);
	}

	public static final void startSoftDownload(Activity activity, FileDownloadInfor infor) {
		SignBookshelfHelper.startDownload(activity, infor);
	}

	public static final void openDownloadManager(Activity activity) {
		Plugin.startDownload(activity, null);
	}

	public static final void finishActivity(Activity activity) {
		activity.finish();
	}

	/**
	 * Returns without action for an empty path, missing storage permission or a file that does not
	 * exist; otherwise the reader activity is chosen from the file type and started with request
	 * code 6.
	 */
	public static final void openLocalFile(Activity activity, String localPath) {
		if (StringUtil.isEmptyNull(localPath))
			return;
		if (!PermissionUtils.checkStoragePermission(activity))
			return;
		if (FILE.isExist(localPath)) {
			FileItem fileItem = new FileItem(new File(localPath));
			Class<?> spreadActivityClass = null;
			if (fileItem.isHTML() || fileItem.isCHM()) {
				spreadActivityClass = Activity_BookBrowser_HTML.class;
			} else if (fileItem.isPDF()) {
				// The PDF reader class is loaded by name from the application class loader after
				// the latest plugin version is loaded; any failure is logged and nothing opens.
				if (checkPdfPlugin()) {
					try {
						PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
						String class_name = "com.torbedor.iReader.PDF2.ui.ActivityPDF2";
						Class<?> pdfClass = IreaderApplication.getInstance().getClassLoader().loadClass(class_name);
						spreadActivityClass = pdfClass;
						ShortcutHelper.updateOrAddReaderShortcut(APP.getAppContext(), fileItem.getFullPath(), fileItem.getName());
					} catch (Throwable e) {
						LOG.e(e);
						return;
					}
				} else {
					// the plugin prompt is up; there is no reader to start yet
					return;
				}
			} else if (fileItem.isOffice()) {
				// Office files never reach the book reader: either the install dialog is shown or
				// the file is handed to LogPrinter.printFile with mode 4.
				if (!PluginFactory.createPlugin("plugin_office").isInstall(0, false)) {
					showOfficePluginDialog();
				} else {
					LogPrinter.printFile(fileItem.mFile.getAbsolutePath(), 4);
				}
				return;
			} else if (fileItem.isHWN()) {
				ActivityBookBrowserNotebook.openNotebook(activity, fileItem.getFullPath());
				return;
			} else if (fileItem.isEpub()) {
				// Epubs that handleSpecialEpub claims return here; the rest open in the text
				// reader.
				boolean isPass = BookUtils.handleSpecialEpub(fileItem.getFullPath());
				if (isPass) {
					return;
				}
				spreadActivityClass = Activity_BookBrowser_TXT.class;
			} else {
				spreadActivityClass = Activity_BookBrowser_TXT.class;
			}
			BookNavigator.openBookForResultWith(activity, fileItem.getFullPath(), 6, spreadActivityClass);
		}
	}

	public static final void openBrowserUrl(Activity activity, String url) {
		BrowserUtil.openUrl(activity, url);
	}

	public static final void openPluginCenter(Activity activity) {
		Plugin.startPlugin(activity, null);
	}

	public static final void openPlaceholderTwo(Activity activity) {
	}

	public static final void startCaptureScan(Activity activity) {
		// In multi-window mode only a toast is shown; otherwise scanning starts for result
		// CODE_SCAN_BOOK, and any start failure is passed to the crash handler rather than thrown.
		if (APP.isInMultiWindowMode) {
			APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setClass(activity, CaptureActivity.class);
			activity.startActivityForResult(intent, CODE.CODE_SCAN_BOOK);
			Util.overridePendingTransition(activity, R.anim.push_left_in,
					R.anim.push_left_out);
		} catch (Throwable throwable) {
			CrashHandler.throwCustomCrash(throwable);
		}
	}

	public static void startCaptureScanFromFragment(Fragment fragment) {
		// Unlike startCaptureScan, this variant requests no result, sets no transition and has no
		// try block.
		if (APP.isInMultiWindowMode) {
			APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
			return;
		}
		fragment.startActivity(new Intent(APP.getAppContext(), CaptureActivity.class));
	}

	/**
	 * 对后台传过来的push做处理
	 *
	 * @throws JSONException
	 */
	public static final ArrayList<PushDownloadBook> parseDownloadBooks(String str) throws JSONException {
		// Empty input yields null. Each entry must have id, name, url and fileName, or getString
		// throws JSONException and aborts the whole parse; entries failing isValid are dropped.
		if (StringUtil.isEmptyNull(str))
			return null;
		JSONArray array = new JSONArray(str);
		ArrayList<PushDownloadBook> downLoadInfos = new ArrayList<PushDownloadBook>();

		for (int i = 0, count = array.length(); i < count; i++) {
			JSONObject j = array.getJSONObject(i);
			if (j != null) {
				PushDownloadBook downloadInfo = new PushDownloadBook();
				downloadInfo.fileSize = Integer.parseInt(j.getString("id"));
				downloadInfo.bookName = j.getString("name");
				downloadInfo.url = j.getString("url");
				downloadInfo.fileName = j.getString("fileName");
				JSONObject bookCatalogJ = j.optJSONObject("bookCatalog");
				if (bookCatalogJ != null) {
					downloadInfo.progress = bookCatalogJ.optInt("type");
					JSONObject dataJ = bookCatalogJ.optJSONObject("data");
					if (dataJ != null) {
						downloadInfo.status = dataJ.optInt("genreId");//资源ID
						downloadInfo.description = dataJ.optString("genreName");//资源名称
						downloadInfo.type = dataJ.optInt("orderId");//资源版本
					}
				}

				if (downloadInfo.isValid())
					downLoadInfos.add(downloadInfo);
			}
		}

		return downLoadInfos;

	}


}
