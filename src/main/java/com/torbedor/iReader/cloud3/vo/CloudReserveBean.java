package com.torbedor.iReader.cloud3.vo;

import java.util.List;

import app.core.CloudItem;

/**
 * The books the user reserved (waiting to be published), with the tip shown above them.
 */
public class CloudReserveBean {
    public String mTipMessage;
    public List<ReserveBook> mBookList;

    public static class ReserveBook extends CloudItem {
        public String bookId;
        public String bookName;
        public String author;
        /** The action offered and the state shown; both cleared once acted on. */
        public String actionText;
        public String statusText;

        @Override
        public String getBookId() {
            return bookId;
        }

        @Override
        public String getBookName() {
            return bookName;
        }

        @Override
        public String getFilePath() {
            return "";
        }
    }
}
