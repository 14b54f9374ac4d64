package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.online.ui.booklist.add.BookListAddFragment;
import com.torbedor.iReader.online.ui.booklist.add.model.BookListSearchBookModel;
import com.torbedor.iReader.online.ui.booklist.detail.model.BookListDetailModel;
import com.torbedor.iReader.online.ui.booklist.edit.BookListEditFragment;
import com.torbedor.iReader.online.ui.booklist.edit.model.EditBookModel;
import com.torbedor.iReader.online.ui.booklist.edit.model.EditHeaderModel;
import com.torbedor.iReader.plugin.PluginRely;
import app.core.StringUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.NetResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the screen that creates (mode 1) or edits (mode 2) a book list. Item 0 is the
 * title/description header; each book follows as a BookItemWrapper.
 */
public class BookListEditPresenter extends FragmentPresenter<BookListEditFragment> {
    /** Result code 1 makes the book list page reload (BookListDetailFragment.onFragmentResult). */
    public static final int RESULT_CHANGED = 1;

    public int mode;
    @Nullable
    public String bookListId;
    public int page = 1;
    public final EditHeaderModel header = new EditHeaderModel();
    public final List<Object> items = new ArrayList<>();
    /** Ids of books the server already holds, so publish can tell added books from edited ones. */
    public final List<String> savedIds = new ArrayList<>();
    public final BookListRequest api = new BookListRequest();
    public final ApiRequest request = new ApiRequest();

    public BookListEditPresenter(BookListEditFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        if (args != null) {
            mode = args.getInt("mode", 1);
            bookListId = args.getString("bookListId");
        }
    }

    /** The list is shown, or loaded, once the fragment's views exist. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        items.add(header);
        if (isCreateMode()) {
            getView().refreshItems(new ArrayList<>(items));
        } else {
            retry();
        }
    }

    // 1 = new list (ActivityMyBookList), 2 = edit an existing one (BookListDetailFragment).
    public boolean isCreateMode() {
        return mode != 2;
    }

    public boolean supportLoadMore() {
        return !isCreateMode();
    }

    public boolean canPublish() {
        return StringUtil.isNotEmpty(header.title) && StringUtil.isNotEmpty(header.title.trim());
    }

    public void retry() {
        getView().showLoadingEmpty();
        load(1);
    }

    public void loadMore() {
        getView().setLoadingMore(true);
        load(page + 1);
    }

    private void load(final int pageIndex) {
        api.getBookListInfo(request, bookListId, true, pageIndex, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull NetResponse response) {
                final BookListDetailModel model = JSON.parseObject(response.body, BookListDetailModel.class);
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) return;
                        getView().setLoadingMore(false);
                        if (model == null) {
                            if (pageIndex == 1) {
                                getView().hideEmptyView();
                            }
                            getView().setFooterLoadFailed();
                            return;
                        }
                        page = pageIndex;
                        if (pageIndex == 1 && model.info != null) {
                            header.title = model.info.name;
                            header.desc = model.info.desc;
                        }
                        if (model.books != null) {
                            for (BookListDetailModel.Book book : model.books) {
                                if (book.id != null && !savedIds.contains(book.id)) {
                                    savedIds.add(book.id);
                                    BookItemWrapper wrapper = new BookItemWrapper();
                                    wrapper.book = book;
                                    items.add(wrapper);
                                }
                            }
                        }
                        getView().refreshItems(new ArrayList<>(items));
                        getView().onLoadCompleted();
                        if (model.books == null || model.books.size() < BookListRequest.PAGE_SIZE) {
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
                        if (!isViewAttached()) return;
                        getView().setLoadingMore(false);
                        if (pageIndex == 1) {
                            getView().hideEmptyView();
                        }
                        getView().setFooterLoadFailed();
                    }
                });
            }
        });
    }

    public void onTitleChanged(String title) {
        header.title = title;
        if (isViewAttached()) getView().updatePublishButton();
    }

    public void onDescChanged(String desc) {
        header.desc = desc;
    }

    public void updateBookDesc(@NonNull BookItemWrapper wrapper, String desc, int position) {
        if (wrapper.book == null) return;
        wrapper.book.description = desc;
        wrapper.book.isEdited = true;
        if (position >= 0) getView().notifyItemChanged(position);
    }

    public void deleteBook(@NonNull final BookItemWrapper wrapper, int position) {
        int index = items.indexOf(wrapper);
        if (index < 0) return;
        items.remove(index);
        // A book the server already holds is removed there at once; an unsaved one only locally.
        if (wrapper.book != null && savedIds.remove(wrapper.book.id)) {
            api.operateBook(request, "del", bookListId, wrapper.book.id, null);
        }
        getView().removeItem(position >= 0 ? position : index);
    }

    public void onAddBookClick() {
        List<BookListSearchBookModel> books = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof BookItemWrapper && ((BookItemWrapper) item).book != null) {
                BookListDetailModel.Book book = ((BookItemWrapper) item).book;
                BookListSearchBookModel model = new BookListSearchBookModel();
                model.id = book.id;
                model.name = book.name;
                model.author = book.author;
                model.pic = book.cover;
                model.isSelect = true;
                books.add(model);
            }
        }
        BookListAddFragment.start(getView().getActivity(), isCreateMode() ? BookListAddPresenter.MODE_CREATE : BookListAddPresenter.MODE_EDIT,
                bookListId, JSON.toJSONString(books));
    }

    /** Books chosen on the add screen: new ones are appended, ones already listed are kept. */
    public void updateBooks(@Nullable List<BookListSearchBookModel> books) {
        if (books == null) return;
        for (BookListSearchBookModel model : books) {
            if (model == null || model.id == null || findBook(model.id) != null) continue;
            BookListDetailModel.Book book = new BookListDetailModel.Book();
            book.id = model.id;
            book.name = model.name;
            book.author = model.author;
            book.cover = model.pic;
            BookItemWrapper wrapper = new BookItemWrapper();
            wrapper.book = book;
            items.add(wrapper);
        }
        getView().refreshItems(new ArrayList<>(items));
    }

    @Nullable
    private BookItemWrapper findBook(String id) {
        for (Object item : items) {
            if (item instanceof BookItemWrapper && ((BookItemWrapper) item).book != null
                    && id.equals(((BookItemWrapper) item).book.id)) {
                return (BookItemWrapper) item;
            }
        }
        return null;
    }

    public void publish() {
        if (!canPublish()) {
            PluginRely.showToast("请填写书单名称");
            return;
        }
        List<EditBookModel> added = new ArrayList<>();
        List<EditBookModel> edited = new ArrayList<>();
        for (Object item : items) {
            if (!(item instanceof BookItemWrapper) || ((BookItemWrapper) item).book == null) continue;
            BookListDetailModel.Book book = ((BookItemWrapper) item).book;
            EditBookModel model = new EditBookModel();
            model.bookId = book.id;
            model.desc = book.description;
            if (!savedIds.contains(book.id)) {
                added.add(model);
            } else if (book.isEdited) {
                edited.add(model);
            }
        }
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull NetResponse response) {
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) return;
                        PluginRely.showToast("发布成功");
                        getView().setResult(RESULT_CHANGED, null);
                        getView().finish();
                    }
                });
            }

            @Override
            public void onFailure(@NonNull final NetResponse response) {
                response.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PluginRely.showToast(StringUtil.isEmpty(response.msg) ? "发布失败" : response.msg);
                    }
                });
            }
        };
        if (isCreateMode()) {
            api.addBookList(request, header.title, header.desc, added, callback);
        } else {
            api.updateBookListBooks(request, bookListId, header.title, header.desc, added, edited, callback);
        }
    }

    public void onBack() {
        api.cancelRequests();
    }

    @Nullable
    public Activity getActivity() {
        return getView() == null ? null : getView().getActivity();
    }
}
