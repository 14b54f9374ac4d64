/*
 * Parcelable holder of a book's id, name, publisher, category and author JSON, so the set can
 * travel between Android components in a Parcel. writeToParcel and the Parcel constructor, reached
 * through CREATOR, must keep the same field order.
 */
package com.torbedor.iReader.plugin.search;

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

    public BookExtraInfo(int bookId, String bookName, int publisherId, String publisher, int categoryId, String
            categoryName, String authorJson) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.publisherId = publisherId;
        this.publisher = publisher;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.authorJson = authorJson;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, string, int, string, int,
     * string, string. Adding or moving a field needs the same change in both places, or later
     * values are misread.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookId);
        dest.writeString(bookName);
        dest.writeInt(publisherId);
        dest.writeString(publisher);
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeString(authorJson);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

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
}
