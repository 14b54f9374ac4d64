/*
 * Parcelable wrapper around a single Quotation, which it writes as a nested Parcelable and reads
 * back with Quotation's class loader.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtendInfo implements Parcelable {
    private Quotation note;

    public ExtendInfo() {
    }

    protected ExtendInfo(Parcel in) {
        // Must read exactly what writeToParcel wrote; a null note round-trips as null.
        note = in.readParcelable(Quotation.class.getClassLoader());
    }

    public static final Creator<ExtendInfo> CREATOR = new ExtendInfoCreator();

    public Quotation getNote() {
        return note;
    }

    public void setNote(Quotation note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(note, flags);
    }
}
