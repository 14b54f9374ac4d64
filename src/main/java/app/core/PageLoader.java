package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.download.CartoonDownloadResult;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads page images of chapters stored on the device: a page's source is an image file of a
 * chapter folder, or an entry of the chapter's zip. Each result is sent as 910015, a page that
 * cannot be read as 910016.
 */
public class PageLoader {
    private boolean mNetworkEnabled;
    private ExecutorService mExecutor;
    private Future<?> mLast;

    public void cancel() {
        if (mLast != null) {
            mLast.cancel(false);
        }
    }

    public void load(final CartoonPaintHead.CartoonPage cartoonPage, final String bookId, int pri) {
        if (mExecutor == null) {
            start();
        }
        mLast = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CartoonDownloadResult result = new CartoonDownloadResult();
                result.mCartoonId = bookId;
                CartoonPaintHead head = cartoonPage.paintHead;
                result.mPaintId = head == null ? 0 : head.mChapID;
                result.mPageId = cartoonPage.pageId;
                result.mBitmap = decode(cartoonPage.source, bookId, result.mPaintId);
                APP.sendMessage(result.mBitmap != null ? 910015 : 910016, result);
            }
        });
    }

    private static Bitmap decode(String source, String bookId, int paintId) {
        if (new File(source).isFile()) {
            return BitmapFactory.decodeFile(source);
        }
        try (ZipFile zip = new ZipFile(PATH.getPaintPath(bookId, String.valueOf(paintId)))) {
            ZipEntry entry = zip.getEntry(source);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public void setNetworkEnabled(boolean enable) {
        mNetworkEnabled = enable;
    }

    public void clearCache() {
        cancel();
    }

    public void start() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }
}
