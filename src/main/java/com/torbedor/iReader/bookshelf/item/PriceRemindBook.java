package com.torbedor.iReader.bookshelf.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shelf book whose price dropped; the shelf marks its cover.
 */
public class PriceRemindBook implements Parcelable {
    public int bookId;

    public PriceRemindBook() {
    }

    protected PriceRemindBook(Parcel in) {
        bookId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PriceRemindBook> CREATOR = new Creator<PriceRemindBook>() {
        @Override
        public PriceRemindBook createFromParcel(Parcel source) {
            return new PriceRemindBook(source);
        }

        @Override
        public PriceRemindBook[] newArray(int size) {
            return new PriceRemindBook[size];
        }
    };
}
