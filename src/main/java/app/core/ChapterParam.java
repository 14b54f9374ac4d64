package app.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * One fee query or order of an audio book's chapters: the book, the chapters, how it is bought and
 * who hears the result.
 */
public class ChapterParam {
    public int type;
    public int bookType;
    public int bookId;
    public int albumId;
    public boolean isBatch;
    public List<Integer> chapterIds;
    /** Where the order comes from ("detail", "read", "batch"...). */
    public String fromType;
    public String action;
    public int scene;
    public int feeMode;
    public int payType;
    public String source;
    public boolean showDialog = true;
    public boolean autoBuy;
    public String flag;
    public boolean isPreview;
    /** Whether the order went through. */
    public boolean success;
    public volatile boolean canceled;
    public Bundle extras;
    public FeeCallback<FeeResult> callback;

    public ChapterParam() {
    }

    public ChapterParam(int type, boolean isBatch, int bookId, List<Integer> chapterIds, String fromType, int action,
                        FeeCallback<FeeResult> callback) {
        this.type = type;
        this.bookType = type;
        this.isBatch = isBatch;
        this.bookId = bookId;
        this.albumId = bookId;
        this.chapterIds = chapterIds;
        this.fromType = fromType;
        this.action = String.valueOf(action);
        this.callback = callback;
    }

    /** The first chapter asked for, 0 for none. */
    public int getFirstChapterId() {
        return chapterIds == null || chapterIds.isEmpty() || chapterIds.get(0) == null ? 0 : chapterIds.get(0);
    }

    public static class Builder {
        private final ChapterParam param = new ChapterParam();

        public Builder setBookId(int bookId) {
            param.bookId = bookId;
            param.albumId = bookId;
            return this;
        }

        public Builder setChapterIds(List<Integer> chapterIds) {
            param.chapterIds = chapterIds == null ? new ArrayList<Integer>() : chapterIds;
            return this;
        }

        public Builder setType(int type) {
            param.type = type;
            param.bookType = type;
            return this;
        }

        public Builder setPayType(int payType) {
            param.payType = payType;
            return this;
        }

        public Builder setSource(String source) {
            param.source = source;
            return this;
        }

        public Builder setShowDialog(boolean showDialog) {
            param.showDialog = showDialog;
            return this;
        }

        public Builder setAutoBuy(boolean autoBuy) {
            param.autoBuy = autoBuy;
            return this;
        }

        public Builder setFrom(String from) {
            param.fromType = from;
            return this;
        }

        public ChapterParam build() {
            return param;
        }
    }
}
