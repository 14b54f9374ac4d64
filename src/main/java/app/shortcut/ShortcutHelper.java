/*
 * Keeps a launcher "continue reading" shortcut in step with the last book read, and turns shortcut
 * taps back into in-app navigation. Every shortcut operation is a Bundle of package name, activity
 * class and a forcetouch_action, sent through callShortcutProvider to one ContentProvider method;
 * the same path is used to query which shortcut ids exist. setContinueReadShortcut queries first,
 * then adds or updates the entry, then enables or disables it. It records the last path and
 * message in SPHelperTemp so an unchanged request can be skipped. handleShortcutIntent decodes the
 * three shortcut actions into search, sign-in or reading screens, and getBookName derives a
 * display title from a file path.
 */
package app.shortcut;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.EntranceLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonNavigator;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.dync.DynamicPluginLoader;
import com.torbedor.iReader.sign.SignData;
import com.torbedor.iReader.sign.SignManager;
import com.torbedor.iReader.sign.SignUserInfo;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;

import java.io.File;
import java.util.ArrayList;

import provider.ShortcutProvider;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShortcutHelper {

    /**
     * Sent as forcetouch_rank in every add or update bundle that buildContinueReadBundle builds.
     */
    private static final int RANK_CONTINUE_READ = 4;

	/**
	 * In the shown code this is used only as the log tag in callShortcutProvider; the shortcutId
	 * parameters of other methods shadow it.
	 */
	static String shortcutId = "shortcut_nubia";

	/**
	 * 刷新继续阅读快捷键，保持和最新设置一致
	 */
	public static void refreshContinueReadShortcut(Context context) {

		// Reads the values last stored by addContinueReadShortcut or updateContinueReadShortcut,
		// falling back to "nobook" and the no-book message. These are the same defaults
		// setContinueReadShortcut reads back, so if the shortcut already exists and nothing was
		// stored, the call stops after the query.
		String shortcutName = SPHelperTemp.getInstance().getString("shortcut_read_book_path", "nobook");
		String bookName = SPHelperTemp.getInstance().getString("shortcut_read_book_name", APP.getString(R.string.continue_read_nobook));

		setContinueReadShortcut(context, shortcutName, bookName);
	}

	/**
	 * 设置继续阅读快捷操作
	 *
	 * @param bookPath 快捷操作要显示的书籍路径
	 * @param shortcutMsg 快捷操作描述
	 */
	public static void setContinueReadShortcut(Context context, String bookPath, String shortcutMsg) {

		// A null list, from a failed or empty provider call, is treated like a missing shortcut
		// and leads to an add.
		ArrayList<String> shortcutIds = queryForceTouchShortcutIds(context);
		if (shortcutIds != null && shortcutIds.contains("continue_reader")) {//更新或不做操作
            String currentShortcutName = SPHelperTemp.getInstance().getString("shortcut_read_book_path", "nobook");
            String currentBookName = SPHelperTemp.getInstance().getString("shortcut_read_book_name", APP.getString(R.string.continue_read_nobook));

            // Skips both the update and the enable/disable step when the path and message match
            // what was last stored, so repeating the same book costs only the query.
            if (currentShortcutName.equals(bookPath) && currentBookName.equals(shortcutMsg)) {
                return;
            }

            updateContinueReadShortcut(context, bookPath, shortcutMsg);
		}else {

            addContinueReadShortcut(context, bookPath, shortcutMsg);
        }

        // Runs after either branch, even if add or update returned early on an empty argument;
        // only the exact path "nobook" disables the shortcut.
        updateContinueReadShortcutState(context, bookPath);
	}

	/**
	 * 隐藏全部快捷键
	 */
	public static void hideForceTouchShortcuts(Context context) {
		// Hide and display send only the action, with no forcetouch_id.
		Bundle extras = new Bundle();
		extras.putString("packageName", context.getPackageName());
		extras.putString("className", WelcomeActivity.class.getName());
		extras.putString("forcetouch_action", "hide");
		callShortcutProvider(context, extras);
	}

	/**
	 * 开启单个快捷键
	 */
	public static void enableForceTouchShortcut(Context context, String shortcutId) {
		Bundle extras = new Bundle();
		extras.putString("packageName", context.getPackageName());
		extras.putString("className", WelcomeActivity.class.getName());
		extras.putString("forcetouch_action", "enable");
		// A single id goes under forcetouch_id; the array variants use forcetouch_ids instead.
		extras.putString("forcetouch_id", shortcutId);
		callShortcutProvider(context, extras);
	}

	/**
	 * 开启多个快捷键
	 */
	public static void enableForceTouchShortcuts(Context context, String[] shortcutIds) {
		Bundle extras = new Bundle();
		extras.putString("packageName", context.getPackageName());
		extras.putString("className", WelcomeActivity.class.getName());
		extras.putString("forcetouch_action", "enable");
		extras.putStringArray("forcetouch_ids", shortcutIds);
		callShortcutProvider(context, extras);
	}

	/**
	 * 展示快捷键
	 */
	public static void displayForceTouchShortcuts(Context context) {
		Bundle extras = new Bundle();
		extras.putString("packageName", context.getPackageName());
		extras.putString("className", WelcomeActivity.class.getName());
		extras.putString("forcetouch_action", "display");
		callShortcutProvider(context, extras);
	}

	/**
	 * 移除单个快捷键
	 */
	public static void disableForceTouchShortcut(Context context, String shortcutId) {
		Bundle extras = new Bundle();
		extras.putString("packageName", context.getPackageName());
		extras.putString("className", WelcomeActivity.class.getName());
		extras.putString("forcetouch_action", "disable");
		extras.putString("forcetouch_id", shortcutId);
		callShortcutProvider(context, extras);
	}

	/**
	 * 移除多个快捷键
	 */
	public static void disableForceTouchShortcuts(Context context, String[] shortcutIds) {
		Bundle extras = new Bundle();
		extras.putString("packageName", "com.vellelor.iReaderNubia");
		extras.putString("className", WelcomeActivity.class.getName());
		extras.putString("forcetouch_action", "disable");
		extras.putStringArray("forcetouch_ids", shortcutIds);
		callShortcutProvider(context, extras);
	}

	/**
	 * 处理ShortCut的Intent请求，返回true，证明已经处理
	 */
	public static boolean handleShortcutIntent(Activity context, Intent i) {

		// Set for any of the three shortcut actions; the read branch can still return false early
		// on a bad BookPathKey.
		boolean handled = false;

		String action = i.getAction();

		if (isNubiaShortcutIntent(i)) {
			handled = true;
		}

		if (TextUtils.equals("com.dradaria.ireader.shortcut.search", action)) {
			// The keyword extra may be absent; it is passed on as is, null included.
			String keyWord = i.getStringExtra("SearchKeyWord");
			PluginFactory.launchSearchPluginWhitOutAnimation(context, keyWord, 1);
		} else if (TextUtils.equals("com.dradaria.ireader.shortcut.sign", action)) {

            String userName = SignUserInfo.getUserName();
            String userId = SignUserInfo.getUserId();

            // Sign data is looked up for the current user and handed to SignManager before its
            // button URL is chosen.
            SignData data = DBAdapter.getInstance().querySignData(userId, userName);

            SignManager.updateSignData(data);

            // Uses the stored button URL when sign data exists and has one, otherwise the default
            // sign jump URL; either way appendURLParam is applied.
            String url = URL.appendURLParam(data != null && !TextUtils.isEmpty(data.buttonUrl) ? data.buttonUrl : URL.URL_SIGN_JUMP_DEFAULT);
			EntranceLauncher.openUrl(url, "", false);
		}else if (TextUtils.equals("com.dradaria.ireader.shortcut.read", action)) {
			String bookPath = i.getStringExtra("BookPathKey");
			// Only values starting with "BookPath" are accepted; anything else returns false even
			// for a recognized action. Example: "BookPath#2#1#35#0" splits into five fields,
			// giving reqType 2, bookId 1, chapterId 35 and pageId 0.
			if (TextUtils.isEmpty(bookPath) || !bookPath.startsWith("BookPath")) {
				return false;
			}

			String[] pathInfo = null;
			// Example: "BookPath#26#88" gives reqType 26 and albumId 88. A reading entry needs
			// five fields, and a shorter string throws ArrayIndexOutOfBoundsException, which the
			// catch below turns into a toast. Intents built from a plain file path carry it as
			// data, not as BookPathKey, so they stop at the check above.
			pathInfo = bookPath.split("#");
			if (pathInfo != null) {
				try {
					final int reqType = Integer.parseInt(pathInfo[1]);
					if (reqType == 26 || reqType == 27) {
						int albumId = Integer.parseInt(pathInfo[2]);
						Intent intent = new Intent(context, ClubPlayerActivity.class);
						intent.putExtra("reqType", reqType);
						intent.putExtra("albumId", albumId);
						intent.putExtra("plugin_version", 0);
						// The album opens through the dynamic plugin loader; the Intent only
						// gathers reqType, albumId and plugin_version as extras for the fragment.
						DynamicPluginLoader.startFragment(context, DynamicPluginLoader.getPluginPath("pluginwebdiff_bookstore") + "/ClubPlayerFragment", intent.getExtras());//调用插件
					} else if (2 == reqType) {
						int bookId = Integer.parseInt(pathInfo[2]);
						int chapterId = Integer.parseInt(pathInfo[3]);
						int pageId = Integer.parseInt(pathInfo[4]);
						CartoonNavigator.open(bookId, chapterId, pageId);
					} else {
						// Any other reqType is not handled here and just shows the no-book
						// message.
						APP.showToast(R.string.continue_read_nobook);
					}
				} catch (Exception e) {
					e.printStackTrace();
					APP.showToast(R.string.continue_read_nobook);
					// A malformed number or a missing field still counts as handled, after the
					// no-book toast.
					return true;
				}
			}
		}

		return handled;
	}

	/**
	 * 添加继续阅读快捷操作
	 */
	private static void addContinueReadShortcut(Context context, String bookPath, String shortcutMsg) {
		// An empty path or message leaves both the provider and the stored values untouched.
		if (TextUtils.isEmpty(bookPath) || TextUtils.isEmpty(shortcutMsg)) {
			return;
		}

        Bundle extras = buildContinueReadBundle(context, "add", "continue_reader", bookPath, shortcutMsg);
        if (extras == null) {
            return;
        }
		// The stored values are written after the call whether or not the provider accepted it,
		// because callShortcutProvider swallows failures.
		callShortcutProvider(context, extras);

		SPHelperTemp.getInstance().setString("shortcut_read_book_path", bookPath);
		SPHelperTemp.getInstance().setString("shortcut_read_book_name", shortcutMsg);
	}


    /**
     * 更新继续阅读快捷操作
     */
    private static void updateContinueReadShortcut(Context context, String bookPath, String shortcutMsg) {
        if (TextUtils.isEmpty(bookPath) || TextUtils.isEmpty(shortcutMsg)) {
            return;
        }

        // Same as the add path except for the "update" action; setContinueReadShortcut chooses
        // between them by whether the query listed continue_reader.
        Bundle extras = buildContinueReadBundle(context, "update", "continue_reader", bookPath, shortcutMsg);
        if (extras == null) {
            return;
        }
        callShortcutProvider(context, extras);

        SPHelperTemp.getInstance().setString("shortcut_read_book_path", bookPath);
        SPHelperTemp.getInstance().setString("shortcut_read_book_name", shortcutMsg);
    }

    /**
     * enable 和 disable 收口在这个方法里
     */
    private static void updateContinueReadShortcutState(Context context, String bookPath) {
        // Only the literal "nobook" disables; an empty or null path enables the shortcut.
        if ("nobook".equals(bookPath)) {

            disableForceTouchShortcut(context, "continue_reader");
        } else {

            enableForceTouchShortcut(context, "continue_reader");
        }
    }

    @Nullable
    private static ArrayList<String> queryForceTouchShortcutIds(Context context) {

        Bundle extras = new Bundle();
        extras.putString("packageName", "com.vellelor.iReaderNubia");
        extras.putString("className", WelcomeActivity.class.getName());
        extras.putString("forcetouch_action", "query");

        // On a reply, its shortcut_ids list is returned as is; a null reply yields null.
        Bundle bundle = callShortcutProvider(context, extras);
        if(bundle != null) {
            return bundle.getStringArrayList("shortcut_ids");
        }

        return null;
    }

    @Nullable
    private static Bundle buildContinueReadBundle(Context context, String forceTouchAction, String shortcutId, String path, String msg) {

        // Only continue_reader is built here; any other id or an empty path returns null, which
        // both callers treat as nothing to send.
        if (!"continue_reader".equals(shortcutId) || TextUtils.isEmpty(path)) {
            return null;
        }

        Intent openAppIntent = new Intent("android.intent.action.MAIN");
        // setAction replaces the MAIN action given to the constructor, so the shortcut carries the
        // read action that handleShortcutIntent checks.
        openAppIntent.setAction("com.dradaria.ireader.shortcut.read");
        openAppIntent.setClassName(context.getPackageName(), WelcomeActivity.class.getName());
        openAppIntent.putExtra("ShortcutId", shortcutId);
        // 以 BookPath# 开头的路径作为参数传递，否则作为文件 Uri 传递
        if (path.startsWith("BookPath#")) {

            openAppIntent.putExtra("BookPathKey", path);
        } else {

            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            openAppIntent.setData(uri);
        }

        Bundle extras = new Bundle();
        extras.putString("packageName", "com.vellelor.iReaderNubia");
        extras.putString("className", WelcomeActivity.class.getName());
        extras.putString("forcetouch_action", forceTouchAction);
        extras.putString("forcetouch_id", shortcutId);
        // The icon is decoded anew on each build and sent as a Parcelable Bitmap alongside the
        // launch intent.
        Bitmap bitmapIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_shortcut_recent);
        extras.putParcelable("forcetouch_icon", bitmapIcon);
        extras.putParcelable("forcetouch_intent", openAppIntent);
        extras.putString("forcetouch_msg", msg);
        extras.putInt("forcetouch_rank", RANK_CONTINUE_READ);

        return extras;
    }

	/**
	 * 通过 ContentProvider 调用快捷键接口
	 */
	private static Bundle callShortcutProvider(Context context, Bundle extras) {
		Bundle bundle = null;
		// Logs every request, including the whole extras Bundle, before the call.
		Log.i(shortcutId, "uri:" + ShortcutProvider.URI + ",method:forceTouchShortcut,extras：" + extras.toString());
		try {
			// Any exception from the resolver is printed and leaves the result null, so callers
			// see the same outcome as an empty reply.
			bundle = context.getContentResolver().call(ShortcutProvider.URI, "forceTouchShortcut", null, extras);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bundle;
	}

	public static boolean isNubiaShortcutIntent(Intent intent) {
		// A null intent is never a shortcut; otherwise only the search, sign and read actions
		// count.
		if(intent == null)
			return false;

		String action = intent.getAction();
		if ("com.dradaria.ireader.shortcut.search".equals(action) || "com.dradaria.ireader.shortcut.sign".equals(action) || "com.dradaria.ireader.shortcut.read".equals(action)) {
			return true;
		}

		return false;
	}

	public static String getBookName(String filePath) {
		// filePath must not be null. Example: "/books/《Title》v2.txt" loses the folder to give
		// "《Title》v2.txt", then the extension to give "《Title》v2", and extractBookTitle returns
		// "Title".
		int pos = filePath.lastIndexOf('/');

		if (-1 != pos)
			filePath = filePath.substring(pos + 1, filePath.length());

		// Only the last dot is cut, so "a.b.txt" keeps "a.b"; a name with no dot is kept whole.
		pos = filePath.lastIndexOf(".");
		if (-1 != pos)
			filePath = filePath.substring(0, pos);

		return extractBookTitle(filePath);
	}

	private static String extractBookTitle(final String bookName) {
		String btitle = bookName;
		// Takes the text between the first 《 and the last 》; if either is missing or they are out
		// of order, as in "》x《", the name comes back unchanged.
		int p0 = btitle.indexOf("《");
		int p1 = btitle.lastIndexOf("》");
		if (p0 == -1 || p1 == -1 || p0 >= p1 || p0 + 1 > btitle.length()) {
			return bookName;
		} else {
			return btitle.substring(p0 + 1, p1);
		}
	}
}
