/*
 * Carries a book's id, name, publisher, category and an author JSON string across Android Parcel
 * boundaries. writeToParcel writes the seven fields in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so both lists must change together
 * or values land in the wrong fields.
 */
package com.torbedor.iReader.Plug.Search.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class BookExtraInfo implements Parcelable {
    public int bookId;
    public String bookName;
    public int publisherId;
    public String publisher;
    public int categoryId;
    public String categoryName;
    public String authorJson;


    public BookExtraInfo(int bookId, String bookName, int publisherId, String publisher, final int categoryId,
            final String categoryName, final String authorJson) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.publisherId = publisherId;
        this.publisher = publisher;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.authorJson = authorJson;
    }

    /**
     * Reads must mirror writeToParcel exactly: int, String, int, String, int, String, String.
     */
    protected BookExtraInfo(Parcel in) {
        bookId = in.readInt();
        bookName = in.readString();
        publisherId = in.readInt();
        publisher = in.readString();
        categoryId = in.readInt();
        categoryName = in.readString();
        authorJson = in.readString();
    }

    /**
     * The Parcelable framework looks up this public static field by the name CREATOR to rebuild
     * instances and arrays.
     */
    public static final Creator<BookExtraInfo> CREATOR = new Creator<BookExtraInfo>() {
        @Override
        public BookExtraInfo createFromParcel(Parcel in) {
            return new BookExtraInfo(in);
        }

        @Override
        public BookExtraInfo[] newArray(int size) {
            return new BookExtraInfo[size];
        }
    };

    /**
     * Returns 0 because the object carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookId);
        dest.writeString(bookName);
        dest.writeInt(publisherId);
        dest.writeString(publisher);
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        // authorJson is passed through as a raw string and is never parsed here.
        dest.writeString(authorJson);
    }
}
