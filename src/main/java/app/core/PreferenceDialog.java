/*
 * Shows a one-time reading-preference dialog and turns the user's choice into book downloads and
 * bookshelf changes. show waits up to 4000 ms for an advertising id, then sends an extension
 * request. Depending on the result, the code either handles the extension, with no dialog, or
 * posts showDialog. showDialog must run before any selection, because it creates the handler,
 * lists and resources that the later steps use. A click maps to category flags, starts the book
 * and channel requests and schedules message 180, which httpListener may bring forward. Message
 * 180 runs submitSelection, which matches the parsed bookList against the built-in ids before
 * handleBooks deletes, inserts or downloads books.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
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

/**
 * Acts as the click listener for all four dialog buttons. One instance holds the state of a single
 * preference flow across its asynchronous steps.
 */
public class PreferenceDialog implements View.OnClickListener {
    /**
     * 请求返回后最少等待的时长（毫秒）
     */
    public static final int DELAY_SHORT = 1190;
    /**
     * 最长等待时长（毫秒）
     */
    public static final int DELAY_LONG = 3150;
    /**
     * 男
     */
    public static final int FLAG_BOY = 1;
    /**
     * 女
     */
    public static final int FLAG_GIRL = 1 << 1;
    /**
     * 出版
     */
    public static final int FLAG_PUBLISH = 1 << 2;

    /**
     * Created in showDialog. onClick does nothing while it is null, and it dismisses the dialog
     * before dispatching the choice.
     */
    public ZYDialog dialog;
    public Resources resources;
    /**
     * showDialog sets this to a CopyOnWriteArrayList, so a loop over it sees a fixed snapshot even
     * if loadCategoryBooks clears and refills it meanwhile.
     */
    public List<CategoryBook> bookList;
    /**
     * 提交的分类
     */
    public String categories;
    /**
     * 内置书籍id
     */
    public ArrayList<Integer> selectedIds;
    /**
     * Main-looper handler made in showDialog. selectCategories and httpListener send message 180
     * through it, so showDialog must run before any selection.
     */
    public Handler handler;
    public Activity activity;
    /**
     * Receives onReady only when the network is up, from showDialog and from notifyListener.
     */
    public OnReadyListener listener;
    /**
     * Preference items loaded in showDialog. onPreferenceSelected marks only the item whose id
     * equals the chosen flag as selected, then saves them.
     */
    public ArrayList<CategoryItem> selectItems;
    // 请求开始时间戳
    public long requestTime;
    /**
     * 分类书籍请求回调
     */
    public final HttpEventListener httpListener = new HttpEventListener() {
        // Only event code 5 is handled, with Param taken as the response text. Other events leave
        // the DELAY_LONG message to fire on schedule.
        @Override
        public void onHttpEvent(HttpEvent event, int Event, Object Param) {
            if (Event == 5) {
                String result = (String) Param;
                LOG.I("LOG", "result:" + result);
                classifyResponseParse(result);
                long responseNetTime = System.currentTimeMillis();
                // The time elapsed since fetchBookList decides when message 180 fires. A reply
                // after 400 ms reschedules it 790 ms later, so the total wait is DELAY_SHORT. A
                // reply between 1190 and 3149 ms fires it at once. A later reply, or a
                // non-positive elapsed time, leaves the message already queued alone.
                if (responseNetTime - requestTime > 0 && responseNetTime - requestTime < DELAY_SHORT) {
                    // Removing the pending message first keeps a single submission queued instead
                    // of two.
                    handler.removeMessages(180);
                    handler.sendEmptyMessageDelayed(180, DELAY_SHORT - (responseNetTime - requestTime));
                } else if (responseNetTime - requestTime >= DELAY_SHORT && responseNetTime - requestTime < DELAY_LONG) {
                    handler.removeMessages(180);
                    handler.sendEmptyMessage(180);
                }
            }
        }
    };
    /**
     * 广告标识符监听
     */
    public OaidSupplier.Updater oaidListener = new OaidSupplier.Updater() {
        // An arriving id cancels the pending timeout and runs the same task at once, so the id
        // path and the timeout path both continue through oaidTimeoutTask.
        @Override
        public void onUpdate(@NonNull String oaid) {
            if (oaidTimeoutTask != null) {
                IreaderApplication.getInstance().getHandler().removeCallbacks(oaidTimeoutTask);
                oaidTimeoutTask.run();
            }
        }

        // Errors are ignored here; the flow then continues only when the 4000 ms timeout posted by
        // show fires.
        @Override
        public void onError(int err) {
        }
    };
    /**
     * 广告标识超时
     */
    public final Runnable oaidTimeoutTask = new Runnable() {
        // Unregisters the updater before requesting, so a later id update no longer reaches this
        // instance.
        @Override
        public void run() {
            oaidListener = null;
            DeviceInfor.setOAIdsUpdater(null);
            ExtensionRequest mShowOaid = new ExtensionRequest();
            mShowOaid.request(oaidCallback);
        }
    };
    /**
     * Decides what follows the extension request. A complete extension is handled without showing
     * the dialog; a failure or an incomplete result notifies the listener and shows the dialog.
     */
    public final ExtensionRequest.Callback oaidCallback = new ExtensionRequest.Callback() {
        @Override
        public void onFail() {
            // On failure the dialog is posted straight away, without the plugin readiness polling
            // that onResult does.
            notifyListener();
            postShowDialog();
        }

        @Override
        public void onResult(ExtensionResult response) {
            // The extension, its source and its detail must all be non-null. If any part is
            // missing, control falls to the else branch and the dialog path.
            if (response != null && response.getExtension() != null
                    && response.getExtension().getSource() != null
                    && response.getExtension().getDetail() != null) {
                // handleExtension runs on the application handler rather than on the thread that
                // delivered the result.
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handleExtension(response.getExtension());
                    }
                });
            } else {
                notifyListener();
                // Polling runs on a background executor, so the 500 ms sleeps do not block the
                // thread delivering this result.
                QueuedBackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        // count is checked before each sleep, and the loop breaks once count
                        // exceeds 20. At most 21 sleeps (about 10.5 s) pass before the dialog is
                        // shown, whether or not the plugin is ready.
                        while (!isBookstorePluginReady()) {
                            if (count > 20) {
                                //20次未成功
                                break;
                            }
                            count++;
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        postShowDialog();
                    }
                });
            }
        }
    };

    /**
     * 处理书的删除和加入书架
     *
     * @param selectGenreId   需要从书架删除的内置书id
     * @param selectGenreBook 已内置、需要剔除的书
     * @param arrayList       接口返回的书
     */
    private void handleBooks(List<Integer> selectGenreId, List<BookEntry> selectGenreBook, List<BookEntry> arrayList) {
        // 剔除已内置的书籍
        if (selectGenreBook != null && selectGenreBook.size() > 0) {
            // Removal relies on the entries' equality. These are the same objects submitSelection
            // took from arrayList, so built-in books found in the response are not downloaded
            // again.
            for (int i = 0; i < selectGenreBook.size(); i++) {
                arrayList.remove(selectGenreBook.get(i));
            }
        }
        List<Integer> insertIds;
        // 删除不在本次列表中的内置书籍
        if (selectGenreId != null && selectGenreId.size() > 0) {
            // Only ids that InternalBookList reports as inserted are deleted from the database.
            // Other ids are left alone, and a null list deletes nothing.
            insertIds = InternalBookList.getInstance().getInsertBookIds();
            for (int i = 0; i < selectGenreId.size(); i++) {
                int bookId = selectGenreId.get(i);
                if (insertIds != null && insertIds.contains(bookId)) {
                    DBAdapter.getInstance().deleteBookByBookId(bookId);
                }
            }
        }
        for (int i = 0; i < arrayList.size(); i++) {
            BookEntry b = arrayList.get(i);
            if (b.catalogType == 2) { // 把书直接插入书架
                // catalogType 2 bypasses the file-name check below, so an entry with an empty
                // fileName is still inserted into the shelf.
                BookUtils.insert(String.valueOf(b.bookId), 1,
                        1, FILE.getNameNoPostfix(b.fileName), 1, false, null);
            } else {
                // Entries with an empty file name and any catalogType other than 2 are skipped.
                if (!TextUtils.isEmpty(b.fileName)) {
                    try {
                        // bookType 1 is fetched chapter by chapter, from index 1 with endIndex -1
                        // and download mode 5. Any other type is downloaded as a single file.
                        if (b.bookType == 1) {
                            ChapPackFeeInfo chapPackFeeInfo = new ChapPackFeeInfo();
                            chapPackFeeInfo.bookName = b.fileName;
                            chapPackFeeInfo.bookId = b.bookId;
                            chapPackFeeInfo.downloadURL = b.url;
                            chapPackFeeInfo.startIndex = 1;
                            chapPackFeeInfo.endIndex = -1;
                            BookCatalog bookCatalog = new BookCatalog();
                            bookCatalog.bookId = b.bookId;
                            bookCatalog.bookType = b.bookType;
                            BookDownloadManager.getInstance().downloadChapters(bookCatalog, 5, chapPackFeeInfo);
                        } else {
                            // The file name is URL-decoded as UTF-8 before joining, so encoded
                            // separators and dots are checked only after decoding.
                            String path = PATH.getBookDir() + URLDecoder.decode(b.fileName, "utf-8");
                            // Entries whose resolved path lands outside the book directory are
                            // skipped, and the loop moves to the next book.
                            if (!isInsideBookDir(path)) {
                                continue;
                            }
                            // Carries catalog metadata with the download: genre name and id,
                            // catalog type and order id, with getDRMAuth false and notShowToast
                            // true.
                            HashMap<String, Object> items = new HashMap<>();
                            items.put("getDRMAuth", false);
                            items.put("bookVersion", 0);
                            items.put("resourceName", b.genreName);
                            items.put("resourceId", b.genreId);
                            items.put("resourceType", b.catalogType);
                            items.put("resourceVersion", b.orderId);
                            items.put("notShowToast", true);
                            DownloadManager.getInstance().startDownload(b.bookId, path, 0, "",
                                    b.url, items);
                        }
                    } catch (Exception e) {
                        // An exception for one book, such as a failed decode or path resolution,
                        // is printed, and the loop goes on with the next entry.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * trailing separator makes a base of /data/books reject /data/books2/a.epub while accepting
     * /data/books/a.epub.
     */
    private static boolean isInsideBookDir(String path) throws IOException {
        String base = new File(PATH.getBookDir()).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    // 读取内置书id
    private void loadInternalBooks() {
        InputStream input = null;
        try {

            // 读取内置书配置 R.raw.internal_books
            input = APP.getAppContext().getResources().openRawResource(R.raw.internal_books);

            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            SAXParser parser = saxFactory.newSAXParser();
            // Only startElement does real work: each BookId element adds its first attribute,
            // parsed as an int, to selectedIds. The other overrides just call super.
            DefaultHandler handler = new DefaultHandler() {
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
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);

                    if (qName.equals("BookId")) {
                        // selectedIds is not cleared here, so each parse appends to whatever the
                        // list already holds. A non-numeric value throws, the outer catch ends the
                        // parse, and ids added before it stay.
                        selectedIds.add(Integer.parseInt(attributes.getValue(0)));
                    }
                }

                @Override
                public void startPrefixMapping(String prefix,
                                               String uri) throws SAXException {
                    super.startPrefixMapping(prefix, uri);

                }

            };
            parser.parse(input, handler);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether parsing succeeded or failed, and any close
            // error is swallowed.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 把分类标记位转换成逗号分隔的分类序号并请求数据
     *
     * @param flags 分类标记位
     */
    public void selectCategories(int flags) {
        // Bit k of flags becomes category k+1. For example, flags 6 (girl and publish) yields
        // "2,3", and 31 yields "1,2,3,4,5".
        StringBuilder sb = new StringBuilder();
        int i = 1;
        // The loop ends when flags reaches 0. A zero or negative flags never enters it, so no
        // request is sent, but the version is still saved and message 180 is still scheduled.
        while (flags > 0) {
            if ((flags & 1) == 1) {
                sb.append(i);
                sb.append(",");
            }
            flags = flags >> 1;
            i++;
        }
        if (sb.length() > 0) {
            // Drops the trailing comma left by the last appended category.
            sb.deleteCharAt(sb.length() - 1);
            fetchBookList(sb.toString());
            fetchChannels(sb.toString());
        }
        // Saving the version also unregisters the OAID updater through resetListener.
        saveVersion();
        // Message 180 is always queued. With a network, the DELAY_LONG wait is only an upper
        // bound, since httpListener can replace it with an earlier message.
        if (Device.getNetType() == -1) {
            // 无网立即处理
            handler.sendEmptyMessage(180);
        } else {
            // 有网时等待接口返回
            handler.sendEmptyMessageDelayed(180, DELAY_LONG);
        }

    }

    /**
     * Returns quietly if the view, any of its three child views or resources is missing. A flag
     * other than the three constants leaves the item unstyled.
     */
    private void styleItem(View v, int flag) {
        if (v == null) {
            return;
        }
        View bg = v.findViewById(R.id.item_bg);
        TextView tv = (TextView) v.findViewById(R.id.item_tv);
        ImageView iv = (ImageView) v.findViewById(R.id.item_iv);
        if (bg == null || tv == null || iv == null) {
            return;
        }
        if (resources == null) return;
        switch (flag) {
            case FLAG_BOY:
                bg.setBackgroundResource(R.drawable.preference_boy);
                tv.setTextColor(resources.getColor(R.color.color_preference_boy));
                tv.setText(resources.getString(R.string.splash_category_text_boy));
                iv.setImageResource(R.drawable.preference_boy_arrow);
                break;
            case FLAG_GIRL:
                bg.setBackgroundResource(R.drawable.preference_girl);
                tv.setTextColor(resources.getColor(R.color.color_preference_girl));
                tv.setText(resources.getString(R.string.splash_category_text_girl));
                iv.setImageResource(R.drawable.preference_girl_arrow);
                break;
            case FLAG_PUBLISH:
                bg.setBackgroundResource(R.drawable.preference_publish);
                tv.setTextColor(resources.getColor(R.color.color_preference_publish));
                tv.setText(resources.getString(R.string.splash_category_text_publish));
                iv.setImageResource(R.drawable.preference_publish_arrow);
                break;
            default:
                break;
        }
    }

    /**
     * 处理偏好选择，sex <= 0 表示关闭
     *
     * @param sex 标记
     */
    public void onPreferenceSelected(int sex) {
        // Closing (sex <= 0) requests all five category bits via 31, saves no item selection and
        // reports a close click.
        if (sex <= 0) {
            selectCategories(31);
            trackPreferenceClick("close", null);
            return;
        }
        // The request flag comes from CategorySelection after it is cleared and given sex, not
        // from selectItems.
        CategorySelection selector = new CategorySelection();
        selector.clear();
        selector.select(sex);
        for (int i = 0; i < selectItems.size(); i++) {
            // Items whose id equals sex become selected; all others are deselected.
            selectItems.get(i).setSelected((selectItems.get(i).getId() == sex));
        }
        CategoryItemStore.save(selectItems, null);
        selectCategories(selector.getSelectFlag());
        String clickName = "";
        // An unexpected sex leaves clickName empty, but the click is still reported.
        switch (sex) {
            case FLAG_BOY:
                clickName = "男生小说";
                break;
            case FLAG_GIRL:
                clickName = "女生小说";
                break;
            case FLAG_PUBLISH:
                clickName = "出版书籍";
                break;
        }
        trackPreferenceClick("set_pre", clickName);
    }

    /**
     * Message 180 is the only message acted on; it triggers submitSelection on the main looper.
     */
    public void onHandlerMessage(Message msg) {
        if (msg.what == 180) {
            submitSelection();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Quick repeat clicks are dropped before the dialog is touched.
        if (Util.inQuickClick()) {
            return;
        }
        if (dialog == null) {
            return;
        }
        // The dialog is dismissed before the id check, so even an unknown view id closes it
        // without a selection.
        dialog.dismiss();
        int id = view.getId();
        switch (id) {
            case R.id.boy_fl:
                onPreferenceSelected(FLAG_BOY);
                break;
            case R.id.girl_fl:
                onPreferenceSelected(FLAG_GIRL);
                break;
            case R.id.publish_fl:
                onPreferenceSelected(FLAG_PUBLISH);
                break;
            case R.id.iv_close:
                onPreferenceSelected(-1);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the application class loader is a PluginAwareClassLoader whose loader
     * for the named plugin exists and reports loaded. Any other loader type gives false.
     */
    public boolean isBookstorePluginReady() {
        ClassLoader oriClassLoader = IreaderApplication.getInstance().mClassLoader;
        boolean bookstorePlugReady = false;
        if (oriClassLoader instanceof PluginAwareClassLoader) {
            PluginAwareClassLoader pluginAwareClassLoader = (PluginAwareClassLoader) oriClassLoader;
            PluginClassLoader bookstorePluginClassLoader = pluginAwareClassLoader.getPluginLoader("pluginwebdiff_bookstore");
            if (bookstorePluginClassLoader != null && bookstorePluginClassLoader.isLoaded()) {
                bookstorePlugReady = true;
            }
        }
        return bookstorePlugReady;
    }

    private void parseBooks(JSONArray arrays, List<CategoryBook> arrayList) throws JSONException {
        // A null array counts as empty. Missing fields fall back to optInt's 0 and optString's
        // empty string, and catalogType, genre and order keep their defaults when bk_catalog or
        // its data is absent.
        int objectLength = (arrays == null ? 0 : arrays.length());
        for (int i = 0; i < objectLength; ++i) {
            // getJSONObject throws if an item is not an object. The caller's catch then ends the
            // parse, and the books added so far are kept.
            JSONObject jsonObject = arrays.getJSONObject(i);
            if (jsonObject != null) {
                CategoryBook genre = new CategoryBook();
                BookEntry b = new BookEntry();
                genre.categoryName = jsonObject.optString("category_name");
                b.bookId = jsonObject.optInt("bk_id");
                b.bookType = jsonObject.optInt("bk_type");
                b.url = jsonObject.optString("bk_url");
                b.fileName = jsonObject.optString("file_name");
                // Only an is_epub_serial of exactly 1 counts as serial.
                b.epubSerial = (jsonObject.optInt("is_epub_serial") == 1);
                JSONObject bkCatalog = jsonObject.optJSONObject("bk_catalog");
                if (bkCatalog != null) {
                    JSONObject data = bkCatalog.optJSONObject("data");
                    b.catalogType = bkCatalog.optInt("type");
                    if (data != null) {
                        b.genreName = data.optString("genreName");
                        b.genreId = data.optInt("genreId");
                        b.orderId = data.optInt("orderId");
                    }
                }
                genre.book = b;
                arrayList.add(genre);
            }
        }
    }

    /**
     * 解析分类的数据
     *
     * @param data 接口返回的json
     */
    private void classifyResponseParse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing code reads as -1, so only an explicit 0 goes on to parse the body.
            // Anything else leaves bookList as fetchBookList cleared it.
            int code = json.optInt("code", -1);
            if (code == 0) {
                // 正确的返回
                loadCategoryBooks(json.optString("body"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 有网时通知监听者
     */
    private void notifyListener() {
        // Posted to the application handler. onReady fires only if the network is up when the
        // runnable runs.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && Device.getNetType() != -1) {
                    listener.onReady();
                }
            }
        });
    }

    /**
     * Whatever the source, saveVersion runs at the end, and this path never shows the preference
     * dialog.
     */
    private void handleExtension(ExtensionResult.Extension extension) {
        if (extension == null || extension.getSource() == null || extension.getDetail() == null) {
            saveVersion();
            return;
        }
        switch (extension.getSource()) {
            case "bk":

                String actJsonStr = extension.getDetail();
                // State 1 is set before the detail is passed to
                // PluginRely.invokeJavascriptActionDoCommend.
                ActivityStateManager.setCurrentState(1);
                PluginRely.invokeJavascriptActionDoCommend(actJsonStr);
                break;
            case "free":
                // Outside free mode this case does nothing beyond the final saveVersion.
                if (FreeControl.getInstance().isCurrentFreeMode()) {
                    //免流模式跳转到主页
                    PluginRely.jumpToMainPage(activity, 0);
                }
                break;
            case "act":

                String url = extension.getDetail();
                // The URL opens after 2000 ms on the application handler, using the activity field
                // as it is when the runnable runs.
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    public void run() {
                        UrlLauncher.startWebWithDownload(activity, url, false);
                    }
                }, 2 * 1000);
                break;
        }
        saveVersion();
    }

    private void fetchBookList(String result) {
        // Skips the request when the same category string was already requested and either books
        // are loaded or a saved version exists. A null result always leads to a request.
        if (result != null && result.equals(categories)
                && (hasBookList() || !TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", "")))) {
            return;
        }
        // categories is set before the request, so loadCategoryBooks can discard a response for a
        // different category string.
        categories = result;
        bookList.clear();
        HttpChannel mHttp = new HttpChannel();
        Map<String, String> params = new HashMap<>();

        params.put("categories", result);
        params.put("usr", Account.getInstance().getUserName());
        // signWithHash runs on a map holding only categories and usr; sex is added after it.
        AccountLogin.signWithHash(params);
        params.put("sex", String.valueOf(1));
        LOG.I("LOG", "categories:" + result);
        mHttp.setOnHttpEventListener(httpListener);
        String url = URL.URL_GET_BOOK_CLASSFY_V721 + Util.getUrledParamStr(params);
        mHttp.requestUrl(URL.appendURLParam(url));
        // requestTime is taken after requestUrl returns, and httpListener measures its delays from
        // this moment.
        requestTime = System.currentTimeMillis();

    }

    /**
     * 加载渠道数据
     *
     * @param result 分类序号
     */
    private void fetchChannels(String result) {
        // The category string goes to the channel manager as a route suffix, for example
        // "&categories=2,3".
        String route = "&categories=" + result;
        ChannelManager.getInstance().fetchChannelData(route);
    }

    /**
     * Storing iReader_version is what later lets fetchBookList skip a repeated request for the
     * same categories.
     */
    private void saveVersion() {
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        SysVersionHelper.setVersion(2, Device.APP_UPDATE_VERSION);
        //删除回调引用
        resetListener();
    }

    /**
     * showDialog reads the activity field on the application handler when the post runs.
     */
    private void postShowDialog() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                showDialog(activity);
            }
        });
    }

    /**
     * Runs when message 180 fires, with whatever bookList holds at that moment. If the response
     * has not been parsed yet, the list is empty.
     */
    private void submitSelection() {
        // Re-reads the built-in ids from the raw resource into selectedIds each time it runs.
        loadInternalBooks();
        List<Integer> selectGenreId = new ArrayList<>();
        List<BookEntry> selectGenreBook = new ArrayList<>();
        List<BookEntry> arrayList = new ArrayList<>();
        if (bookList.size() > 0) {
            for (CategoryBook model : bookList) {
                arrayList.add((BookEntry) model.book);
            }
        }
        if (selectedIds.size() > 0) {
            // 找出内置书籍在本次列表中的对应项
            for (int id : selectedIds) {
                // With an empty response every id counts as matched, so no built-in book is
                // deleted. For example, ids 10 and 20 against books 10 and 30 put book 10 in
                // selectGenreBook and id 20 in selectGenreId.
                boolean ispreSetGenre = arrayList.size() == 0;
                for (BookEntry book : arrayList) {
                    if (book.bookId == id) {
                        selectGenreBook.add(book);
                        ispreSetGenre = true;
                        break;
                    }
                }
                if (!ispreSetGenre) {
                    selectGenreId.add(id);
                }
            }
        }
        // 剔除、加入
        handleBooks(selectGenreId, selectGenreBook, arrayList);
        sendLoadingEvent();
    }

    /**
     * Implemented by the caller of show, and called only when the network is up.
     */
    public interface OnReadyListener {
        void onReady();
    }

    /**
     * 解析分类书籍
     */
    private void loadCategoryBooks(String body) {
        // Holds this instance's lock while clearing and refilling bookList, so two responses
        // cannot interleave their entries.
        synchronized (PreferenceDialog.this) {
            try {
                bookList.clear();
                JSONObject jsonObject = new JSONObject(body);
                // getString throws if categories is missing, and the catch then leaves bookList
                // empty.
                String resultCategory = jsonObject.getString("categories");
                // A response whose categories differ from the latest request is discarded, leaving
                // bookList empty.
                if (categories != null && categories.equals(resultCategory)) {
                    parseBooks(jsonObject.getJSONArray("books"), bookList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns early while a dialog is showing, so a second call keeps the current state. Otherwise
     * every field the later steps use is recreated here.
     */
    public void showDialog(Context mContext) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        GlobalFieldRely.isShowPreferenceDialog = true;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                onHandlerMessage(msg);
            }
        };
        // onReady may already have been called through notifyListener in the same flow; this call
        // also happens only when the network is up.
        if (listener != null && Device.getNetType() != -1) {
            listener.onReady();
        }
        // Fresh lists for each showing. The copy-on-write bookList lets submitSelection iterate
        // while a response refills it.
        selectedIds = new ArrayList<>();
        selectItems = CategoryItemStore.load();
        bookList = new CopyOnWriteArrayList<>();
        resources = mContext.getResources();
        View view = View.inflate(mContext, R.layout.preference_select, null);
        // Width is the display width less 90 dp. Cancelling and outside touches are disabled, so
        // only the four buttons close the dialog.
        dialog = ZYDialog.newDialog(mContext).
                setGravity(Gravity.CENTER).
                setWindowWidth(DeviceInfor.DisplayWidth() - Util.dipToPixel2(90)).
                setContent(view).
                setCancelable(false).
                setCanceledOnTouchOutside(false).
                create();
        // The global flag set above is cleared on every dismissal, including the one in onClick.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GlobalFieldRely.isShowPreferenceDialog = false;
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                trackExposure();
            }
        });
        bindButtons(view);
        dialog.show();
    }

    /**
     * 清除引用信息
     */
    private void resetListener() {
        // Dropping the updater reference keeps later OAID updates from reaching this instance.
        oaidListener = null;
        DeviceInfor.setOAIdsUpdater(null);
    }

    /**
     * Page fields follow the network state: offline reports the bookshelf page, online the store
     * tab. clickName is null for a close.
     */
    private void trackPreferenceClick(String clickType, String clickName) {
        EventMapData data = new EventMapData();
        if (Device.getNetType() == -1) {
            data.page_type = "bookshelf";
            data.page_name = "书架页";
        } else {
            data.page_type = "fn_tab";
            data.page_name = "书城";
        }
        data.cli_res_type = clickType;
        data.cli_res_name = clickName;
        data.block_type = "window";
        data.block_name = "偏好弹窗";
        Util.clickEvent(data);
    }

    /**
     * Always reports sex as "0", whatever was chosen.
     */
    private void sendLoadingEvent() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("sex", "0");
        BEvent.event("loading_sexuality", map);
    }

    /**
     * 上报展示
     */
    private void trackExposure() {
        // Uses the same page fields as trackPreferenceClick, with the exposure type and no click
        // name.
        EventMapData data = new EventMapData();
        if (Device.getNetType() == -1) {
            data.page_type = "bookshelf";
            data.page_name = "书架页";
        } else {
            data.page_type = "fn_tab";
            data.page_name = "书城";
        }
        data.cli_res_type = "expose";
        data.block_type = "window";
        data.block_name = "偏好弹窗";
        Util.showEvent(data);
    }

    public Handler getHandler() {
        return handler;
    }

    private boolean hasBookList() {
        return bookList != null && bookList.size() > 0;
    }

    /**
     * Returns if the view is null. The three category frames and the close icon all use this
     * instance as their listener, and each frame is then styled by its flag.
     */
    private void bindButtons(View view) {
        if (view == null) {
            return;
        }
        FrameLayout boyFl = view.findViewById(R.id.boy_fl);
        FrameLayout girlFl = view.findViewById(R.id.girl_fl);
        FrameLayout publishFl = view.findViewById(R.id.publish_fl);
        boyFl.setOnClickListener(this);
        girlFl.setOnClickListener(this);
        publishFl.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        styleItem(boyFl, FLAG_BOY);
        styleItem(girlFl, FLAG_GIRL);
        styleItem(publishFl, FLAG_PUBLISH);
    }

    /**
     * Both branches end in oaidTimeoutTask, either at once or after at most 4000 ms.
     */
    public void show(Activity mActivity, OnReadyListener listener) {
        activity = mActivity;
        this.listener = listener;
        //初始化
        if (StringUtil.isEmpty(DeviceInfor.getOaid()) && (DeviceInfor.getOAIDErrCode() == -1 || DeviceInfor.getOAIDErrCode() == 1008614)) {
            DeviceInfor.setOAIdsUpdater(oaidListener);
            IreaderApplication.getInstance().getHandler().postDelayed(oaidTimeoutTask, 4000);
        } else {
            oaidListener = null;
            // Otherwise the task runs synchronously on the caller's thread, starting the extension
            // request immediately.
            oaidTimeoutTask.run();
        }
    }
}
