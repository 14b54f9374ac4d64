package app.core;

/**
 * What listening mode still has to do for a chapter once its fee, purchase or download is
 * settled, and how a pending fee result ended.
 */
public class ChapterHandleInfo {
    public final int chapterId;
    public boolean needHandleFeeResult;
    public boolean needHandleBuyResult;
    public boolean needHandleDownloadResult;
    public boolean needGotoChapterFeeStatus;
    public boolean needShowBookFeeDialog;
    public boolean needEnterTws;
    public boolean needDownloadDRM;
    public boolean drmErrorNeedBuy;
    private boolean mCancelable;
    private boolean mCanceled;
    private int mEnterTwsDataType;
    /** 0 none, 1 fee succeeded, 2 fee failed. */
    private int mPending;

    public ChapterHandleInfo(int chapterId) {
        this.chapterId = chapterId;
        needHandleFeeResult = true;
        needHandleBuyResult = true;
        needHandleDownloadResult = true;
    }

    /** A chapter reload: only the fee page is to be gone to (gotoFee). */
    public ChapterHandleInfo(int chapterId, boolean gotoFee) {
        this(chapterId);
        needGotoChapterFeeStatus = gotoFee;
    }

    public int getChapterId() {
        return chapterId;
    }

    public boolean isNeedHandleFeeResult() {
        return needHandleFeeResult;
    }

    public void setNeedHandleFeeResult(boolean need) {
        needHandleFeeResult = need;
    }

    public boolean isNeedHandleBuyResult() {
        return needHandleBuyResult;
    }

    public void setNeedHandleBuyResult(boolean need) {
        needHandleBuyResult = need;
    }

    public boolean isNeedHandleDownloadResult() {
        return needHandleDownloadResult;
    }

    public void setNeedHandleDownloadResult(boolean need) {
        needHandleDownloadResult = need;
    }

    public void setNeedShowBookFeeDialog(boolean need) {
        needShowBookFeeDialog = need;
    }

    public boolean isNeedEnterTws() {
        return needEnterTws;
    }

    public void setNeedEnterTws(boolean need) {
        needEnterTws = need;
    }

    public int getEnterTwsDataType() {
        return mEnterTwsDataType;
    }

    public void setEnterTwsDataType(int dataType) {
        mEnterTwsDataType = dataType;
    }

    public boolean isNeedDownloadDRM() {
        return needDownloadDRM;
    }

    public void setNeedDownloadDRM(boolean need) {
        needDownloadDRM = need;
    }

    public void setDrmErrorNeedBuy(boolean need) {
        drmErrorNeedBuy = need;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    /** A cancelable request counts as canceled once a newer one replaced its handling. */
    public boolean isCanceled() {
        return mCanceled;
    }

    public void cancel() {
        if (mCancelable) {
            mCanceled = true;
        }
    }

    public boolean isPendingFeeSuccess() {
        return mPending == 1;
    }

    public boolean isPendingFeeFailed() {
        return mPending == 2;
    }

    public void setPendingFeeSuccess() {
        mPending = 1;
    }

    public void setPendingFeeFailed() {
        mPending = 2;
    }

    public void clearPending() {
        mPending = 0;
    }
}
