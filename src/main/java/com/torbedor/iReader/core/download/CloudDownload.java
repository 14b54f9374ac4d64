/*
 * Fetches a cloud-synced shelf book's catalog JSON rather than the file bytes. start requests the
 * book by id, and a type 5 response is tagged with sync flags and the holder's cover and book
 * paths, then handed to BookshelfController.handleCloudBook. Network errors and bad responses go
 * through onError, which pauses the task and sends two app messages keyed by the file path. finish
 * ends the task in DownloadManager and resets the book's stored download status. pause and finish
 * post change notifications to the application handler.
 */
package com.torbedor.iReader.core.download;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

import app.core.BookshelfController;
import app.core.DownloadManager;
import app.core.HttpEvent;
import app.core.HttpEventListener;

/**
 * 类似书架里面的下载任务
 *
 */
public class CloudDownload extends Download {
    public String mDownloadUrl;
    public BookHolder mHolder;

    public static final String CLOUD_BOOK_PATH_TMP = "cloudBookPathTmp";

    public CloudDownload(BookHolder holder) {
        mHolder = holder;
        mIsDownloadSyncBook = true;
        mDownloadUrl = URL.appendURLParam(URL.URL_BOOKSHELF_DOWNLOAD_BOOK + mHolder.mBookId);
        // The total is 0 and range and temp are both false. With range false, the DOWNLOAD_INFO
        // constructor deletes any existing file at the book path.
        mDownloadInfo = new DOWNLOAD_INFO(holder.getBookPath(), mDownloadUrl, 0, false, false);
        // The status is 2 right after construction, and start switches it to 1.
        mDownloadInfo.downloadStatus = 2;
    }

    @Override
    public void finish() {
        // The book is looked up by mHolder.mID, and its mDownStatus is written back as 0 only if
        // the record exists.
        DownloadManager.getInstance().finishTask(mDownloadInfo.filePathName);
        // 重置书籍的下载状态
        BookItem book = DBAdapter.getInstance().queryBook(mHolder.mID);
        if (book != null) {
            book.mDownStatus = 0;
            DBAdapter.getInstance().updateBook(book);
        }
        // The notification is posted to the application handler, so listeners run on that
        // handler's thread rather than the caller's.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().notifyDownloadChanged();
            }
        });
    }

    @Override
    public void onError() {
        pause();
        // Both messages carry the file path as their payload.
        APP.sendMessage(124, mDownloadInfo.filePathName);
        APP.sendMessage(120, mDownloadInfo.filePathName);
    }

    @Override
    public void pause() {
        super.pause();
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().notifyDownloadChanged();
            }
        });
    }

    @Override
    public void reStart() {
        // reStart reuses the channel and listener that start created, so start must have run
        // before it.
        mHttpChannel.sendRequest(mDownloadUrl);
    }

    @Override
    public void setDownloadStatus(int downloadStatus) {
        if (mDownloadInfo != null) {
            mDownloadInfo.downloadStatus = downloadStatus;
        }
    }

    @Override
    public void start() {
        mDownloadInfo.downloadStatus = 1;
        // Each call to start builds a new channel and listener.
        mHttpChannel = new HttpChannel();
        mHttpChannel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int msgType, Object obj) {
                // Only message types 0 and 5 are handled; every other type is ignored.
                switch (msgType) {
                    case 0:
                        APP.showToast(APP.getString(R.string.online_net_error_tip));
                        CloudDownload.this.onError();
                        break;
                    case 5:
                        if (obj != null) {
                            try {
                                // The response must contain command.Data. If command or Data is
                                // missing, a JSONException goes to the catch block; a missing
                                // bookCatalog is simply skipped.
                                JSONObject jso = new JSONObject((String) obj);
                                JSONObject jsoData = jso.getJSONObject("command");
                                JSONObject bookCatalog = jsoData.getJSONObject("Data").optJSONObject("bookCatalog");
                                if (bookCatalog != null) {
                                    bookCatalog.put("isCloudSync", true);
                                    bookCatalog.put("curCoverPath", mHolder.mCoverPath);
                                    bookCatalog.put(CLOUD_BOOK_PATH_TMP, mHolder.getBookPath());
                                }
                                // The sync flag and the temporary path are set on the command
                                // object as well as on bookCatalog.
                                jsoData.put("isCloudSync", true);
                                jsoData.put(CLOUD_BOOK_PATH_TMP, mHolder.getBookPath());
                                BookshelfController.instance.handleCloudBook(jsoData, false, false, true);
                            } catch (Exception e) {
                                LOG.e(e);
                                APP.showDialog(APP.getString(R.string.remove_book), APP.getString(R.string.bookshelf_sync_unfound_book), R.array.alert_btn_d, new IDefaultFooterListener() {
                                    @Override
                                    public void onEvent(int what, Object msg) {
                                        if (what == 11) {
                                            DBAdapter.getInstance().deleteBook(mHolder.getBookPath());
                                            APP.sendEmptyMessage(124);
                                        }

                                    }

                                }, null);
                                CloudDownload.this.onError();
                            }
                        }
                        break;
                }
            }
        });
        mHttpChannel.sendRequest(mDownloadUrl);
    }
}
