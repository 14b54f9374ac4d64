package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.EntranceLauncher;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * Carries out the commands that web pages send through JavascriptAction.do_command, grouped by
 * subject: book (shelf and download), account, client (app features) and fee.
 * Payment is not rebuilt, so fee commands only tell the user it is unavailable.
 */
public final class BookshelfController {
    private static final String TAG = "BookshelfController";

    public static final BookCommands INSTANCE = new BookCommands();
    public static final BookCommands instance = INSTANCE;
    public static final BookCommands controller = INSTANCE;
    public static final BookCommands book = INSTANCE;
    public static final AccountCommands account = new AccountCommands();
    public static final ClientCommands client = new ClientCommands();
    public static final FeeCommands fee = new FeeCommands();

    private BookshelfController() {
    }

    /** {"Url": ..., "Title": ...}: opens a page of the server, inside the app. */
    public static void jumpClient(Activity activity, WebView webView, JSONObject jo) {
        if (jo == null) return;
        String url = firstOf(jo, "Url", "url");
        if (url.length() > 0) {
            EntranceLauncher.openUrl(url, firstOf(jo, "Title", "title"), false);
        }
    }

    /** Location-based offers are not supported; the command is only logged. */
    public static void handleGeofence(JSONObject jo) {
        LOG.D(TAG, "handleGeofence " + jo);
    }

    static String firstOf(JSONObject jo, String... keys) {
        for (String key : keys) {
            String value = jo.optString(key, "");
            if (value.length() > 0) return value;
        }
        return "";
    }

    /** The book described by a command: {"Data": {"BookId"|"bookId", "BookName"|"bookName", ...}}. */
    static BookItem toBookItem(JSONObject cmd) {
        if (cmd == null) return null;
        JSONObject data = cmd.optJSONObject("Data");
        if (data == null) data = cmd;
        int id = data.optInt("BookId", data.optInt("bookId", data.optInt("id", 0)));
        if (id <= 0) return null;
        BookItem item = new BookItem();
        item.mBookID = id;
        item.mName = firstOf(data, "BookName", "bookName", "name");
        item.mAuthor = firstOf(data, "Author", "author");
        item.mCoverPath = firstOf(data, "PicUrl", "cover", "pic");
        return item;
    }

    public static class BookCommands {

        /** Puts the book on the shelf unless it is already there. */
        public void addBook(BookItem item) {
            if (item == null) return;
            DBAdapter db = DBAdapter.getInstance();
            if (!db.queryBookIDIsExist(item.mBookID)) {
                db.insertBook(item);
            }
        }

        public void addBookFromJson(JSONObject cmd, boolean a, boolean b, boolean c) {
            addBook(toBookItem(cmd));
        }

        public void handleCommand(JSONObject cmd, boolean a, boolean b, boolean c) {
            addBookFromJson(cmd, a, b, c);
        }

        public void handleCloudBook(JSONObject cmd, boolean a, boolean b, boolean c) {
            addBookFromJson(cmd, a, b, c);
        }

        public void openBook(JSONObject cmd, boolean a, boolean b, boolean c) {
            addBookFromJson(cmd, a, b, c);
        }

        public void download(JSONObject cmd, boolean a, boolean b) {
            addBookFromJson(cmd, a, b, false);
        }

        public void sendBook(JSONObject cmd) {
            addBookFromJson(cmd, false, false, false);
        }

        public void onlineReader(JSONObject cmd) {
            addBookFromJson(cmd, false, false, false);
        }

        public void readNow(JSONObject cmd) {
            addBookFromJson(cmd, false, false, false);
        }

        public void chapPackDownload(JSONObject cmd) {
            addBookFromJson(cmd, false, false, false);
        }

        public void batchDownload(JSONObject cmd) {
            LOG.D(TAG, "batchDownload " + cmd);
        }

        public void batchSimilarDownload(JSONObject cmd) {
            LOG.D(TAG, "batchSimilarDownload " + cmd);
        }

        public void toCartoonChapter(JSONObject cmd) {
            addBookFromJson(cmd, false, false, false);
        }

        public void toCartoonChapterDownload(JSONObject cmd) {
            addBookFromJson(cmd, false, false, false);
        }
    }

    public static class AccountCommands {

        /** The page hands over a token (or {"token", "expire"}) after signing in. */
        public void setToken(JSONObject cmd) {
            if (cmd == null) return;
            JSONObject data = cmd.optJSONObject("Data");
            Account.getInstance().updateToken((data != null ? data : cmd).toString(), false);
        }

        public void author(Activity activity, JSONObject jo) {
            openLogin(activity);
        }

        public void modifyPassword(Activity activity, JSONObject jo) {
            openLogin(activity);
        }

        public void bindPhone(Activity activity, JSONObject jo) {
            openLogin(activity);
        }

        public void bindPhoneNum(JSONObject jo) {
            openLogin(APP.getCurrActivity());
        }

        public void autoRegister(JSONObject jo) {
            LOG.D(TAG, "autoRegister " + jo);
        }

        public void clearSdkOauth(JSONObject jo) {
            LOG.D(TAG, "clearSdkOauth " + jo);
        }

        private void openLogin(Activity activity) {
            if (activity != null) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        }
    }

    public static class ClientCommands {

        /** Opens the app's page in a market, or downloads the apk when no market takes it. */
        public void switchAppDownload(Activity activity, String pname, String apkUrl) {
            if (activity == null) return;
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname)));
            } catch (Exception e) {
                if (apkUrl != null && apkUrl.length() > 0) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                }
            }
        }

        public void openGameCenter(Activity activity, JSONObject jo) {
            jumpClient(activity, null, jo == null ? null : (jo.optJSONObject("Data") != null ? jo.optJSONObject("Data") : jo));
        }

        public void openFullScreenWeb(Activity activity, JSONObject jo) {
            openGameCenter(activity, jo);
        }

        public void scanCode(JSONObject jo) {
            LOG.D(TAG, "scanCode " + jo);
        }

        public void netWorkCheck(WebView webView) {
            LOG.D(TAG, "netWorkCheck");
        }

        public void addSoft(Activity activity, WebView webView, String actionName, JSONObject jo) {
            LOG.D(TAG, "addSoft " + actionName);
        }
    }

    public static class FeeCommands {

        public void recharge(JSONObject jo) {
            unavailable();
        }

        public void order(JSONObject jo) {
            unavailable();
        }

        public void readGroupOrder(JSONObject jo) {
            unavailable();
        }

        private void unavailable() {
            APP.showToast("支付功能暂不可用");
        }
    }
}
