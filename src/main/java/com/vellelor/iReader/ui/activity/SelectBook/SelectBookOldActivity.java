/*
 * Runs the first-launch book picking flow. On create it shows a loading fragment, waits up to 3
 * seconds for the device OAID, and then requests an extension. A usable extension opens a web
 * page, runs a book action or jumps to the main page, and the activity finishes; otherwise the
 * category fragment is shown. Picking categories turns a bit flag into a comma list, requests the
 * matching books and channel data, and schedules MSG_DELAY_10S, which queues the books for insert
 * or download and finishes. categoryList, categories and bookIds are shared by the HTTP listener,
 * the message handler and the save step, and every finish call records the app version.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.vellelor.iReader.ui.activity.toufang.TouFangLoadingFragment;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.core.TeenagersModeManager;
import app.core.HttpEventListener;
import app.core.BookDownloadManager;
import app.core.HttpEvent;
import app.core.ExtensionRequest;
import app.core.ExtensionResult;
import app.core.StringUtil;
import app.core.SysVersionHelper;
import app.core.UrlLauncher;
import app.core.AccountLogin;
import app.core.ActivityStateManager;
import app.core.ManorGameManager;
import app.core.HttpPoster;
import app.core.CategoryBook;
import app.core.BookItem;
import app.core.BookUtils;
import app.core.OaidUpdater;
import app.core.DownloadManager;
import app.core.InternalBookList;

public class SelectBookOldActivity extends ActivityBase {
    public static final String logTag="TouFang.activity";
    /**
     * Key names for the category upload, used by uploadCategories as POST parameters when online
     * and as JSON field names when the data is saved for later.
     */
    public static class UploadParams {
        public static final String preferId = "preferId";
        public static final String prefer = "prefer";
        public static final String userName = "user_name";
        public static final String versionId = "version_id";
        public static final String channelId = "channel_id";
        public static final String channel = "channel";
        public static final String gender = "gender";
        public static final String zyeid = "zyeid";
        public static final String zysid = "zysid";
    }

    /**
     * Holds the comma list of 1-based category numbers last requested. parseCategoryBooks drops
     * any reply whose "categories" differs from it, and fetchBookCategory uses it to skip a repeat
     * request for the same list.
     */
    public String categories; // E.g.: 1,3,5
    public boolean sexSelected;
    /**
     * Created as a CopyOnWriteArrayList in initView. It is filled from the HTTP listener through
     * parseCategoryBooks and read by saveSelection from a handler message.
     */
    public List<CategoryBook> categoryList;
    /**
     * Created empty in initPage and appended to by loadInternalBookIds, which never clears it.
     */
    public ArrayList<Integer> bookIds;
    /**
     * These fragments take turns in R.id.fragment_container. transaction is overwritten by each
     * swap and only used right away.
     */
    public SelectCategoryOldFragment categoryFragment;
    public SelectLoadingFragment loadingFragment;
    public FragmentManager fragmentManager;
    public TouFangLoadingFragment touFangFragment;
    public FragmentTransaction transaction;

    /**
     * Stamped just before the book request is sent and read by httpListener to measure how long
     * the reply took.
     */
    public long requestStartTime;// 网络请求开始时间
    /**
     * shortDelayMs is the least time loading stays visible after a fast reply. longDelayMs is the
     * fallback delay for MSG_DELAY_10S, sent on every category choice whether or not a reply
     * arrives.
     */
    public static final int shortDelayMs=1190;
    public static final int longDelayMs=3150;

    /**
     * Synchronized on the activity. categoryList is cleared before the check, so a reply for an
     * outdated list leaves it empty rather than holding old books. For example, with categories
     * "1,3" a reply tagged "1,2" returns with no books. A JSONException, such as a missing
     * "categories" or "books" key, is only printed, and any books added before it stay in the
     * list.
     */
    private void parseCategoryBooks(String jsonData) {
        synchronized (this) {
            try {
                categoryList.clear();
                JSONObject jsonObject = new JSONObject(jsonData);
                // First, check if the data corresponds to the selected categories
                String c = jsonObject.getString("categories");
                // A null categories means no request has been made yet, so any reply is ignored.
                if (categories == null || !categories.equals(c)) {
                    return;
                }
                parseBookList(jsonObject.getJSONArray("books"), categoryList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * saveSelection passes internal ids with no matching server book as downloadingBooks, server
     * books that matched an internal id as newBooks1, and all server books as allbooks2. Matched
     * books are removed from allbooks2 so they are not fetched again. allbooks2 is changed in
     * place. Because saveSelection passes the same BookItem instances, the removals find them.
     */
    private void saveBooks(List<Integer> downloadingBooks, List<BookItem> newBooks1, List<BookItem> allbooks2) {
        if (newBooks1 != null && newBooks1.size() > 0) {
            for (int i = 0; i < newBooks1.size(); i++) {
                allbooks2.remove(newBooks1.get(i));
            }
        }

        if (downloadingBooks != null && downloadingBooks.size() > 0) {
            // Each unmatched internal id is deleted from the database only when InternalBookList
            // reports it among its inserted ids.
            List<Integer> inners = InternalBookList.getInstance().getInsertBookIds();
            for (int i = 0; i < downloadingBooks.size(); i++) {
                int id = downloadingBooks.get(i);
                if (inners != null && inners.contains(id)) {
                    DBAdapter.getInstance().deleteBookByBookId(id);
                }
            }
        }

        for (int i = 0; i < allbooks2.size(); i++) {
            BookItem book = allbooks2.get(i);
            // Books with resourceType 2 are registered through BookUtils.insert under their file
            // name without extension, with no download started here.
            if (book.resourceType == 2) {
                BookUtils.insert(String.valueOf(book.bookId), 1, 1,
                        FILE.getNameNoPostfix(book.fileName), 1, false, null);
            } else {
                // Any other book without a file name is skipped.
                if (TextUtils.isEmpty(book.fileName)) {
	                continue;
                }
                try {
                    // Type 1 books are queued as a chapter-pack download that starts at chapter 1.
                    // The catalog passed along carries only the id and type.
                    if (book.bookType == 1) {
                        ChapPackFeeInfo payBookInfo = new ChapPackFeeInfo();
                        payBookInfo.bookName = book.fileName;
                        payBookInfo.bookId = book.bookId;
                        payBookInfo.downloadURL = book.downloadUrl;
                        payBookInfo.startIndex = 1;
                        payBookInfo.endIndex = -1;

                        BookCatalog bookCatalog = new BookCatalog();
                        bookCatalog.bookId = book.bookId;
                        bookCatalog.bookType = book.bookType;

                        BookDownloadManager.getInstance().downloadChapPack(bookCatalog, 5, payBookInfo);
                    } else {
                        // The file name is URL-decoded and appended to the book directory.
                        // isInsideDir then rejects names that resolve outside it: "..%2Fx.epub"
                        // decodes to "../x.epub", which climbs out of the directory and is
                        // skipped.
                        String bookDir = PATH.getBookDir();
                        String fileName = bookDir + URLDecoder.decode(book.fileName, "utf-8");
                        if (!isInsideDir(bookDir, fileName)) {
                            continue;
                        }

                        // These options carry the catalog fields that parseBookList copied from
                        // "bk_catalog".
                        HashMap<String, Object> options = new HashMap<String, Object>();
                        options.put("getDRMAuth", false);
                        options.put("bookVersion", 0);
                        options.put("resourceName", book.resourceName);
                        options.put("resourceId", book.resourceId);
                        options.put("resourceType", book.resourceType);
                        options.put("resourceVersion", book.resourceVersion);
                        options.put("notShowToast", true);

                        DownloadManager.getInstance().startDownload(book.bookId, fileName, 0, "", book.downloadUrl, options);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links. The target must then
     * start with the base plus a separator. The base directory itself fails the test, and so does
     * a sibling such as "books2" when the base is "books". A null baseDir becomes the working
     * directory, and an IOException returns false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reports a "loading_sexuality" event whose "sex" field is set to "0".
     */
    private void logSexEvent( boolean boy) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("sex", "0");
        BEvent.event("loading_sexuality", arrayMap);
    }

    private boolean hasCategoryBooks() {
        return categoryList != null && categoryList.size() > 0;
    }

    /**
     * 初始化页面
     */
    private void initPage() {
        // bookIds must exist before saveSelection calls loadInternalBookIds. setupCategoryListener
        // must follow initView, because initView creates categoryFragment; in the other order the
        // listener call would hit null.
        bookIds = new ArrayList<>();
        // 初始化界面布局
        initView();
        // 设置类别监听器
        setupCategoryListener();
        //埋点
        BEvent.event("loading_new");
    }

    /**
     * commitAllowingStateLoss lets the swap go ahead even after the activity state has been saved,
     * where a plain commit would throw.
     */
    private void showTouFangFragment() {
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, touFangFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Parses the raw internal_books XML with SAX. Only elements named "BookId" contribute, each
     * adding the integer value of its first attribute to bookIds. A value that is not a number
     * throws NumberFormatException out of parse, which stops parsing while keeping the ids already
     * read. The stream is closed in finally, and errors from closing are ignored.
     */
    private void loadInternalBookIds() {
        InputStream is = null;
        try {
            is = APP.getAppContext().getResources().openRawResource(R.raw.internal_books);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            parser.parse(is, new DefaultHandler() {
                @Override
                public void endDocument() throws SAXException {
                    super.endDocument();
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    super.endElement(uri, localName, qName);
                }

                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void startElement(String uri, String localName, String qName,
                        Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);
                    // The first attribute is read before the name is checked. For an element with
                    // no attributes it is null and goes unused unless the element is "BookId".
                    String textString = attributes.getValue(0);
                    if (qName.equals("BookId")) {
                        bookIds.add(Integer.parseInt(textString));
                    }
                }

                @Override
                public void startPrefixMapping(String s, String s1) throws SAXException {
                    super.startPrefixMapping(s, s1);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each JSON object becomes one CategoryBook that wraps one BookItem, and the results are
     * appended without clearing the list. Missing fields fall back to 0 or "" through the opt
     * getters, and a null array counts as empty. getJSONObject throws if an entry is not an
     * object, which abandons the rest of the array.
     */
    private void parseBookList(JSONArray booksJSONArray, List<CategoryBook> categoryList) throws JSONException {
        int size = booksJSONArray == null ? 0 : booksJSONArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject bookJSONObject = booksJSONArray.getJSONObject(i);
            if (bookJSONObject != null) {
                CategoryBook category = new CategoryBook();
                BookItem book = new BookItem();

                category.categoryName = bookJSONObject.optString("category_name");

                book.bookId = bookJSONObject.optInt("bk_id");
                book.bookType = bookJSONObject.optInt("bk_type");
                book.downloadUrl = bookJSONObject.optString("bk_url");
                book.fileName = bookJSONObject.optString("file_name");
                book.isEpubSerial = bookJSONObject.optInt("is_epub_serial") == 1;

                // From "bk_catalog", "type" becomes resourceType. From its nested "data",
                // genreName, genreId and orderId become resourceName, resourceId and
                // resourceVersion.
                JSONObject bookCatalotJSONObject = bookJSONObject.optJSONObject("bk_catalog");
                if (bookCatalotJSONObject != null) {
                    JSONObject bookCatalogInfoJSONObject = bookCatalotJSONObject.optJSONObject("data");
                    book.resourceType = bookCatalotJSONObject.optInt("type");
                    if (bookCatalogInfoJSONObject != null) {
                        book.resourceName = bookCatalogInfoJSONObject.optString("genreName");
                        book.resourceId = bookCatalogInfoJSONObject.optInt("genreId");
                        book.resourceVersion = bookCatalogInfoJSONObject.optInt("orderId");
                    }
                }
                category.book = book;
                categoryList.add(category);
            }
        }
    }

    /**
     * Only code 0 passes "body" on; a missing code counts as -1. A missing body reaches
     * parseCategoryBooks as "", which fails to parse after categoryList has already been cleared.
     */
    private void parseResponse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            int code = root.optInt("code", -1);

            if (code == 0) {
                String data = root.optString("body");
                parseCategoryBooks(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Source "act" opens the detail URL in a web view 2 seconds later. "bk" sets state 1 and hands
     * the detail to the plugin as a command. "free" jumps to the main page only while free mode is
     * on, and any other source does nothing. Every path ends in finish, including a null
     * extension, so the delayed "act" launch runs after finish has been called.
     */
    private void handleExtension(ExtensionResult.Extension extension) {
        if (extension == null || extension.getSource() == null || extension.getDetail() == null) {
            finish();
            return;
        }
        LOG.D(logTag, "switch -> " + extension.getSource());
        switch (extension.getSource()) {
            case "act": {
                final String url = extension.getDetail();
                // 进入WEB界面
                LOG.D(logTag, "startActivityOrFragment -> " + url);
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UrlLauncher.startWebWithDownload(SelectBookOldActivity.this, url, false);
                    }
                }, DateUtils.SECOND_IN_MILLIS * 2);
                break;
            }
            case "bk": {
                String bookContent = extension.getDetail();
                // 进入书籍界面
                ActivityStateManager.setCurrentState(1);
                LOG.D(logTag, "invokeJavascriptActionDoCommend");
                PluginRely.invokeJavascriptActionDoCommend(bookContent);
                break;
            }
            case "free": {
                LOG.D(logTag, "isFree " + FreeControl.getInstance().isCurrentFreeMode()+", currentMode="+FreeControl.getInstance().getCurrentMode());
                if(FreeControl.getInstance().isCurrentFreeMode()){
                    PluginRely.jumpToMainPage(SelectBookOldActivity.this,0);
                }
                break;
            }
            default:
                break;
        }
        finish();
    }

    /**
     * Both callbacks post their work to the application handler, so the fragment swap runs there
     * rather than on the calling thread. A failure, or a result that lacks an extension, source or
     * detail, shows the category fragment so the user picks categories by hand.
     */
    public final ExtensionRequest.Callback netCallback = new ExtensionRequest.Callback() {
        @Override
        public void onFail() {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, categoryFragment);
                    transaction.commitAllowingStateLoss();

                }
            });

        }

        @Override
        public void onResult(final ExtensionResult result) {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if ((result == null
                            || result.getExtension() == null || result.getExtension().getSource() == null
                            || result.getExtension().getDetail() == null)) {
                        transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.fragment_container, categoryFragment);
                        transaction.commitAllowingStateLoss();
	                    return;
                    }
                    handleExtension(result.getExtension());

                }
            });

        }
    };

    /**
     * Returns early when the same list is asked for again and either books are already loaded or
     * "iReader_version" is already stored. Otherwise it records the list, clears the old books and
     * sends a signed GET request with categories, usr, and sex fixed at 1.
     */
    private void fetchBookCategory(String news) {
        if (news != null && news.equals(categories)
                && (hasCategoryBooks() || !TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", "")))) {
	        return;
        }
        categories = news;
        categoryList.clear();

        HttpChannel ch = new HttpChannel();
        Map<String, String> params = new HashMap<>();
        params.put("categories", news);
        params.put("usr", Account.getInstance().getUserName());
        AccountLogin.signWithHash(params);
        int newSex = 1;
        params.put("sex", String.valueOf(newSex));
        LOG.I("LOG", "categories:" + news);

        ch.setOnHttpEventListener(httpListener);
        // Stamped just before the request goes out, so the elapsed time measured in httpListener
        // covers the network wait only.
        requestStartTime = System.currentTimeMillis();
        ch.get(URL
                .appendURLParam(URL.URL_GET_BOOK_CLASSFY_V721 + Util.getUrledParamStr(params)));
    }


    public HttpEventListener httpListener = new HttpEventListener() {

        @Override
        public void onHttpEvent(HttpEvent event, int what, Object obj) {
            // Only event code 5 is handled here, with obj cast to the response text. Other events
            // leave the longDelayMs fallback to finish the flow.
            if (what == 5) {
                String result = (String)obj;
                LOG.I("LOG", "result:" + result);
                parseResponse(result);
                // 根据请求耗时决定进入下一步的时机：耗时较短时补足等待时间，否则立即进入
	            long l = System.currentTimeMillis() - requestStartTime;
	            // A request that took l ms under shortDelayMs waits out the rest, so loading shows
	            // for at least 1190 ms. For example, l = 400 sends MSG_DELAY_10S after 790 ms.
	            // Between 1190 and 3150 ms it moves on at once. At 3150 ms or more, or when l is
	            // not positive, nothing is sent here and the fallback posted with longDelayMs
	            // applies.
	            if (l > 0 && l < shortDelayMs) {
		            // Removing the pending one first means saveSelection runs once rather than once
		            // per queued message.
		            SelectBookOldActivity.this.getHandler().removeMessages(MSG_DELAY_10S);
		            SelectBookOldActivity.this.getHandler().sendEmptyMessageDelayed(MSG_DELAY_10S, (shortDelayMs - l));
	            } else if(l >= shortDelayMs && l < longDelayMs) {
		            SelectBookOldActivity.this.getHandler().removeMessages(MSG_DELAY_10S);
		            SelectBookOldActivity.this.getHandler().sendEmptyMessage(MSG_DELAY_10S);
	            }

            }

        }
    };

    /**
     * In teenagers mode only the default channel manager is refreshed. Otherwise the "publish" and
     * "literature" managers each fetch with the categories appended as a query parameter.
     */
    private void fetchChannels(String news) {
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            ChannelManager.getInstance().fetchChannelData("&categories="+news);
            return;
        }
        ChannelManager.getInstance("publish").fetchChannelData("&categories="+news);
        ChannelManager.getInstance("literature").fetchChannelData("&categories="+news);
    }

    /**
     * Splits the internal ids against the server books. isNew starts true only when there are no
     * server books. An id that a server book matches sends that book to deleteBooks, and an
     * unmatched id goes to newBooks. Example: ids [10, 20] and server books 10 and 30 give
     * deleteBooks {10} and newBooks [20], so saveBooks downloads only 30 and may delete entry 20.
     * With no server books, every id counts as new, so both lists stay empty and nothing is saved.
     */
    private void saveSelection() {
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        SysVersionHelper.saveVersion(2, Device.APP_UPDATE_VERSION);

        loadInternalBookIds();

        ArrayList<Integer> newBooks = new ArrayList<>();
        ArrayList<BookItem> deleteBooks = new ArrayList<>();
        ArrayList<BookItem> allbooks = new ArrayList<>();
        if (categoryList.size() > 0) {
            for (CategoryBook category : categoryList) {
                allbooks.add(category.book);
            }
        }

        if (bookIds.size() > 0) {
            for (int id : bookIds) {
                boolean isNew = allbooks.size() == 0;
                for (BookItem book : allbooks) {
                    if (book.bookId == id) {
                        isNew = true;
                        deleteBooks.add(book);
                        break;
                    }
                }
                if (!isNew) {
                    newBooks.add(id);
                }
            }
        }
        saveBooks(newBooks, deleteBooks, allbooks);

        logSexEvent(sexSelected);

        finish();
    }

    /**
     * loadingFragment may still be null if the message arrives before initView has run.
     */
    private void stopLoading() {
        SelectLoadingFragment fragment = loadingFragment;
        if (fragment != null) {
            fragment.hideLoading();
        }
    }

    /**
     * Uploads the labels of all five categories, joined with commas.
     */
    public static void uploadAllCategories() {
        List<String> types = new ArrayList<>();
        types.add(APP.getString(R.string.splash_upload_category_boy_text));
        types.add(APP.getString(R.string.splash_upload_category_girl_text));
        types.add(APP.getString(R.string.splash_upload_category_publish_text));
        types.add(APP.getString(R.string.splash_upload_category_cartoon_text));
        types.add(APP.getString(R.string.splash_upload_category_media_text));

        uploadCategories(TextUtils.join(",", types));
    }

    /**
     * The online path needs a network type other than -1 and a non-empty user name. It then posts
     * the categories and logs "loading_category". Otherwise the same data, minus zyeid, is stored
     * as JSON under "uploadSendBookDataV5400" in the temp preferences. A JSONException is only
     * printed, and the fields put before it are still saved.
     */
    public static void uploadCategories(String categories) {
        boolean isOnlineUpload = Device.getNetType() != -1 && !StringUtil.isEmpty(Account.getInstance().getUserName());
        if (isOnlineUpload) {
            Map<String, String> params = new HashMap<String, String>();
            params.put(UploadParams.userName, Account.getInstance().getUserName());
            params.put(UploadParams.zyeid, Account.getInstance().getZyeid());
            params.put(UploadParams.versionId, Device.APP_UPDATE_VERSION);
            params.put(UploadParams.channelId, Device.CHANNEL_ID);
            params.put(UploadParams.channel, categories);
            HttpPoster poster = new HttpPoster(null);
            poster.post(URL.URL_UPLOAD_BOOK_CLASSFY_V6700, params);

            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("prefer", categories);
            BEvent.event("loading_category", arrayMap);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(UploadParams.userName, Account.getInstance().getUserName());
                jsonObject.put(UploadParams.versionId, Device.APP_UPDATE_VERSION);
                jsonObject.put(UploadParams.channelId, Device.CHANNEL_ID);
                jsonObject.put(UploadParams.channel, categories);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SPHelperTemp.getInstance().setString("uploadSendBookDataV5400", jsonObject.toString());
        }

    }

    /**
     * Bits 1, 2, 4, 8 and 16 of the fragment's flag choose the boy, girl, publish, cartoon and
     * media label strings, in that order. A flag of 5 uploads the boy and publish labels. The
     * trailing comma is removed, and a flag with none of these bits uploads an empty string.
     */
    private void uploadSelectedCategories() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if ((categoryFragment.getCurrSelectFlag() & 1) == 1) {
                stringBuilder.append(APP.getString(R.string.splash_upload_category_boy_text) + ",");
            }
            if ((categoryFragment.getCurrSelectFlag() & 2) == 2) {
                stringBuilder.append(APP.getString(R.string.splash_upload_category_girl_text) + ",");
            }
            if ((categoryFragment.getCurrSelectFlag() & 4) == 4) {
                stringBuilder.append(APP.getString(R.string.splash_upload_category_publish_text) + ",");
            }
            if ((categoryFragment.getCurrSelectFlag() & 8) == 8) {
                stringBuilder.append(APP.getString(R.string.splash_upload_category_cartoon_text) + ",");
            }
            if ((categoryFragment.getCurrSelectFlag() & 16) == 16) {
                stringBuilder.append(APP.getString(R.string.splash_upload_category_media_text) + ",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        uploadCategories(stringBuilder.toString());
    }

    /**
     * 设置界面布局
     *
     */
    public void initView() {
        // A copy-on-write list lets saveSelection iterate while the HTTP listener clears or fills
        // it, without a ConcurrentModificationException.
        categoryList = new CopyOnWriteArrayList<>();
        categoryFragment = new SelectCategoryOldFragment();
        loadingFragment = new SelectLoadingFragment();
        touFangFragment = new TouFangLoadingFragment();
        fragmentManager = getSupportFragmentManager();
        showTouFangFragment();

        // OAID 尚未获取时等待回调，最多延迟 3 秒再发起请求
        if (StringUtil.isBlank(DeviceInfor
                .getOaid())
                && (DeviceInfor.getOAIDErrCode() == -1 || DeviceInfor.getOAIDErrCode() == 1008614)) {
            DeviceInfor.setOAIdsUpdater(oaidCallback);
            IreaderApplication.getInstance().getHandler().postDelayed(netRequestRunnable,3000);
        } else {
            LOG.D(logTag, "initView -> netRequestRunnable -> run");
            oaidCallback = null;
            netRequestRunnable.run();
        }
    }

    /**
     * onIdsError does nothing, so on error the 3-second timeout starts the request. onIdsValid
     * cancels the pending timeout and runs the request at once. An OAID that arrives after the
     * timeout finds the updater already cleared, so the request is not sent twice.
     */
    public OaidUpdater.Listener oaidCallback = new OaidUpdater.Listener() {
        @Override
        public void onIdsError(int errCode) {
        }

        @Override
        public void onIdsValid(@NonNull String oaid) {
            LOG.D(logTag, "OnIdsAvalid -> oaid=" + oaid);
            if (netRequestRunnable != null) {
                LOG.D(logTag, "removeCallbacks -> netRequestRunnable");
                IreaderApplication.getInstance().getHandler().removeCallbacks(netRequestRunnable);
                netRequestRunnable.run();
            }
        }
    };

    /**
     * Clears both the field and the registered OAID updater before requesting. This way only the
     * first of the timeout and the OAID callback starts the extension request.
     */
    public final Runnable netRequestRunnable = new Runnable() {
        @Override
        public void run() {
            LOG.D(logTag, "netRequestRunnable -> run");
            oaidCallback = null;
            DeviceInfor.setOAIdsUpdater(null);
            new ExtensionRequest().request(netCallback);
        }
    };

    /**
     * Bit n of the flag, counted from 0, maps to category n + 1. A flag of 11 (binary 1011) gives
     * "1,2,4". With a flag of 0 or less, no request is sent, and the save later runs with whatever
     * categoryList holds.
     */
    public void onCategoriesSelected(int currSelectFlag) {

        StringBuilder bookCategoryBuilder = new StringBuilder();
        int currCategory = 1;
        int i = currSelectFlag;
        while (i > 0) {
            if ((i & 1) == 1) {
                bookCategoryBuilder.append(currCategory);
                bookCategoryBuilder.append(",");
            }
            currCategory++;
            i >>= 1;
        }

        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, loadingFragment);
        transaction.commitAllowingStateLoss();

        if (bookCategoryBuilder.length() > 0) {
            bookCategoryBuilder.deleteCharAt(bookCategoryBuilder.length() - 1);
            fetchBookCategory(bookCategoryBuilder.toString());
            fetchChannels(bookCategoryBuilder.toString());
        }

        // The fallback is scheduled even when no request was sent. httpListener replaces it with
        // an earlier message when the reply comes quickly enough.
        getHandler().sendEmptyMessageDelayed(MSG_DELAY_10S, longDelayMs);

    }

    /**
     * Builds the same category list as onCategoriesSelected, but also resets ManorGameManager
     * before showing the loading fragment. It runs when the category fragment moves on.
     */
    public void setupCategoryListener() {

        categoryFragment.setEnterNextFragmentListener(new SelectCategoryOldFragment.OnEnterNextListener() {
            @Override
            public void onEnterNext(int currSelectFlag) {
                StringBuilder bookCategoryBuilder = new StringBuilder();
                int currCategory = 1;
                int i = currSelectFlag;
                while (i > 0) {
                    if ((i & 1) == 1) {
                        bookCategoryBuilder.append(currCategory);
                        bookCategoryBuilder.append(",");
                    }
                    currCategory++;
                    i >>= 1;
                }

                // 重置小玩法
                ManorGameManager.getInstance().resetAll();

                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, loadingFragment);
                transaction.commitAllowingStateLoss();

                if (bookCategoryBuilder.length() > 0) {
                    bookCategoryBuilder.deleteCharAt(bookCategoryBuilder.length() - 1);
                    fetchBookCategory(bookCategoryBuilder.toString());
                    fetchChannels(bookCategoryBuilder.toString());
                }

                getHandler().sendEmptyMessageDelayed(MSG_DELAY_10S, longDelayMs);
            }
        });
    }

    @Override
    public void finish() {
        // Stores the current version on every exit path, including those through handleExtension
        // and saveSelection. fetchBookCategory treats a stored "iReader_version" as a finished
        // selection.
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        SysVersionHelper.saveVersion(2, Device.APP_UPDATE_VERSION);
        super.finish();
    }

    /**
     * MSG_SELECT_BOOK expects an Integer selection flag in obj.
     */
    private static final int MSG_DELAY_10S = 180;
    private static final int MSG_SELECT_BOOK = 920020;

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case MSG_DELAY_10S:
                stopLoading();
                saveSelection();
                ret = true;
                break;
            case MSG_SELECT_BOOK:
                Object obj = msg.obj;
                if (obj != null) {
                    onCategoriesSelected((Integer) obj);
                }
                ret = true;
                break;
            default:
                break;

        }
        return ret || super.handleMessage(msg);
    }

    @Override
    public void onBackPressed() {
        // Back only pops a cover fragment when one is on top. With none, the press is ignored and
        // the screen stays open.
        if(getCoverFragmentManager().getTopFragment() != null) {
            getCoverFragmentManager().onBackPress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_book);

        // Makes the window background transparent and removes the decor view's own background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);

        // initPage runs after setContentView, so R.id.fragment_container exists when the first
        // fragment is committed.
        initPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the OAID listener so an OAID that arrives late is no longer delivered to this
        // activity.
        oaidCallback = null;
        DeviceInfor.setOAIdsUpdater(null);
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public boolean isSupportStartShowAd() {
        return false;
    }

    @Override
    public void setCurrAcvitity() {
    }

}
