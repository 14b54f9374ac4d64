/*
 * Presenter for a book-list detail fragment: it reads the list id from the fragment arguments,
 * fetches the detail pages through BookListRequest, merges them into one cached model, and turns
 * that model into a header row plus one wrapper row per book for the view. Like, dislike, book
 * deletion, favoriting and list deletion each pass their own ApiRequest handle to the same request
 * helper, and they touch the cached model and the view only while the view is attached. Exposure
 * analytics are queued in exposeBlocks and flushed on pause and destroy, while the page-show event
 * is sent at most once. Book-detail URLs can be intercepted: the book's detail API is queried, and
 * the result decides between running a returned command and opening the URL itself.
 */
package app.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BlockRes;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.online.ui.booklist.detail.model.BookListDetailModel;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.NetResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书单详情
 */
public class BookListDetailPresenter extends FragmentPresenter<BookListDetailFragment> {

    /**
     * Never null. An empty id means there is no list to load, so fetchDetail and loadMore return
     * without sending a request.
     */
    @NonNull
    public String bookListId = "";
    /**
     * Shared request helper for every operation below. Its pending requests are cancelled in
     * onDestroy.
     */
    public final BookListRequest api = new BookListRequest();
    public static final int FIRST_PAGE = 1;
    /**
     * Last page merged into model. loadMore asks for page + 1, and a successful first-page fetch
     * resets it to FIRST_PAGE. It is saved and restored together with model.
     */
    public int page = FIRST_PAGE;
    /**
     * Accumulated result. buildItems merges every fetched page into it, so it holds the latest
     * user and info and the books of all pages loaded since the last first-page fetch.
     */
    @Nullable
    public BookListDetailModel model;

    /**
     * One handle per kind of operation. fetchDetail and loadMore share detailRequest.
     */
    public final ApiRequest detailRequest = new ApiRequest();
    public final ApiRequest likeRequest = new ApiRequest();
    public final ApiRequest dislikeRequest = new ApiRequest();
    public final ApiRequest deleteBookRequest = new ApiRequest();
    public final ApiRequest addFavoriteRequest = new ApiRequest();
    public final ApiRequest deleteFavoriteRequest = new ApiRequest();
    public final ApiRequest deleteListRequest = new ApiRequest();

    public BookListDetailPresenter(BookListDetailFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments can be null. Any failure here leaves an empty id, which makes the later
        // loads no-ops.
        try {
            Bundle args = getView().getArguments();
            bookListId = args.getString("bookListId", "");
        } catch (Exception e) {
            bookListId = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued exposures are flushed before the requests are cancelled.
        sendExposeEvent();
        api.cancelRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flushing on pause reports exposures collected while visible even if the fragment is
        // never destroyed.
        sendExposeEvent();
    }

    @NonNull
    public String getBookListId() {
        return bookListId;
    }

    /**
     * Returns null until a model with info has been merged.
     */
    @Nullable
    public String getBookListName() {
        if (model != null && model.info != null) {
            return model.info.name;
        }
        return null;
    }

    @Nullable
    public BookListDetailModel getDetailModel() {
        return model;
    }

    /**
     * Always reloads from the first page, which discards books merged from later pages.
     */
    public void loadData() {
        fetchDetail();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The merged model, the page counter and the list scroll position are saved so
        // onViewCreated can rebuild the screen without a network call.
        outState.putSerializable("model", model);
        outState.putInt("page", page);
        // Scroll state is stored only when the layout manager exists. A missing key restores as
        // null.
        if (getView().layoutManager != null) {
            outState.putParcelable("scrollState", getView().layoutManager.onSaveInstanceState());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This local shadows the field. It holds only a model restored from saved state.
        BookListDetailModel model = null;
        Parcelable state = null;
        if (savedInstanceState != null && savedInstanceState.containsKey("model")) {
            Serializable serializable = savedInstanceState.getSerializable("model");
            if (serializable instanceof BookListDetailModel) {
                model = (BookListDetailModel) serializable;
            }
            page = savedInstanceState.getInt("page", FIRST_PAGE);
            state = savedInstanceState.getParcelable("scrollState");
        }
        // A restored model is shown through showDetail, which merges it into the field. The scroll
        // state is applied after the items are handed to the view. Without saved state, the first
        // page is fetched.
        if (model != null) {
            showDetail(model);
            getView().layoutManager.onRestoreInstanceState(state);
        } else {
            loadData();
        }
    }

    /**
     * Fetches page one. Parsing runs on the callback thread, and all view work is posted to the UI
     * thread and skipped if the view has detached.
     */
    private void fetchDetail() {
        if (TextUtils.isEmpty(bookListId)) {
            return;
        }
        api.getBookListInfo(detailRequest, bookListId, false, FIRST_PAGE, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull final NetResponse response) {
                final BookListDetailModel model = JSON.parseObject(response.body, BookListDetailModel.class);
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        // showReported limits this to the first successful fetch for this
                        // presenter.
                        sendShowEvent();
                        if (model != null) {
                            // Clearing the field makes buildItems start over from this response
                            // instead of appending to old pages. For example, with three pages
                            // loaded, a refresh leaves only page one's books and sets page back to
                            // 1. If parsing yields null, the old model stays and showDetail
                            // changes nothing.
                            page = FIRST_PAGE;
                            BookListDetailPresenter.this.model = null;
                        }
                        showDetail(model);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull final NetResponse response) {
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The server message is shown as the empty-state error.
                        getView().showEmptyError(response.msg);
                    }
                });
            }
        });
    }

    /**
     * A null model gives null items, and the view is left untouched.
     */
    private void showDetail(BookListDetailModel model) {
        List<Object> items = buildItems(model);
        if (items == null) {
            return;
        }
        // setData receives the model passed in, for example the fresh response, while the rows
        // come from the merged field.
        getView().setData(model);
        getView().setBookItems(items);
        getView().onLoadSuccess();
    }

    @Nullable
    private List<Object> buildItems(@Nullable BookListDetailModel model) {
        if (model == null) {
            return null;
        }
        if (this.model == null) {
            this.model = new BookListDetailModel();
        }
        if (model.user != null) {
            this.model.user = model.user;
        }
        if (model.info != null) {
            this.model.info = model.info;
        }
        if (model.books != null && !model.books.isEmpty()) {
            if (this.model.books == null) {
                this.model.books = model.books;
            } else {
                this.model.books.addAll(model.books);
            }
        }

        // The header row is added even when there are no books.
        List<BookListDetailModel.Book> books = this.model.books;
        List<Object> items = new ArrayList<>();
        BookListHeaderItem headerItem = new BookListHeaderItem();
        headerItem.user = this.model.user;
        headerItem.info = this.model.info;
        items.add(headerItem);
        if (books != null) {
            for (BookListDetailModel.Book book : books) {
                BookItemWrapper wrapper = new BookItemWrapper();
                wrapper.book = book;
                items.add(wrapper);
            }
        }
        return items;
    }

    /**
     * Returns true when the user is not logged in, after starting login if an activity is
     * available. Callers stop when it returns true.
     */
    private boolean requireLogin() {
        if (!PluginRely.isLoginSuccess()) {
            if (getView() != null && getView().getActivity() != null) {
                PluginRely.login(getView().getActivity());
            }
            return true;
        }
        return false;
    }

    /**
     * Shows a progress dialog that is hidden only for msgType 0 or 5; other types leave it
     * showing. For type 5, the string payload's "command" object is marked
     * jsonClientAddToBookshelfOnly and handed to BookshelfController.
     */
    public void addToBookshelf(@NonNull String bookId) {
        PluginRely.showProgressDialog("");
        api.getDownOneBookInfo(bookId, new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int msgType, Object data) {
                switch (msgType) {
                    case 0:
                        PluginRely.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.network_invalid));
                        break;
                    case 5:
                        PluginRely.hideProgressDialog();
                        if (data != null) {
                            try {
                                String resultString = (String) data;
                                JSONObject json = new JSONObject(resultString);
                                JSONObject commandObj = json.getJSONObject("command");
                                commandObj.put("jsonClientAddToBookshelfOnly", true);
                                BookshelfController.instance.handleCommand(commandObj, false, false, false);
                            } catch (Exception e) {
                                APP.showToast(APP.getString(R.string.booklist_detail_add_shelf_fail));
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * On success, the book is removed from the cached list by equality, the row at position is
     * removed from the view, and the list state is refreshed from the updated model.
     */
    public void deleteBook(@NonNull final BookListDetailModel.Book book, final int position) {
        api.operateBook(deleteBookRequest, "delete", bookListId, book.id, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull NetResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                if (model != null && model.books != null) {
                    model.books.remove(book);
                }
                getView().removeItem(position);
                if (model != null) {
                    getView().setBookListState(model);
                }
            }

            @Override
            public void onFailure(@NonNull NetResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                PluginRely.showToast("删除失败");
            }
        });
    }

    /**
     * Requires login. On success, further dislikes are disabled and the count string is
     * incremented: "4" becomes "5", null becomes "1", and a non-numeric value is left unchanged.
     * The row is then rebound.
     */
    public void dislikeBook(@NonNull final BookListDetailModel.Book book, final int position) {
        if (requireLogin()) return;
        api.operateBook(dislikeRequest, "dislike", bookListId, book.id, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull NetResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                book.dislikeable = false;
                try {
                    if (book.dislike != null) {
                        book.dislike = String.valueOf(Integer.parseInt(book.dislike) + 1);
                    } else {
                        book.dislike = "1";
                    }
                } catch (NumberFormatException ignore) {
                }
                getView().notifyItemChanged(position);
            }

            @Override
            public void onFailure(@NonNull NetResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                if (!TextUtils.isEmpty(response.msg)) {
                    PluginRely.showToast(response.msg);
                }
            }
        });
    }

    /**
     * Like dislikeBook, except a null like count stays null. pendingLikeAnimate is set before the
     * row is rebound.
     */
    public void likeBook(@NonNull final BookListDetailModel.Book book, final int position) {
        if (requireLogin()) return;
        api.operateBook(likeRequest, "like", bookListId, book.id, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull NetResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                book.likable = false;
                book.pendingLikeAnimate = true;
                try {
                    if (book.like != null) {
                        book.like = String.valueOf(Integer.parseInt(book.like) + 1);
                    }
                } catch (NumberFormatException ignore) {
                }
                getView().notifyItemChanged(position);
            }

            @Override
            public void onFailure(@NonNull NetResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                // Only non-empty server messages are toasted, so some failures show nothing.
                if (!TextUtils.isEmpty(response.msg)) {
                    PluginRely.showToast(response.msg);
                }
            }

        });
    }

    /**
     * Null or empty flags are ignored. Only the cached info changes; no request is sent.
     */
    public void setPublicFlag(@Nullable String flag) {
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        if (model != null && model.info != null) {
            model.info.isPublic = flag;
        }
    }

    /**
     * Books already marked isAddShowEvent are skipped. This method does not set that flag itself.
     */
    public void addExposeBlock(@NonNull BookListDetailModel.Book book) {
        if (book.isAddShowEvent) return;
        BlockRes res = new BlockRes();
        res.id = book.id;
        res.type = "book_list";
        exposeBlocks.add(res);
    }

    /**
     * Exposures waiting for sendExposeEvent, which empties this list each time it sends.
     */
    @NonNull
    public final List<BlockRes> exposeBlocks = new ArrayList<>();
    /**
     * Set by sendShowEvent so the show event is reported at most once per presenter.
     */
    public boolean showReported = false;

    /**
     * block_id is always the current list id. Any exception while building or sending is logged
     * and swallowed.
     */
    public void sendClickEvent(@Nullable String resType, @Nullable String resId, @Nullable String uid) {
        try {
            EventMapData data = new EventMapData();
            data.page_key = "book_list";
            data.cli_res_type = resType;
            data.cli_res_id = resId;
            data.block_id = getBookListId();
            data.station_uid = uid;
            Util.clickEvent(data, false);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Does nothing when there is nothing queued. All queued entries go into one block keyed by the
     * list id.
     */
    public void sendExposeEvent() {
        if (exposeBlocks.isEmpty()) {
            return;
        }
        try {
            EventMapData data = new EventMapData();
            data.page_key = "book_list";
            data.cli_res_type = "expose";
            data.station_uid = "13-203-300-400-501-e";
            List<ExposeBlock> blocks = new ArrayList<>();
            ExposeBlock block = new ExposeBlock();
            block.id = getBookListId();
            // The entries are copied before the queue is cleared, so the event keeps its list
            // while new exposures start collecting in an empty queue.
            block.res = new ArrayList<>(exposeBlocks);
            exposeBlocks.clear();
            blocks.add(block);
            data.blocks = blocks;
            Util.showEvent(data, false);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * The flag is set before sending, so a failure while sending is not retried.
     */
    public void sendShowEvent() {
        if (showReported) return;
        showReported = true;
        try {
            EventMapData data = new EventMapData();
            data.page_key = "book_list";
            data.cli_res_type = "show";
            data.station_uid = "13-203-300-400-501-s";
            List<ExposeBlock> blocks = new ArrayList<>();
            ExposeBlock block = new ExposeBlock();
            block.id = getBookListId();
            blocks.add(block);
            data.blocks = blocks;
            Util.showEvent(data, false);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * True only when the owner's userName equals the logged-in user name. A null model, user or
     * name gives false.
     */
    public static boolean isOwnBookList(@Nullable BookListDetailModel model) {
        if (model == null) {
            return false;
        }
        return model.user != null && model.user.userName != null && model.user.userName.equals(PluginRely.getUserName());
    }

    public boolean isOwner() {
        return isOwnBookList(model);
    }

    private static final String KEY_BOOK_DETAIL_STYLE = "sp_key_book_detail_style";

    /**
     * Returns false and does nothing unless shouldHandleBookUrl accepts the URL. The book id is
     * the text after the first "17B" in the key parameter; for example, key "17B12345" gives
     * "12345".
     */
    public boolean handleBookUrl(String url, Activity activity) {
        if (!shouldHandleBookUrl(url)) return false;
        String key = Uri.parse(url).getQueryParameter("key");
        String bookId = key.substring(key.indexOf("17B") + 3);
        openBookDetail(bookId, url, activity);
        return true;
    }

    /**
     * With a null activity, openBookDetail falls back to the current activity when its response
     * arrives.
     */
    public boolean handleUrl(String url) {
        return handleBookUrl(url, null);
    }

    /**
     * All four conditions must hold: the stored style flag is "1", the URL passes isBookDetailUrl,
     * the effect mode is not 3, and the screen direction is 0.
     */
    private boolean shouldHandleBookUrl(String url) {
        return "1".equals(PluginRely.getSPString(KEY_BOOK_DETAIL_STYLE, "")) && isBookDetailUrl(url) && PluginRely.getReadConfigBookEffectMode() != 3 && PluginRely.getReadConfigScreenDirection() == 0;
    }

    /**
     * The URL must contain one of the two detail paths and "key=17B". The id after the marker must
     * then be non-empty and not "NULL" in any letter case, so a key of exactly "17B" is rejected.
     */
    public boolean isBookDetailUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        boolean isBookDetailUrl = (url.contains("book.php") || url.contains("/zybk/detail/index")) && url.contains("key=17B");
        if (isBookDetailUrl) {
            Uri uri = Uri.parse(url);
            String key = uri.getQueryParameter("key");
            if (key == null) return false;
            String bookId = key.substring(key.indexOf("17B") + 3);
            return !TextUtils.isEmpty(bookId) && !"NULL".equalsIgnoreCase(bookId);
        }
        return false;
    }

    public void openBookDetail(String bookId, String url, Activity activity) {

        // A net type of -1 stops here with a toast, and no request is sent.
        if (PluginRely.getNetType() == -1) {
            PluginRely.showToast("网络异常，稍后重试");
            return;
        }
        // 请求书本详情接口
        StringBuilder sb = new StringBuilder();
        // Network-only request to the detail API with the book id, a pluginFrom marker and
        // style=1.
        sb.append(PluginRely.URL_BASE_PHP + "/zybk/api/detail/index?");
        sb.append("bid=").append(bookId);
        sb.append("&").append("pluginFrom=").append("plugin_search");
        sb.append("&style=1");
        PluginRely.getUrlString(NetProxy.CacheMode.NET_ONLY.getRequstType(), PluginRely.appendURLParam(sb.toString()), new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int tag, Object objMsg, Object... netParams) {
                // The activity is resolved when the response arrives, falling back to the current
                // activity.
                Activity realActivity = activity == null ? APP.getCurrActivity() : activity;
                switch (tag) {
                    // Tags -1 and 0 fall back to opening the original URL.
                    case -1:
                    case 0:
                        if (realActivity != null) {
                            PluginRely.startActivityOrFragment(realActivity, PluginRely.appendURLParam(url), null);
                        }
                        break;

                    case 5:
                        try {
                            String result = String.valueOf(objMsg);
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String str_msg = jsonObject.optString("msg");
                            // Only code 0 is processed. Any other code shows the server's msg and
                            // opens nothing.
                            if (code == 0) {
                                JSONObject body = jsonObject.optJSONObject("body");

                                JSONArray buttonInfoArr = body.optJSONArray("buttonInfo");
                                JSONObject bookInfo = body.optJSONObject("bookInfo");
                                if (bookInfo != null) {
                                    int feeUnit = bookInfo.optInt("feeUnit");
                                    int bookType = bookInfo.optInt("bookType");
                                    // True once any category equals 78. The break keeps it from
                                    // being overwritten by later entries.
                                    boolean bContains = false;
                                    JSONArray bookDisplayCatArr = bookInfo.optJSONArray("bookDisplayCat");
                                    if (bookDisplayCatArr != null) {
                                        for (int i = 0; i < bookDisplayCatArr.length(); i++) {
                                            int cate = bookDisplayCatArr.optInt(i, -1);
                                            bContains = cate == 78;
                                            if (bContains) {
                                                break;
                                            }
                                        }
                                    }
                                    // Books matching any of these three conditions open the
                                    // original URL directly. The break leaves the switch.
                                    if (feeUnit == 10 || bookType == 2 || bContains) {
                                        if (realActivity != null) {
                                            PluginRely.startActivityOrFragment(realActivity, PluginRely.appendURLParam(url), null);
                                        }
                                        break;
                                    }
                                }
                                // Looks for the first button that has a cmd. The full response
                                // text is attached as twsInfo.ext_json under cmd.Data.bookCatalog,
                                // which is created if absent, and the command is run through the
                                // JavaScript bridge. The return skips the URL fallback.
                                for (int i = 0; i < buttonInfoArr.length(); i++) {
                                    JSONObject obj = buttonInfoArr.optJSONObject(i);
                                    JSONObject cmd = obj.optJSONObject("cmd");
                                    if (cmd != null) {
                                        JSONObject cmdData = cmd.optJSONObject("Data");
                                        JSONObject bookCatalog = cmdData.optJSONObject("bookCatalog");
                                        if (bookCatalog == null) {
                                            bookCatalog = new JSONObject();
                                            cmdData.put("bookCatalog", bookCatalog);
                                        }
                                        JSONObject twsInfo = new JSONObject();
                                        twsInfo.put("ext_json", result);
                                        bookCatalog.put("twsInfo", twsInfo);

                                        PluginRely.invokeJavascriptActionDoCommend(cmd.toString());
                                        return;
                                    }
                                }
                                // No button carried a cmd, so the original URL is opened.
                                if (realActivity != null) {
                                    PluginRely.startActivityOrFragment(realActivity, PluginRely.appendURLParam(url), null);
                                }
                            } else {
                                PluginRely.showToast(str_msg);
                            }
                        } catch (Exception e) {
                            // Any exception, such as bad JSON, a missing body, a missing
                            // buttonInfo array or a cmd without Data, falls back to opening the
                            // URL.
                            if (realActivity != null) {
                                PluginRely.startActivityOrFragment(realActivity, PluginRely.appendURLParam(url), null);
                            }
                        }
                        break;
                }
            }
        }, null);
    }

    /**
     * Opens only books already in the local database. A null, non-positive or non-numeric id does
     * nothing; a parse failure is logged.
     */
    public void openBookById(@Nullable String bookId) {
        try {
            if (bookId == null) {
                return;
            }
            int id = Integer.parseInt(bookId);
            if (id > 0) {
                BookItem bookItem = DBAdapter.getInstance().queryBookID(id);
                if (bookItem != null) {
                    BookNavigator.openBookItemWithShelf(bookItem, false);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Requests page + 1 with the same detailRequest handle as fetchDetail, and the view shows the
     * loading-more state until a response is handled.
     */
    public void loadMore() {
        if (TextUtils.isEmpty(bookListId)) {
            return;
        }
        getView().setLoadingMore(true);
        api.getBookListInfo(detailRequest, bookListId, false, page + 1, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull final NetResponse response) {
                final BookListDetailModel model = JSON.parseObject(response.body, BookListDetailModel.class);
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The counter advances on every successful response, even one without
                        // books, so the next call asks for the following page.
                        page++;
                        getView().setLoadingMore(false);
                        // New books are merged and the full row list is pushed again. An empty or
                        // unparsable page shows the no-more-data footer instead.
                        if (model != null && model.books != null && !model.books.isEmpty()) {
                            List<Object> items = buildItems(model);
                            if (items != null) {
                                getView().setBookItems(items);
                                getView().hideFooterLoading();
                            }
                        } else {
                            getView().showNoMoreData();
                        }

                    }
                });
            }

            @Override
            public void onFailure(@NonNull NetResponse response) {
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        // On failure the footer loading state is shown again.
                        getView().setLoadingMore(false);
                        getView().showFooterLoading();
                    }
                });
            }
        });
    }

    /**
     * Does nothing without info. A status of "check" in any letter case shows a prompt instead of
     * sending the request.
     */
    public void addToFavorites(@NonNull final BookListDetailModel model) {
        if (model.info == null) {
            return;
        }
        if ("check".equalsIgnoreCase(model.info.status)) {
            APP.showToast(R.string.booklist_detail_collect_prompt);
            return;
        }

        api.operateBookList(addFavoriteRequest, "addFavorite", bookListId, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull NetResponse response) {
                // The flag is set before the attachment check, so it is raised even if this view
                // has detached.
                ActivityMyBookList.hasPendingChanges = true;
                if (!isViewAttached()) {
                    return;
                }
                // The passed-in model is changed: collecting is disabled and collectNum goes up by
                // one. A null or unparsable count is left as it was.
                model.info.canCollect = false;
                try {
                    if (model.info.collectNum != null) {
                        model.info.collectNum = String.valueOf(Integer.parseInt(model.info.collectNum) + 1);
                    }
                } catch (Exception ignore) {
                }
                getView().setCollectState(model);
                PluginRely.showToast("书单已收藏");
                toggleFavoriteMark(bookListId, 1);
            }

            @Override
            public void onFailure(@NonNull NetResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                PluginRely.showToast("收藏失败");
            }
        });
    }

    /**
     * Uses a single stored slot: when it is empty it becomes "id,mark", for example "42,1"; when
     * anything is stored it is cleared, whatever the id or mark. Adding and then removing a
     * favorite therefore goes from "42,1" to "".
     */
    private void toggleFavoriteMark(String bookListId, int mark) {
        SPHelperTemp sp = SPHelperTemp.getInstance();
        if (bookListId == null || bookListId.equals("")) {
            return;
        }
        String value = sp.getString("bookListId", "");
        if (value.equals("")) {
            sp.setString("bookListId", bookListId + "," + mark);
        } else {
            sp.setString("bookListId", "");
        }
    }

    /**
     * On success the view closes itself with finishWithDeleted; on failure a toast is shown.
     */
    public void deleteBookList() {

        api.operateBookList(deleteListRequest, "delete", bookListId, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull NetResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                getView().finishWithDeleted();
            }

            @Override
            public void onFailure(@NonNull NetResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                PluginRely.showToast("删除失败");
            }
        });
    }

    /**
     * Mirrors addToFavorites without the status check: collecting is re-enabled, collectNum goes
     * down by one and mark 2 is passed to toggleFavoriteMark.
     */
    public void removeFromFavorites(@NonNull final BookListDetailModel model) {
        if (model.info == null) {
            return;
        }
        api.operateBookList(deleteFavoriteRequest, "deleteFavorite", bookListId, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull NetResponse response) {
                ActivityMyBookList.hasPendingChanges = true;
                if (!isViewAttached()) {
                    return;
                }
                model.info.canCollect = true;
                try {
                    if (model.info.collectNum != null) {
                        model.info.collectNum = String.valueOf(Integer.parseInt(model.info.collectNum) - 1);
                    }
                } catch (Exception ignore) {
                }
                getView().setCollectState(model);
                PluginRely.showToast("已取消收藏");
                toggleFavoriteMark(bookListId, 2);
            }

            @Override
            public void onFailure(@NonNull NetResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                PluginRely.showToast("取消收藏失败");
            }
        });
    }


    /**
     * Delegates to the view.
     */
    public void openUrl(@Nullable String url) {
        getView().openUrl(url);
    }

}
