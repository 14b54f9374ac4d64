package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cartoon.CartoonPaintHead;

public class BookCoverDrawable extends Drawable {
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private Bitmap mCover;
    private Bitmap mCoverBitmap;
    private int mCoverHeight;
    private int mCoverWidth;
    private boolean mIsPress;
    private boolean mIsPriceRemind;
    private boolean mLimitFree;
    private BookImageView.ImageStatus mMImageStatus;
    private boolean mMIsFolderBook;
    private boolean mMIsShelfRecommend;
    private boolean mOnline;
    public float fadeProgress;
    public Object folderWidth;
    public Object folderHeight;

    public BookCoverDrawable(Context arg0, String arg1, String arg2, Bitmap arg3, DownloadProgress arg4, boolean arg5, boolean arg6, byte arg7, int arg8, boolean arg9) {
    }

    public BookCoverDrawable(Context arg0, String arg1, String arg2, Bitmap arg3, DownloadProgress arg4, boolean arg5, boolean arg6, byte arg7, int arg8, int arg9, int arg10, String arg11, boolean arg12) {
    }

    public void setmIsFolderBook(boolean enable) {
        mMIsFolderBook = enable;
    }

    public int getCoverHeight() {
        return mCoverHeight;
    }

    public int getCoverWidth() {
        return mCoverWidth;
    }

    public void refresh() {
    }

    public void setCoverBounds(int value, int value1, int value2, int value3) {
    }

    public CartoonPaintHead.CartoonPage recycle() {
        return null;
    }

    public void setCover(Bitmap bitmap) {
        mCover = bitmap;
    }

    public void setLimitFree(boolean enable) {
        mLimitFree = enable;
    }

    public void setmIsShelfRecommend(boolean enable) {
        mMIsShelfRecommend = enable;
    }

    public void setIsPriceRemind(boolean enable) {
        mIsPriceRemind = enable;
    }

    public void setPlayingVoice(boolean enable, BookImageView bookImageView) {
    }

    public void setmImageStatus(BookImageView.ImageStatus imageStatus) {
        mMImageStatus = imageStatus;
    }

    public void setIsPress(boolean enable) {
        mIsPress = enable;
    }

    public void stop() {
    }

    public Bitmap getCoverBitmap() {
        return mCoverBitmap;
    }

    public void setOnline(boolean enable) {
        mOnline = enable;
    }
}
