/*
 * Parcelable record of two ints, chapter and book, and three strings: chapter name, summary and
 * make time. Make time is kept as a plain string and never parsed here. ExtendInfo nests it as a
 * Parcelable.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Quotation implements Parcelable {
    private int chapter;
    private int book;
    private String chapterName;
    private String summary;
    private String makeTime;

    public Quotation() {
    }

    /**
     * Read order is the two ints and then the three strings, matching writeToParcel; both methods
     * must change together when a field is added.
     */
    protected Quotation(Parcel in) {
        chapter = in.readInt();
        book = in.readInt();
        chapterName = in.readString();
        summary = in.readString();
        makeTime = in.readString();
    }

    /**
     * Parcel.readParcelable, as used in ExtendInfo, rebuilds instances through this CREATOR.
     */
    public static final Creator<Quotation> CREATOR = new QuotationCreator();

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getBook() {
        return book;
    }

    public void setBook(int book) {
        this.book = book;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMakeTime() {
        return makeTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapter);
        dest.writeInt(book);
        dest.writeString(chapterName);
        dest.writeString(summary);
        dest.writeString(makeTime);
    }
}
