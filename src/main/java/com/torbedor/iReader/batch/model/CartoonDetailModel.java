/*
 * Builds the list of a book's downloaded chapters for the batch detail screen and turns delete
 * requests into app messages. loadChapterListById reads the book info JSON from the path
 * DownloadPathManager gives for the sub type. It keeps only the chapters whose ids appear in the
 * downloaded id list and reports them with their total byte size. Every outcome reaches the
 * listener through a Runnable posted to the application handler. The delete methods only collect
 * chapter ids and send them with message code 201; no files are touched here.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.CartoonBookInfo;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.core.download.logic.DownloadPathManager;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CartoonDetailModel extends DownloadDetailModel<CartoonChapter> {

    public static final String TAG = CartoonDetailModel.class.getSimpleName();

    /**
     * Receives the load results; it may be null, and the failure paths check for that before
     * calling it.
     */
    IDownloadDetailListener listener;

    public CartoonDetailModel(IDownloadDetailListener l) {
        listener = l;
    }

    @Override
    public void recycle() {
    }
    
    @Override
    public void loadChapterListById(final String id, final int subType) {
        // Every lookup below goes through the same getByType(subType) entry, so the book info, the
        // downloaded ids and the chapter files all come from one download location.
        final String bookInfoJsonPath = DownloadPathManager.getInstance().getByType(subType).getBookInfoPath(id);
        try {
            if (!FILE.isExist(bookInfoJsonPath)) {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadDetailListFailed();
                        }
                    }
                });
                return;
            }
            final String bookInfoJson = CartoonFileUtil.readFileText(bookInfoJsonPath);
            final CartoonBookInfo bookInfo = CartoonFileUtil.parseBookInfo(bookInfoJson);
            // A null or empty chapter list is handled like a missing file: failure is posted and
            // nothing more is read.
            if (bookInfo.getChapterList() == null || bookInfo.getChapterList().isEmpty()) {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadDetailListFailed();
                        }
                    }
                });
                return;
            }
            List<Integer> downloadChapterIdList = DownloadPathManager.getInstance().getByType(subType).getDownloadedChapterIds(id);
            long totalSize = 0;
            final List<CartoonChapter> list = new ArrayList<>();
            // Output order follows the book's chapter list, not the downloaded id list. For
            // example, chapters 1 to 5 with downloaded ids [5, 3] yield chapter 3 then chapter 5,
            // and totalSize is the sum of those two files' lengths.
            for (CartoonChapter bean : bookInfo.getChapterList()) {
                for (int chapterId : downloadChapterIdList) {
                    if (chapterId == bean.chapterId) {
                        // find out the downloaded chapters
                        String filePath = DownloadPathManager.getInstance().getByType(subType).getChapterPath(id, chapterId);
                        File file = new File(filePath);
                        // File.length() is 0 for a missing file, so such a chapter is still
                        // listed, with size 0; fileSize is narrowed to int while totalSize keeps
                        // the long value.
                        bean.fileSize = (int) file.length();
                        totalSize += file.length();
                        bean.setCheckStatus(0);
                        list.add(bean);
                        break;
                    }
                }
            }
            // Copied into an effectively final local so the anonymous Runnable can capture it.
            final long finalSize = totalSize;
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadDetailListSuccess(list, finalSize);
                }
            });
        } catch (Exception e) {
            // An exception while reading or parsing is logged and posts a failure to the listener.
            e.printStackTrace();
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadDetailListFailed();
                    }
                }
            });
        }
    }

    @Override
    public void deleteChapter(CartoonChapter carChapter) {
        // The single chapter is wrapped in a list so both delete methods send the same message
        // shape.
        List<Integer> downloadPayCid = new ArrayList<>();
        downloadPayCid.add(carChapter.chapterId);
        APP.sendMessage(201, downloadPayCid);
    }

    @Override
    public void deleteChapterList(List<CartoonChapter> carBeanList) {
        List<Integer> downloadPayCid = new ArrayList<>();
        for (CartoonChapter bean : carBeanList) {
            downloadPayCid.add(bean.chapterId);
        }
        // One message carries all ids; an empty input list still sends a message with an empty
        // list.
        APP.sendMessage(201, downloadPayCid);
    }
}
