/*
 * Drives a screen that either searches books by keyword or loads an existing book list, and lets
 * the user pick up to 100 books. onCreate reads the mode, list id and earlier picks from the
 * fragment arguments and chooses a data source for the mode. Loads go through loadFirstPage or
 * loadMore, whose callbacks switch to the UI thread and touch state only while the view is still
 * attached. items holds the rows shown, with a search header first in create mode, and
 * selectedBooks holds the picks, which leave as JSON through finishWithResult or openEditor.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.online.ui.booklist.add.BookListAddFragment;
import com.torbedor.iReader.online.ui.booklist.add.model.BookListAddSearchHeaderModel;
import com.torbedor.iReader.online.ui.booklist.add.model.BookListSearchBookModel;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.NetResponse;

import java.util.ArrayList;
import java.util.List;

public class BookListAddPresenter extends FragmentPresenter<BookListAddFragment> {
    public static final int FIRST_PAGE = 1;
    public static final int MODE_CREATE = 1;
    public static final int MODE_EDIT = 2;
    public static final int RESULT_EDIT_CODE = 1000;

    /**
     * Stays null unless onCreate finds arguments with a known mode; every load method returns
     * early while it is null.
     */
    @Nullable
    public BookListDataSource dataSource;
    @Nullable
    public String keyword;

    /**
     * Header row that mergeItems puts at the top of items in create mode; the contains check keeps
     * it to one copy per rebuild.
     */
    public final BookListAddSearchHeaderModel searchHeader = new BookListAddSearchHeaderModel();
    @NonNull
    public String bookListId = "";
    /**
     * Handed to the edit-mode data source and cancelled in onDestroy, so its outstanding requests
     * end with the screen.
     */
    public final BookListRequest cache = new BookListRequest();
    @NonNull
    public final List<Object> items = new ArrayList<>();
    @NonNull
    public final List<BookListSearchBookModel> selectedBooks = new ArrayList<>();
    public final ApiRequest request = new ApiRequest();
    public int mode;
    /**
     * Last page merged into items; loadMore asks for page + 1 and advances only after a success,
     * so a failed request retries the same page.
     */
    public int page = FIRST_PAGE;

    public BookListAddPresenter(BookListAddFragment view) {
        super(view);
    }

    public boolean isEditMode() {
        return mode == MODE_EDIT;
    }

    /**
     * Matches on id rather than on the object, so a model from a new result page counts as picked
     * when an equal-id book was chosen earlier; the model's own isSelect flag also counts.
     */
    public boolean isSelected(@NonNull BookListSearchBookModel book) {
        boolean selected = false;
        for (BookListSearchBookModel item : selectedBooks) {
            if (item.id.equals(book.id)) {
                selected = true;
                break;
            }
        }

        return selected || book.isSelect;
    }

    public boolean isCreateMode() {
        return mode == MODE_CREATE;
    }

    private void loadFirstPage() {
        if (dataSource == null) {
            return;
        }
        getView().showLoading();
        // parse runs in the network callback before the switch to the UI thread; the runnable
        // rechecks attachment because the view may be gone when the response arrives.
        dataSource.load(request, keyword, FIRST_PAGE, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull NetResponse response) {
                final List<?> results = dataSource.parse(response);
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) return;
                        page = FIRST_PAGE;
                        refreshItems(results);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull NetResponse response) {
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) return;
                        getView().hideLoading();
                        getView().showError();
                    }
                });
            }
        });
    }

    public void loadMore() {
        if (dataSource == null) {
            return;
        }
        getView().setLoadingMore(true);
        dataSource.load(request, keyword, page + 1, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull NetResponse response) {
                final List<?> results = dataSource.parse(response);
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) return;
                        // Advanced even when the page came back empty.
                        page++;
                        getView().setLoadingMore(false);
                        // A null or empty page marks the end of the list; otherwise the new rows
                        // are appended to items and the full copy is handed to the view again.
                        if (results != null && !results.isEmpty()) {
                            List<Object> mixedItems = mergeItems(results);
                            if (mixedItems != null) {
                                getView().showResults(mixedItems);
                                getView().hideFooter();
                            }
                        } else {
                            getView().showNoMore();
                        }
                    }
                });
            }

            @Override
            public void onFailure(@NonNull NetResponse response) {
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) return;
                        getView().setLoadingMore(false);
                        getView().showLoadingMore();
                    }
                });
            }
        });
    }

    public void showKeyword(@Nullable String url) {
        getView().openUrl(url);
    }

    public void refresh() {
        loadFirstPage();
    }

    /**
     * A new keyword replaces the old one and always restarts from the first page.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        loadFirstPage();
    }

    @NonNull
    private List<Object> mergeItems(@Nullable List<?> result) {
        if (isCreateMode() && !items.contains(this.searchHeader)) {
            items.add(searchHeader);
        }
        if (result != null && !result.isEmpty()) {
            items.addAll(result);
        }
        return new ArrayList<Object>(items);
    }

    private void refreshItems(@Nullable List<?> result) {
        // Cleared first so a refresh replaces the rows instead of adding to the previous search.
        items.clear();
        List<Object> d = mergeItems(result);
        if (!d.isEmpty()) {
            getView().showResults(d);
            if (isCreateMode() && d.size() == 1) {
                //实际没有搜索到数据
                getView().resetLoadMore();
                getView().showNoMore();
            } else {
                getView().resetLoadMore();
            }
        } else {
            // Reached only outside create mode, since create mode always adds the header; with no
            // results the loading state is kept on screen.
            getView().showLoading();
        }
    }

    public void clearSearch() {
        items.clear();
        getView().showResults(null);
        getView().resetLoadMore();
    }

    public void toggleSelect(BookListSearchBookModel book, int position) {
        // The new state is the opposite of isSelected, so a book matched by id or by its flag is
        // deselected on tap.
        boolean isSelect = !isSelected(book);
        // Only adding is capped: with 100 already picked, a 101st pick shows a toast and changes
        // nothing, while removing is always allowed.
        if (isSelect && selectedBooks.size() + 1 > 100) {
            PluginRely.showToast("最多允许添加100本书");
        } else {
            book.isSelect = isSelect;
            if (book.isSelect) {
                // New picks go to the front, so selectedBooks lists the most recent first.
                selectedBooks.add(0, book);
            } else {
                selectedBooks.remove(book);
            }
            getView().refreshItem(position);
            getView().updateConfirmButton();
        }
    }

    public void openEditor() {
        try {
            // Sends the current picks as JSON; any failure, such as the context not being an
            // Activity, is logged and the editor stays closed.
            BookListAddFragment.start((Activity) getView().getContext(), MODE_EDIT, bookListId, JSON.toJSONString(selectedBooks));
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void replaceSelected(@Nullable List<BookListSearchBookModel> result) {
        if (result != null) {
            // removeAll before addAll keeps entries equal to a returned book from appearing twice
            // and places the returned books after the rest.
            selectedBooks.removeAll(result);
            selectedBooks.addAll(result);
        }
    }

    public int getSelectBookCount() {
        return selectedBooks.size();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getView().getArguments();
            if (bundle != null) {
                bookListId = bundle.getString("bookListId");
                mode = bundle.getInt("mode");
                if (isCreateMode()) {
                    // Create mode searches by keyword and edit mode loads through the shared cache
                    // request; any other mode leaves dataSource null, which turns loading off.
                    dataSource = new BookListSearcher();
                } else if (isEditMode()) {
                    dataSource = new NetBookListSource(cache);
                }
                String bookListJson = bundle.getString("editBookList");
                if (StringUtil.isNotEmpty(bookListJson)) {
                    List<BookListSearchBookModel> list = JSON.parseArray(bookListJson, BookListSearchBookModel.class);
                    selectedBooks.addAll(list);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        // Falls back to "default" when the arguments carried no usable id.
        if (StringUtil.isEmpty(bookListId)) {
            bookListId = "default";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cache.cancelRequests();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Only create mode loads on its own; edit mode waits for refresh or search.
        if (isCreateMode()) {
            loadFirstPage();
        }
    }

    public void finishWithResult(boolean showToast) {
        Intent intent = new Intent();
        intent.putExtra("editBookList", JSON.toJSONString(selectedBooks));
        // The picks are always returned; the finish extra is added only for an edit-mode exit that
        // asks for the toast.
        if (isEditMode() && showToast) {
            intent.putExtra("finish", true);
        }
        getView().setResult(RESULT_EDIT_CODE, intent);
        getView().finish();
    }
}
