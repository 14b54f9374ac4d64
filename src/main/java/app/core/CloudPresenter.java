package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.CloudAlbum;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.cloud3.vo.CloudNotebookBean;
import com.torbedor.iReader.cloud3.vo.CloudReserveBean;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.HttpChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the tabs of the cloud shelf (bought books, albums, reserved books, notebooks) from the
 * server, filters them by the tab's filter and the search key, and hands them to CloudFragment.
 */
public class CloudPresenter extends FragmentPresenter<CloudFragment> {

    public static final String URL_CLOUD_BOOKS = URL.URL_BASE_PHP + "/api/cloud/books";
    public static final String URL_CLOUD_ALBUMS = URL.URL_BASE_PHP + "/api/cloud/albums";
    public static final String URL_CLOUD_RESERVES = URL.URL_BASE_PHP + "/api/cloud/reserves";
    public static final String URL_CLOUD_NOTEBOOKS = URL.URL_BASE_PHP + "/api/cloud/notebooks";

    /** The search key, which the lists show highlighted; empty when not searching. */
    public static String highlightKeyword = "";

    private interface Parser {
        void onLoaded(JSONArray list, JSONObject body);
    }

    public CloudPresenter(CloudFragment view) {
        super(view);
    }

    /** The page opens with every tab loading; the answers come back after its views exist. */
    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadBooks();
        loadAlbums();
        loadReserves();
        loadNotebooks();
    }

    private void request(String url, final Parser parser, final Runnable onError) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (eventType == HttpChannel.EVENT_ERROR) {
                    post(onError);
                } else if (eventType == HttpChannel.EVENT_STRING) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        JSONObject body = json.optJSONObject("body");
                        if (json.optInt("code", -1) != 0 || body == null) {
                            post(onError);
                            return;
                        }
                        JSONArray list = body.optJSONArray("list");
                        parser.onLoaded(list == null ? new JSONArray() : list, body);
                    } catch (Exception e) {
                        post(onError);
                    }
                }
            }
        });
        channel.get(URL.appendURLParam(url));
    }

    private static void post(Runnable task) {
        IreaderApplication.getInstance().getHandler().post(task);
    }

    private static boolean matches(String name, String author) {
        if (TextUtils.isEmpty(highlightKeyword)) {
            return true;
        }
        return (name != null && name.contains(highlightKeyword)) || (author != null && author.contains(highlightKeyword));
    }

    /**
     * Whether an item passes the filter: all, bought (or not) and not on the shelf.
     */
    private static boolean passes(int filter, boolean bought, boolean inShelf) {
        switch (filter) {
            case CloudFragment.FILTER_PURCHASED:
                return bought;
            case CloudFragment.FILTER_UNPURCHASED:
                return !bought;
            case CloudFragment.FILTER_NOT_ON_SHELF:
                return !inShelf;
            default:
                return true;
        }
    }

    public void loadBooks() {
        final CloudFragment view = getView();
        if (view == null) {
            return;
        }
        final int reqId = ++view.bookRequestId;
        final int filter = view.sortTypeCloudBook;
        final Runnable error = new Runnable() {
            @Override
            public void run() {
                view.onBooksLoaded(null, null, true, reqId);
            }
        };
        request(URL_CLOUD_BOOKS, new Parser() {
            @Override
            public void onLoaded(JSONArray list, JSONObject body) {
                final List<CloudBook> books = new ArrayList<CloudBook>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    CloudBook book = new CloudBook();
                    book.mBookId = item.optInt("bookId");
                    book.mBookName = item.optString("bookName");
                    book.mAuthor = item.optString("author");
                    book.mResType = item.optInt("resType");
                    book.mUpdateTime = item.optLong("updateTime");
                    book.mIsInBookShelf = DBAdapter.getInstance().queryBookIDIsExist(book.mBookId);
                    boolean bought = item.optBoolean("bought", true);
                    if (matches(book.mBookName, book.mAuthor) && passes(filter, bought, book.mIsInBookShelf)) {
                        books.add(book);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.onBooksLoaded(null, books, true, reqId);
                    }
                });
            }
        }, error);
    }

    public void loadAlbums() {
        final CloudFragment view = getView();
        if (view == null) {
            return;
        }
        final int reqId = ++view.albumRequestId;
        final int filter = view.sortTypeAlbum;
        final Runnable error = new Runnable() {
            @Override
            public void run() {
                view.onAlbumsLoaded(null, true, reqId);
            }
        };
        request(URL_CLOUD_ALBUMS, new Parser() {
            @Override
            public void onLoaded(JSONArray list, JSONObject body) {
                final List<CloudAlbum> albums = new ArrayList<CloudAlbum>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    CloudAlbum album = new CloudAlbum();
                    album.albumId = item.optInt("albumId");
                    album.albumName = item.optString("albumName");
                    album.downloadTime = item.optLong("updateTime");
                    album.mIsInBookShelf = DBAdapter.getInstance().queryBookIDIsExist(album.albumId);
                    if (matches(album.albumName, null) && passes(filter, item.optBoolean("bought", true), album.mIsInBookShelf)) {
                        albums.add(album);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.onAlbumsLoaded(albums, true, reqId);
                    }
                });
            }
        }, error);
    }

    public void loadReserves() {
        final CloudFragment view = getView();
        if (view == null) {
            return;
        }
        final int reqId = ++view.reserveRequestId;
        final Runnable error = new Runnable() {
            @Override
            public void run() {
                view.onReserveLoaded(null, true, reqId);
            }
        };
        request(URL_CLOUD_RESERVES, new Parser() {
            @Override
            public void onLoaded(JSONArray list, JSONObject body) {
                final CloudReserveBean bean = new CloudReserveBean();
                bean.mTipMessage = body.optString("tip");
                bean.mBookList = new ArrayList<CloudReserveBean.ReserveBook>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    CloudReserveBean.ReserveBook book = new CloudReserveBean.ReserveBook();
                    book.bookId = item.optString("bookId");
                    book.bookName = item.optString("bookName");
                    book.author = item.optString("author");
                    book.actionText = item.optString("actionText");
                    book.statusText = item.optString("statusText");
                    if (matches(book.bookName, book.author)) {
                        bean.mBookList.add(book);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.onReserveLoaded(bean, true, reqId);
                    }
                });
            }
        }, error);
    }

    public void loadNotebooks() {
        final CloudFragment view = getView();
        if (view == null) {
            return;
        }
        final int reqId = ++view.notebookRequestId;
        final int filter = view.sortTypeNotebook;
        final Runnable error = new Runnable() {
            @Override
            public void run() {
                view.onNotebooksLoaded(null, true, false, reqId);
            }
        };
        request(URL_CLOUD_NOTEBOOKS, new Parser() {
            @Override
            public void onLoaded(JSONArray list, JSONObject body) {
                final List<CloudNotebookBean> notebooks = new ArrayList<CloudNotebookBean>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    CloudNotebookBean notebook = new CloudNotebookBean();
                    notebook.mNotepadId = item.optString("notepadId");
                    notebook.mBookId = item.optString("bookId");
                    notebook.mName = item.optString("name");
                    notebook.mDownloadURL = item.optString("downloadUrl");
                    notebook.mUpdateTime = item.optLong("updateTime");
                    notebook.mVersion = item.optInt("version");
                    if (matches(notebook.mName, null) && passes(filter, true, notebook.mIsInBookShelf)) {
                        notebooks.add(notebook);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.onNotebooksLoaded(notebooks, true, false, reqId);
                    }
                });
            }
        }, error);
    }

    /**
     * Loads the tab again; the fragment keeps its filter, which is passed along.
     */
    public void refreshTab(int tab, int filter) {
        switch (tab) {
            case CloudFragment.TAB_BOOK:
                loadBooks();
                break;
            case CloudFragment.TAB_ALBUM:
                loadAlbums();
                break;
            case CloudFragment.TAB_RESERVE:
                loadReserves();
                break;
            case CloudFragment.TAB_NOTEBOOK:
                loadNotebooks();
                break;
            default:
                break;
        }
    }

    public void search(String key) {
        highlightKeyword = key == null ? "" : key;
        CloudFragment view = getView();
        if (view != null) {
            refreshTab(view.getCurrentTab(), 0);
        }
    }

    /** Looks for key in the bookstore instead. */
    public void searchInBookCity(String key) {
        CloudFragment view = getView();
        if (view != null && view.getActivity() != null) {
            PluginFactory.launchSearchPluginWhitOutAnimation(view.getActivity(), key, 1);
        }
    }

    /** Opens the page of a bought book. */
    public void openBook(int bookId) {
        UrlLauncher.openUrl(URL.appendURLParam(URL.URL_BOOK_ONLINE_DETAIL + bookId));
    }

    /**
     * After the book was opened from the list, whether it is on the shelf now.
     */
    public void refreshBook(CloudItem item) {
        if (!(item instanceof CloudBook)) {
            return;
        }
        CloudBook book = (CloudBook) item;
        book.mIsInBookShelf = DBAdapter.getInstance().queryBookIDIsExist(book.mBookId);
        CloudFragment view = getView();
        if (view != null && view.getCurrentTabAdapter() != null) {
            view.getCurrentTabAdapter().notifyDataSetChanged();
        }
    }
}
