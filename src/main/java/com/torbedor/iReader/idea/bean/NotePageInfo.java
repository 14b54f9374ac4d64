/*
 * Parcelable holder of four paging counters, written and read as ints in this order: current page,
 * page size, total pages, total records.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NotePageInfo implements Parcelable {
    private int current_page;
    private int page_size;
    private int total_page;
    private int total_record;

    public NotePageInfo() {
    }

    /**
     * Fields must be read in the same order writeToParcel writes them; swapping two ints would
     * still succeed but give wrong values.
     */
    protected NotePageInfo(Parcel in) {
        current_page = in.readInt();
        page_size = in.readInt();
        total_page = in.readInt();
        total_record = in.readInt();
    }

    public static final Creator<NotePageInfo> CREATOR = new NotePageInfoCreator();

    public int getCurrentPage() {
        return current_page;
    }

    /**
     * Setters store values as given. Nothing here derives total pages from total records and page
     * size, or checks that the current page is in range.
     */
    public void setCurrentPage(int current_page) {
        this.current_page = current_page;
    }

    public int getPageSize() {
        return page_size;
    }

    public void setPageSize(int pageSize) {
        this.page_size =pageSize;
    }

    public int getTotalPage() {
        return total_page;
    }

    public void setTotalPage(int total_page) {
        this.total_page = total_page;
    }

    public int getTotalRecord() {
        return total_record;
    }

    public void setTotalRecord(int total_record) {
        this.total_record = total_record;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(current_page);
        dest.writeInt(page_size);
        dest.writeInt(total_page);
        dest.writeInt(total_record);
    }
}
