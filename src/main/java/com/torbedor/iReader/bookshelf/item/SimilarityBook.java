/*
 * Describes one book in a similarity search (id, name, author, cover path, position and type) and
 * moves it through an Android Parcel. writeToParcel flattens the six fields, and CREATOR rebuilds
 * the object through the Parcel constructor. The string keys and type values are constants for
 * callers to share.
 */
package com.torbedor.iReader.bookshelf.item;

import android.os.Parcel;
import android.os.Parcelable;

public class SimilarityBook implements Parcelable {
    public static final String KEY_SIMILARITY_BOOK = "key_similarity_book";
    //选择的书籍
    public static final String KEY_SIMILARITY_BOOK_SELECT_ID = "key_similarity_book_select_id";

    public static final int VALUE_TYPE_TOTAL = 1;//总搜索列表
    public static final int VALUE_TYPE_SELECT = 2;//选择的一项

    public int bookId;
    public String bookName;
    public String bookAuthor;
    public String bookCoverPath;
    public int position;
    public int bookType;

    public SimilarityBook() {

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as int, three strings, int, int, and the Parcel constructor must read
        // them back in exactly this order.
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.bookAuthor);
        dest.writeString(this.bookCoverPath);
        dest.writeInt(this.position);
        dest.writeInt(this.bookType);
    }

    public SimilarityBook(Parcel in) {
        // The order mirrors writeToParcel; a field added to one side only would make every later
        // read take the wrong bytes.
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.bookAuthor = in.readString();
        this.bookCoverPath = in.readString();
        this.position = in.readInt();
        this.bookType = in.readInt();
    }

    public static final Creator<SimilarityBook> CREATOR = new Creator<SimilarityBook>() {
        @Override
        public SimilarityBook createFromParcel(Parcel source) {
            return new SimilarityBook(source);
        }

        @Override
        public SimilarityBook[] newArray(int size) {
            return new SimilarityBook[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
