/*
 * Drives a list of cloud-library books. It binds each row's text, selection state, action button
 * and cover, and it runs batch add-to-shelf and delete operations. Binding first reconciles each
 * book with the local database and download state. It then picks an edit mode with checkboxes, or
 * a normal mode with an action button and a row tap that opens the book through the presenter.
 * Batch operations show a cancellable progress dialog and keep the current task in a field so the
 * dialog can cancel it. Delete results arrive through deleteListener, which updates the shelf and
 * then removes rows.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;

public class CloudBookAdapter extends CloudListAdapter<CloudBook> {


    /**
     * Used by the row tap to open a book and mark it pending on the presenter's view; when null,
     * the open step and click tracking are skipped.
     */
    public CloudPresenter presenter;
    /**
     * Kept in a field so the progress dialog's cancel callback, created before the task, can
     * cancel whichever delete task is current.
     */
    public DeleteBooksTask deleteTask;
    /**
     * Holds the running add task for the add-to-shelf dialog's cancel callback.
     */
    public AddBooksTask addTask;

    public CloudBookAdapter(Context context) {
        super(context);

    }

    public void setPresenter(CloudPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 加入书架
     */
    @Override
    public void addToBookshelf(CloudFragment.BatchResultListener listener) {
        // The cancel callback reads addTask only when cancel happens, not when the dialog is
        // built, so it reaches the task created just below.
        APP.showProgressDialog(APP.getString(R.string.cloud_book_add_bookshelf), new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object obj) {
                if (addTask != null) {
                    addTask.cancel();
                }
            }
        }, null);
        // The whole bookList is handed over, not only the selected books; AddBooksTask works from
        // that list.
        addTask = new AddBooksTask(listener, bookList);
        addTask.start();
    }

    /**
     * 获得可选择的书数目
     */
    public int getCanSelectCount() {
        // A null list gives zero.
        if (bookList == null) {
            return 0;
        }
        // Only books not yet on the shelf are counted; for example, 5 books with 2 already on the
        // shelf give 3.
        int count = 0;
        int size = bookList.size();
        for (int i = 0; i < size; i++) {
            CloudBook book = bookList.get(i);
            if (!book.mIsInBookShelf) {
                count++;
            }
        }
        return count;
    }

    /**
     * 删除选中书
     */
    @Override
    public void deleteSelected() {
        // When the network type is -1, the method shows the network-error toast and deletes
        // nothing.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        // Two parallel comma-separated lists are built, with entries always added in pairs and in
        // the same order: book ids for the request and the matching bookList positions.
        StringBuilder bookids = new StringBuilder();
        StringBuilder downing_indexes = new StringBuilder();

        boolean hasDowning = false;
        if (bookList != null && bookList.size() > 0) {
            int size = bookList.size();
            for (int i = 0; i < size; i++) {
                CloudBook book = bookList.get(i);
                if (!book.mSelect)
                    continue;
                // A selected book that has download info, or is still downloading, is left out of
                // the delete and only sets hasDowning.
                DOWNLOAD_INFO info = DownloadManager.getInstance().getDownloadInfo(book.getFilePath());
                if (info != null || DownloadUtil.isDownloading(book.mBookId)) {
                    hasDowning = true;
                } else {
                    bookids.append(String.valueOf(book.mBookId));
                    bookids.append(",");
                    // 记录当前位置,如果删除成功，在回调中根据原始位置删除
                    downing_indexes.append(String.valueOf(i));
                    downing_indexes.append(",");
                }
            }
            if (bookids.length() > 0) {
                // Drops the trailing comma from both lists. For example, selected books at
                // positions 0 and 2 with ids 11 and 33 give "11,33" and "0,2". Because entries are
                // added in pairs, checking bookids covers both lists.
                bookids = bookids.deleteCharAt(bookids.length() - 1);
                downing_indexes = downing_indexes.deleteCharAt(downing_indexes.length() - 1);
            }
        }
        // No task starts when nothing was selected or every selected book was skipped; the tip
        // below can still appear.
        if (bookids.length() > 0) {
            APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new APP.ProgressCancelListener() {
                @Override
                public void onCancel(Object obj) {
                    if (deleteTask != null) {
                        deleteTask.cancel();
                    }
                }
            }, null);
            // Each call replaces the field with a new task, and every task reports to the shared
            // deleteListener.
            deleteTask = new DeleteBooksTask(bookids.toString(), downing_indexes.toString());
            deleteTask.execute(deleteListener);
        }

        // Shown even when other books were sent for deletion, because at least one selected book
        // was skipped.
        if (hasDowning) {
            APP.showToast(R.string.cloud_book_delete_tips);
        }
    }


    /**
     * Shared callback for every delete task; it hides the progress dialog first, whatever the
     * result code.
     */
    public DeleteBooksTask.DeleteListener deleteListener = new DeleteBooksTask.DeleteListener() {

        @Override
        public void onResult(int resultCode, String bookids, String downing_indexes) {
            APP.hideProgressDialog();
            // Code 0 shows the network-error toast and code 5 is handled as success; any other
            // code only closes the dialog.
            switch (resultCode) {
                case 0:
                    APP.showToast(R.string.tip_net_error);
                    break;
                case 5:
                    APP.showToast(R.string.cloud_book_delete_success);
                    // Removes the returned ids from the shelf manager. It then posts row removal,
                    // by the positions recorded in deleteSelected, to the application handler, so
                    // the list changes on that handler's thread.
                    BookShelfManager.getInstance().removeBooks(bookids);
                    final String finalIndexes = downing_indexes;
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            removeItems(finalIndexes);
                        }
                    });

                    break;
            }
        }
    };

    /**
     * Linear scan over the adapter items; returns the first book whose file path equals filePath,
     * or null when none matches.
     */
    public CloudBook findBookByPath(String filePath) {
        int size = getCount();
        for (int i = 0; i < size; i++) {
            CloudBook b = getItem(i);
            if (b.getFilePath().equals(filePath))
                return b;
        }
        return null;
    }

    @Override
    public void updateActionButton(TextView button, CloudBook book) {
        // Status is re-derived only while it is 0. A file on disk under the book directory sets 4,
        // and a file on disk elsewhere keeps 0. A missing file takes the download manager's status
        // when one is recorded.
        if (book.mDownStatus == 0) {
            String filePath = book.getFilePath();
            if (FILE.isExist(filePath)) {
                if (filePath.startsWith(PATH.getBookDir())) {
                    book.mDownStatus = 4;
                } else {
                    book.mDownStatus = 0;
                }
            } else {
                DOWNLOAD_INFO info = DownloadManager.getInstance().getDownloadInfo(filePath);
                if (info != null) {
                    book.mDownStatus = info.downloadStatus;
                }
            }
        }
        int background = R.drawable.shape_cloud_button_blue_selector;
        String text;
        int color;
        // Online resource types ignore download status. The button opens the book when it is on
        // the shelf; otherwise it offers adding it, on the red background.
        if (ResTypeUtil.isOnline(book.mResType)) {
            if (book.mIsInBookShelf) {
                text = APP.getString(R.string.plugin_open);
                color = context.getResources().getColor(R.color.colorOther4);
            } else {
                text = APP.getString(R.string.add_to_bookshelf);
                color = context.getResources().getColor(R.color.color_common_text_accent);
                background = R.drawable.shape_cloud_button_red_selector;
            }
        } else {
            // For other types, statuses 1 and 3 show the downloading text on a transparent
            // background. Status 4 opens the book or offers adding it. Any other status shows the
            // plugin_down text for shelf books, or the add offer otherwise.
            int status = book.mDownStatus;
            if (status == 1 || status == 3) {// 下载中
                text = context.getString(R.string.cloud_down_ing);
                color = context.getResources().getColor(R.color.color_common_text_accent);
                background = R.color.transparent;
            } else if (status == 4) {// 已下载
                if (book.mIsInBookShelf) {
                    text = APP.getString(R.string.plugin_open);
                    color = context.getResources().getColor(R.color.colorOther4);
                } else {
                    text = context.getString(R.string.add_to_bookshelf);
                    color = context.getResources().getColor(R.color.color_common_text_accent);
                    background = R.drawable.shape_cloud_button_red_selector;
                }
            } else {
                if (book.mIsInBookShelf) {
                    text = APP.getString(R.string.plugin_down);
                    color = context.getResources().getColor(R.color.colorOther4);
                } else {
                    text = context.getString(R.string.add_to_bookshelf);
                    color = context.getResources().getColor(R.color.color_common_text_accent);
                    background = R.drawable.shape_cloud_button_red_selector;
                }
            }
        }
        // Blue is the default background; only the add-to-shelf and downloading branches change
        // it.
        button.setBackgroundResource(background);
        button.setText(text);
        button.setTextColor(color);
    }

    @Override
    public void bindView(CloudListAdapter<CloudBook>.ViewHolder holder, final CloudBook book) {
        // A book not marked as on the shelf is checked against the local database by id on every
        // bind. Once a book is marked, the check is skipped.
        if (!book.mIsInBookShelf) {
            BookItem item = DBAdapter.getInstance().queryBookID(book.mBookId);
            if (item != null) {
                book.mIsInBookShelf = true;
                // The database path is used only when it contains a dot and lies under the book
                // directory, so the cover logic below sees that local file.
                if (item.mFile != null && item.mFile.contains(".")) {
                    if (item.mFile.startsWith(PATH.getBookDir())) {
                        book.setFilePath(item.mFile);
                    }
                }
            } else {
                book.mIsInBookShelf = false;
            }
        }
        holder.setAuthor(book.mAuthor, CloudPresenter.highlightKeyword);
        holder.setBookName(PATH.getBookNameNoQuotation(book.getBookName()), CloudPresenter.highlightKeyword);

        // date and dateFormat are fields reused on every bind; this row's mUpdateTime is written
        // into date before formatting.
        date.setTime(book.mUpdateTime);
        String time = dateFormat.format(date);
        // 设置按钮
        if (isEditMode) {// 编辑模式
            holder.dateView.setText(time);
            if (book.mIsInBookShelf) {
                holder.shelfTag.setVisibility(View.VISIBLE);// 显示书架标签
            } else {
                holder.shelfTag.setVisibility(View.INVISIBLE);// 隐藏书架标签，
            }
            // In edit mode the checkbox mirrors mSelect, and the action button is hidden so taps
            // only change selection.
            holder.checkBox.setChecked(book.mSelect);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleSelect(book);
                }
            });
            holder.actionButton.setVisibility(View.GONE);
            // A tap on the row also toggles selection and then sets the checkbox by hand, because
            // this click does not go through the checkbox.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleSelect(book);
                    holder.checkBox.setChecked(book.mSelect);
                }
            });
        } else {// 非编辑模式日期显示为购买时间
            // Only screens at least 720 pixels wide get the date wrapped in the cloud_buyBookTime
            // format string; narrower screens show the bare date.
            if (displayMetrics.widthPixels >= 720) {
                time = String.format(context.getResources().getString(R.string.cloud_buyBookTime),
                        time);
            }
            holder.dateView.setText(time);
            holder.actionButton.setVisibility(View.VISIBLE);
            updateActionButton(holder.actionButton, book);
            holder.shelfTag.setVisibility(View.INVISIBLE);// 隐藏书架标签
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
            // The book is attached as the button's tag, and every row shares buttonClickListener.
            holder.actionButton.setTag(book);
            holder.actionButton.setOnClickListener(buttonClickListener);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped before any listener, open or tracking step
                    // runs.
                    if (Util.inQuickClick()) {
                        return;
                    }
                    CloudListAdapter.ItemClickListener listener = itemClickListener;
                    if (listener != null) {
                        listener.onItemClick(v);
                    }
                    //点击打开埋点
                    if (presenter != null) {
                        // The tapped book is stored on the presenter's view as pendingOpenBook
                        // before openBook is called with its id.
                        if (presenter.getView() != null) {
                            presenter.getView().pendingOpenBook = book;
                        }
                        presenter.openBook(book.mBookId);

                        // Builds a click-tracking record for the opened book. cli_res_pos reads
                        // the position tag on the row view; String.valueOf turns a missing tag
                        // into "null".
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("page_type", "my_book");
                        map.put("page_name", "我的书籍");
                        map.put("page_key", "");
                        map.put("cli_res_type", "bk");
                        map.put("cli_res_name", book.getBookName());
                        map.put("cli_res_id", book.getBookId());
                        map.put("cli_res_pos", String.valueOf(holder.itemView.getTag(R.id.cloud_item_position)));
                        map.put("block_type", "tab");
                        map.put("block_name", "书籍");
                        map.put("block_id", "");
                        map.put("block_pos", "1");
                        BEvent.clickEvent(map, true, null);
                    }
                }
            });
        }

        // The key depends on whether the book file exists at bind time, so a file that appears
        // later changes the row to the local cover key.
        if (FILE.isExist(book.getFilePath())) {
            // 本地封面
            holder.coverKey = PATH.getBookCoverPath(book.getFilePath());
        } else {
            // 网络获取封面
            holder.coverKey = ShelfSyncManager.getCoverKey(9, book.mBookId);
        }



        // The cached bitmap is looked up first. Everything after this runs only when the view
        // already holds a DrawableCover; otherwise nothing is set or requested.
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverKey);
        Drawable cover = holder.coverView.getDrawable();
        if (cover != null && cover instanceof DrawableCover) {
            DrawableCover drawableCover = (DrawableCover) cover;
            // A valid cached bitmap is set directly, with no animation and no network request.
            if (!BitmapUtil.isInvalid(bitmap)) {
                drawableCover.setCover(bitmap);
                drawableCover.invalidateSelf();
                return;
            }
            // Otherwise the cover is reset with the view, and a download keyed by coverKey is
            // started from the book id.
            drawableCover.resetAnim(holder.coverView);

            final String id = String.valueOf(book.mBookId);
            if (StringUtil.isEmpty(id)) {
                return;
            }
            // 封面地址
            String url = URL.URL_COVER_DOWNLOAD + id;
            // The id is appended to the cover download URL, which then passes through
            // appendURLParam.
            url = URL.appendURLParam(url);
            VolleyLoader.getInstance().get(url, holder.coverKey, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {

                    // Both callbacks compare the cache key with holder.coverKey, because the
                    // holder may have been rebound to another book during the load; a mismatch is
                    // ignored. A matching error shows the default cover drawable.
                    if (error != null && error.mCacheKey.equals(holder.coverKey)) {
                        Bitmap defaultBitmap = VolleyLoader.getInstance().get(context,
                                R.drawable.booklist_channel_cover);
                        drawableCover.resetDefaultBitmap(defaultBitmap);
                        drawableCover.invalidateSelf();
                    }
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // An invalid bitmap for this row's key falls back to the default cover with
                    // animation; responses for any other key are dropped.
                    if (BitmapUtil.isInvalid(response.mBitmap)
                            || !response.mCacheKey.equals(holder.coverKey)) {
                        if (BitmapUtil.isInvalid(response.mBitmap)
                                && response.mCacheKey.equals(holder.coverKey)) {
                            Bitmap defaultBitmap = VolleyLoader.getInstance().get(context,
                                    R.drawable.booklist_channel_cover);
                            drawableCover.setCoverAnim(defaultBitmap, holder.coverView);
                            drawableCover.invalidateSelf();
                        }
                        return;
                    }

                    // A newly downloaded bitmap animates in; one served from cache is set
                    // directly.
                    if (!response.isCache) {
                        drawableCover.setCoverAnim(response.mBitmap, holder.coverView);
                    } else {
                        drawableCover.setCover(response.mBitmap);
                    }
                    drawableCover.invalidateSelf();
                }
            });
        }
    }

}
