package app.core;

import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a chapter's head. A chapter stored on the device (its paint file is a folder or a zip of
 * page images) is opened with the comic engine and its pages listed; the download format of the
 * comic server is unknown, so a chapter that is not on the device is reported as failed.
 */
public class PaintDownloader {
    private ExecutorService mExecutor;

    public void download(final String paintPath, final String headPath, final String bookId, final int chapterIndex,
                         final int pageIndex, final int pri) {
        if (mExecutor == null) {
            start();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CartoonHeadResult result = new CartoonHeadResult();
                result.mHead = open(paintPath, bookId, chapterIndex);
                if (result.mHead != null) {
                    CartoonTaskManager.getInstance().tasks.put(headPath, result.mHead);
                } else {
                    CartoonTaskManager.getInstance().removeByPath(headPath);
                    result.mHeader = new CartoonProtocol.Header();
                    result.mHeader.code = -1;
                }
                CartoonTaskManager.getInstance().downloadingPaints.remove(chapterIndex);
                APP.sendMessage(result.mHead != null ? 910017 : 910018, result);
            }
        });
    }

    private static CartoonPaintHead open(String paintPath, String bookId, int chapterIndex) {
        if (paintPath == null || !new File(paintPath).exists()) {
            return null;
        }
        cartcore cart = new cartcore();
        if (!cart.openCart(paintPath)) {
            return null;
        }
        CartoonPaintHead head = new CartoonPaintHead();
        head.mBookId = bookId;
        head.mChapID = chapterIndex;
        head.mChapName = String.valueOf(chapterIndex);
        List<String> files = cart.getPageFiles();
        for (int i = 0; i < files.size(); i++) {
            CartoonPaintHead.CartoonPage page = new CartoonPaintHead.CartoonPage();
            page.pageId = i + 1;
            page.pageIndex = i;
            page.index = i + 1;
            page.paintHead = head;
            page.source = files.get(i);
            head.mPages.add(page);
        }
        cart.closeCart();
        return head;
    }

    public void release() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public void start() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }
}
