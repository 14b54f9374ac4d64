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
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.fee.FeeAction;
import com.torbedor.iReader.core.fee.FeeMessageAction;
import com.torbedor.iReader.core.fee.FeePayecoAction;
import com.torbedor.iReader.core.fee.FeeQqPayAction;
import com.torbedor.iReader.core.fee.FeeSmsAction;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.thirdAuthor.PaySignHelper;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.vellelor.iReaderFree.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carries out the commands that web pages send through JavascriptAction.do_command, grouped by
 * subject: book (shelf, download and reading), account, client (app features) and fee.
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

    /** Nothing in the app serves location-based offers (no location service); the command is only logged. */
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

        /**
         * A shelf entry with a book file (Data.DownloadInfo) is downloaded, for the reader waiting
         * for it (FragmentResetRunnable); otherwise the book is read online.
         */
        public void openBook(JSONObject cmd, boolean a, boolean b, boolean c) {
            if (cmd != null && !downloadFile(cmd.optJSONObject("Data") != null ? cmd.optJSONObject("Data") : cmd)) {
                readOnline(cmd);
            }
        }

        /** A book file ready for download (Data.DownloadInfo, see BookDownloadInfo) is downloaded onto the shelf. */
        public void download(JSONObject cmd, boolean a, boolean b) {
            if (!downloadFile(cmd == null ? null : cmd.optJSONObject("Data"))) {
                addBookFromJson(cmd, a, b, false);
            }
        }

        private boolean downloadFile(JSONObject data) {
            BookDownloadInfo info = BookDownloadInfo.getInstance();
            info.resetType();
            info.parseDownloadInfo(data);
            if (!info.shouldStartDownload()) {
                return false;
            }
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("getDRMAuth", info.drmAuth);
            params.put("bookVersion", info.version);
            DownloadManager.getInstance().downloadBook(info.fileId, info.filePath, 0, info.genreName,
                    URL.appendURLParam(info.downloadUrl), params);
            return true;
        }

        public void sendBook(JSONObject cmd) {
            addBookFromJson(cmd, false, false, false);
        }

        public void onlineReader(JSONObject cmd) {
            readOnline(cmd);
        }

        public void readNow(JSONObject cmd) {
            readOnline(cmd);
        }

        /** {"Data": {BookId, Price, StartChapterId, EndChapterId, FeeUrl, Site}}: the chapter pack is ordered, downloaded, then opened. */
        public void chapPackDownload(JSONObject cmd) {
            JSONObject data = cmd == null ? null : cmd.optJSONObject("Data");
            if (data == null) return;
            PackageDownloadManager.getInstance().startFeeDownload(data.optInt("BookId"), data.optString("Price"),
                    data.optInt("StartChapterId"), data.optInt("EndChapterId"), data.optString("FeeUrl"),
                    data.optString("Site"), PATH.getChapPathName(data.optInt("BookId"), data.optInt("StartChapterId") - 1));
        }

        /** {BookId, BookName, Chapters: [{ChapterId, ChapterName}]}: the chapters go to the batch download queue. */
        public void batchDownload(JSONObject jo) {
            if (jo == null) return;
            JSONArray chapters = jo.optJSONArray("Chapters");
            for (int i = 0; chapters != null && i < chapters.length(); i++) {
                JSONObject chapter = chapters.optJSONObject(i);
                if (chapter != null) {
                    BatchDownloaderManager.instance().restartDownloadWithCheckNetwork(jo.optInt("BookId"),
                            jo.optString("BookName"), chapter.optInt("ChapterId"), chapter.optString("ChapterName"),
                            jo.optInt("Type"));
                }
            }
        }

        /** {Books: [the Data of a download command, ...]}: each similar book is downloaded. */
        public void batchSimilarDownload(JSONObject jo) {
            JSONArray books = jo == null ? null : jo.optJSONArray("Books");
            for (int i = 0; books != null && i < books.length(); i++) {
                JSONObject book = books.optJSONObject(i);
                if (book != null && !downloadFile(book)) {
                    addBook(toBookItem(book));
                }
            }
        }

        /** {BookId, ChapterId, PageId}: the comic opens at that chapter. */
        public void toCartoonChapter(JSONObject cmd) {
            addBookFromJson(cmd, false, false, false);
            if (cmd == null) return;
            int id = cmd.optInt("BookId", cmd.optInt("bookId"));
            if (id > 0) {
                BookUtils.openCartoon(id, cmd.optInt("ChapterId", 1), cmd.optInt("PageId", 1), -1);
            }
        }

        public void toCartoonChapterDownload(JSONObject cmd) {
            addBookFromJson(cmd, false, false, false);
        }

        private void readOnline(JSONObject cmd) {
            BookItem item = toBookItem(cmd);
            if (item == null) return;
            JSONObject data = cmd.optJSONObject("Data") != null ? cmd.optJSONObject("Data") : cmd;
            int chapter = data.optInt("ChapterId", data.optInt("chapterId", 1));
            BookUtils.insert(String.valueOf(item.mBookID), chapter, 1, item.mName, BookUtils.TYPE_ONLINE, false,
                    item.mCoverPath);
            BookUtils.openRemoteBook(item.mBookID, chapter, 1, 0);
        }
    }

    public static class AccountCommands {

        /** The page hands over a token (or {"token", "expire"}) after signing in. */
        public void setToken(JSONObject cmd) {
            if (cmd == null) return;
            JSONObject data = cmd.optJSONObject("Data");
            Account.getInstance().updateToken(data != null ? data.toString() : cmd.optString("Data", cmd.toString()), false);
        }

        public void author(Activity activity, JSONObject jo) {
            openLogin(activity);
        }

        public void modifyPassword(Activity activity, JSONObject jo) {
            if (activity != null) {
                new LoginBridge().changePassword(activity, jo);
            }
        }

        public void bindPhone(Activity activity, JSONObject jo) {
            if (activity != null) {
                new LoginBridge().launchBindPhone(activity, jo);
            }
        }

        /** {TailNo, Command, ResultUrl}: the binding text message is sent. */
        public void bindPhoneNum(JSONObject jo) {
            if (jo != null) {
                new LoginBridge().bindPhone(jo);
            }
        }

        public void autoRegister(JSONObject jo) {
            if (jo != null) {
                new LoginBridge().autoRegister(jo);
            }
        }

        /** {"Type": platform}, or every platform when none is named: its stored sign-in is forgotten. */
        public void clearSdkOauth(JSONObject jo) {
            String type = jo == null ? "" : firstOf(jo, "Type", "type", "platform");
            String[] platforms = type.length() > 0 ? new String[]{type} : new String[]{ThirdAuthManager.WEIBO,
                    ThirdAuthManager.QQ, ThirdAuthManager.WEIXIN, ThirdAuthManager.ALIPAY, ThirdAuthManager.NUBIA};
            for (String platform : platforms) {
                ThirdAuthManager.clearAuthToken(APP.getAppContext(), platform);
            }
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
            Activity activity = APP.getCurrActivity();
            if (activity != null) {
                DeepLinkRouter.startCaptureScan(activity);
            }
        }

        public void netWorkCheck(WebView webView) {
            Activity activity = webView != null && webView.getContext() instanceof Activity
                    ? (Activity) webView.getContext() : APP.getCurrActivity();
            if (activity == null) return;
            activity.startActivity(new Intent(activity, NetworkDiagnoseActivity.class));
            Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
        }

        /** {PackageName, Url, DownloadUrl}: UseApp starts the installed app; otherwise the app is fetched. */
        public void addSoft(Activity activity, WebView webView, String actionName, JSONObject jo) {
            if (activity == null || jo == null) return;
            String pname = firstOf(jo, "PackageName", "packageName", "pname");
            if ("UseApp".equalsIgnoreCase(actionName) && BrowserUtil.isAppInstalled(activity, pname)) {
                BrowserUtil.launchApp(activity, pname, firstOf(jo, "Url", "url"));
            } else if (pname.length() > 0) {
                switchAppDownload(activity, pname, firstOf(jo, "DownloadUrl", "downloadUrl"));
            }
        }
    }

    public static class FeeCommands {

        /**
         * A signed order for a pay channel ({Charging, ChargingType}) goes to that channel
         * (PaySignHelper); other pay data (Data, or its "Charging") runs through the fee action that
         * can read it.
         */
        public void recharge(JSONObject jo) {
            if (jo == null) return;
            if (jo.optString("ChargingType").length() > 0) {
                PaySignHelper.startPay(jo);
                return;
            }
            JSONObject charging = jo.optJSONObject("Charging");
            FeeAction action = createFeeAction(charging != null ? charging : jo);
            action.exec();
        }

        /**
         * The page ordered: a fee still to pay is paid as by recharge; otherwise the waiting download
         * (FeeManager's current fee) goes on, or the book is downloaded, and the order page closes (601).
         */
        public void order(JSONObject joCmd) {
            JSONObject data = joCmd == null ? null : joCmd.optJSONObject("Data");
            if (data == null) return;
            JSONObject charging = data.optJSONObject("Charging");
            if (charging != null && charging.optInt("FeeType", -1) != -1) {
                recharge(data);
                return;
            }
            JSONObject downInfo = data.optJSONObject("DownloadInfo");
            if (FeeManager.getInstance().getCurrFee() != null) {
                if (downInfo != null && downInfo.optString("DownloadUrl").length() > 0) {
                    FeeManager.getInstance().setCurrFeeDownloadURL(URL.appendURLParam(downInfo.optString("DownloadUrl")));
                }
            } else {
                book.download(joCmd, false, false);
            }
            APP.sendMessage(601, 0, 0);
        }

        public void readGroupOrder(JSONObject joCmd) {
            order(joCmd);
        }

        /** Each fee action says whether the JSON has what it needs; the pay component's takes the rest. */
        static FeeAction createFeeAction(JSONObject o) {
            FeeAction[] actions = {new FeeSmsAction(), new FeeQqPayAction(), new FeePayecoAction()};
            for (FeeAction action : actions) {
                if (action.initFormJson(o)) {
                    return action;
                }
            }
            FeeAction action = new FeeMessageAction();
            action.initFormJson(o);
            return action;
        }
    }
}
