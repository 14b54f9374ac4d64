package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.RectF;
import android.text.TextUtils;
import com.torbedor.iReader.bookshelf.ui.BookImageView;

/**
 * The cover of one shelf book (or of one book inside a folder item): the cover image scaled into
 * the cover bounds, or the book name on a plain card while the image is missing. On top it draws
 * the download progress, the edit mark, the pressed shade and the small state marks (new
 * chapters, playing voice, price remind, limited free). fadeProgress fades a newly loaded image in.
 */
public class BookCoverDrawable extends Drawable {
    private final String mBookName;
    private final String mBookPath;
    private final Bitmap mDefaultCover;
    private final DownloadProgress mDownloadProgress;
    private final boolean mHasNew;
    private final boolean mNotBook;
    private final int mBookType;
    private Bitmap mCover;
    private final Rect mCoverRect = new Rect();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAlpha = 255;
    private boolean mIsPress;
    private boolean mIsPriceRemind;
    private boolean mLimitFree;
    private boolean mIsFolderBook;
    private boolean mIsShelfRecommend;
    private boolean mOnline;
    private boolean mPlayingVoice;
    private BookImageView.ImageStatus mImageStatus = BookImageView.ImageStatus.Normal;
    /** 0 to 1 while a newly loaded cover fades in; 1 when it is fully shown. */
    public float fadeProgress = 1.0f;
    /** Size of the small cover inside a folder item, in dp. */
    public int folderWidth;
    public int folderHeight;

    public BookCoverDrawable(Context context, String bookName, String bookPath, Bitmap defaultCover, DownloadProgress progress,
            boolean isAdded, boolean hasNew, byte bookEditType, int bookType, boolean notBook) {
        mBookName = bookName;
        mBookPath = bookPath;
        mDefaultCover = defaultCover;
        mDownloadProgress = progress;
        mHasNew = hasNew;
        mBookType = bookType;
        mNotBook = notBook;
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(context.getResources().getDisplayMetrics().density * 12);
    }

    public BookCoverDrawable(Context context, String bookName, String bookPath, Bitmap defaultCover, DownloadProgress progress,
            boolean isAdded, boolean hasNew, byte bookEditType, int bookType, int markType, int bookId, String markUrl,
            boolean notBook) {
        this(context, bookName, bookPath, defaultCover, progress, isAdded, hasNew, bookEditType, bookType, notBook);
    }

    public void setCoverBounds(int left, int top, int right, int bottom) {
        mCoverRect.set(left, top, right, bottom);
        setBounds(left, top, right, bottom);
    }

    public int getCoverWidth() {
        return mCoverRect.width();
    }

    public int getCoverHeight() {
        return mCoverRect.height();
    }

    public void setCover(Bitmap cover) {
        mCover = cover;
        invalidateSelf();
    }

    /** The image on the cover: the loaded cover, else the default one. */
    public Bitmap getCoverBitmap() {
        return mCover != null && !mCover.isRecycled() ? mCover : mDefaultCover;
    }

    public void setmIsFolderBook(boolean folderBook) {
        mIsFolderBook = folderBook;
    }

    public void setLimitFree(boolean limitFree) {
        mLimitFree = limitFree;
    }

    public void setmIsShelfRecommend(boolean shelfRecommend) {
        mIsShelfRecommend = shelfRecommend;
    }

    public void setIsPriceRemind(boolean priceRemind) {
        mIsPriceRemind = priceRemind;
    }

    public void setOnline(boolean online) {
        mOnline = online;
    }

    public void setPlayingVoice(boolean playing, BookImageView view) {
        mPlayingVoice = playing;
        if (view != null) {
            view.invalidate();
        }
    }

    public void setmImageStatus(BookImageView.ImageStatus status) {
        mImageStatus = status;
        invalidateSelf();
    }

    public void setIsPress(boolean press) {
        mIsPress = press;
        invalidateSelf();
    }

    public void refresh() {
        invalidateSelf();
    }

    /** Stops the playing mark. */
    public void stop() {
        mPlayingVoice = false;
    }

    /** Lets go of the loaded cover; the default cover is shared and stays. */
    public void recycle() {
        mCover = null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = mCoverRect.isEmpty() ? getBounds() : mCoverRect;
        Bitmap cover = getCoverBitmap();
        mPaint.setAlpha((int) (mAlpha * Math.max(0f, Math.min(1f, fadeProgress))));
        if (cover != null && !cover.isRecycled()) {
            canvas.drawBitmap(cover, null, rect, mPaint);
        } else {
            mPaint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
            mPaint.setAlpha((int) (mAlpha * Math.max(0f, Math.min(1f, fadeProgress))));
            canvas.drawRect(rect, mPaint);
        }
        if ((cover == null || cover == mDefaultCover) && !TextUtils.isEmpty(mBookName) && !mIsFolderBook) {
            String name = TextUtils.ellipsize(mBookName, new android.text.TextPaint(mTextPaint), rect.width() * 0.8f,
                    TextUtils.TruncateAt.END).toString();
            canvas.drawText(name, rect.left + rect.width() * 0.1f, rect.top + rect.height() / 3f, mTextPaint);
        }
        drawDownload(canvas, rect);
        drawMarks(canvas, rect);
        if (mIsPress) {
            mPaint.setColor(0x33000000);
            canvas.drawRect(rect, mPaint);
        }
    }

    /** A running download darkens the cover below the part done. */
    private void drawDownload(Canvas canvas, Rect rect) {
        if (mDownloadProgress == null || mDownloadProgress.status == 0 || mDownloadProgress.progress >= 1f) {
            return;
        }
        mPaint.setColor(0x66000000);
        float top = rect.top + rect.height() * Math.max(0f, mDownloadProgress.progress);
        canvas.drawRect(rect.left, top, rect.right, rect.bottom, mPaint);
    }

    private void drawMarks(Canvas canvas, Rect rect) {
        float radius = rect.width() / 14f;
        if (mImageStatus != BookImageView.ImageStatus.Normal) {
            mPaint.setColor(mImageStatus == BookImageView.ImageStatus.Selected ? Color.rgb(0xE8, 0x55, 0x4D) : 0x88FFFFFF);
            canvas.drawCircle(rect.right - radius * 1.5f, rect.bottom - radius * 1.5f, radius, mPaint);
        }
        int markColor = 0;
        if (mHasNew && !mNotBook) {
            markColor = Color.rgb(0xE8, 0x55, 0x4D);
        } else if (mIsPriceRemind || mLimitFree) {
            markColor = Color.rgb(0xFF, 0x99, 0x00);
        } else if (mPlayingVoice) {
            markColor = Color.rgb(0x4D, 0xA6, 0xE8);
        }
        if (markColor != 0) {
            mPaint.setColor(markColor);
            canvas.drawRoundRect(new RectF(rect.right - radius * 3, rect.top, rect.right, rect.top + radius * 1.5f), radius / 2,
                    radius / 2, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
