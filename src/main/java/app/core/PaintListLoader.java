package app.core;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.ParserPaints;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a comic's chapter list. Like PaintDownloader it reads the chapters stored on the device
 * (the paint files and folders that PATH.getPaintPath names), as the comic server's list format is
 * unknown: chapters 1 to the last one stored, so that a chapter's place in the list is its number
 * less one, as CartoonBook reads it. The listener gets state 3 with the list, or state 2 when no
 * chapter is stored.
 */
public class PaintListLoader {
    private ResultCallback mCaroontPaintListListener;
    private final String mBookId;

    public PaintListLoader(PaintListLoader.ChapterConfig config) {
        mBookId = config.mBookId;
    }

    public void setCaroontPaintListListener(ResultCallback resultCallback) {
        mCaroontPaintListListener = resultCallback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int last = lastStoredChapter();
                if (mCaroontPaintListListener == null) {
                    return;
                }
                if (last < 1) {
                    mCaroontPaintListListener.onResult(ResultCallback.TYPE_2, null, mBookId);
                    return;
                }
                List<CartoonPaint> paints = new ArrayList<>();
                for (int n = 1; n <= last; n++) {
                    CartoonPaint paint = new CartoonPaint();
                    paint.number = n;
                    paint.mPaintName = "第 " + n + " 话";
                    paints.add(paint);
                }
                mCaroontPaintListListener.onResult(ResultCallback.TYPE_3, new ParserPaints(paints), mBookId);
            }
        }).start();
    }

    /** The highest n whose paint file or folder PATH.getPaintPath(bookId, n) is on the device; 0 if none. */
    private int lastStoredChapter() {
        File[] files = new File(PATH.getCartoonDir(mBookId)).listFiles();
        String prefix = PATH.getCartoonDirNameStart(mBookId);
        int last = 0;
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.startsWith(prefix) && name.endsWith(".epub")) {
                String number = name.substring(prefix.length(), name.length() - ".epub".length());
                if (number.matches("[1-9][0-9]{0,8}")) {
                    last = Math.max(last, Integer.parseInt(number));
                }
            }
        }
        return last;
    }

    public static class ChapterConfig {
        private final String mBookId;

        public ChapterConfig(boolean arg0, boolean arg1, boolean arg2, String bookId) {
            mBookId = bookId;
        }
    }
}
