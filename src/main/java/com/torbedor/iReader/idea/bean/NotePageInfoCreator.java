package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of NotePageInfo.
 */
public class NotePageInfoCreator implements Parcelable.Creator<NotePageInfo> {
    @Override
    public NotePageInfo createFromParcel(Parcel in) {
        return new NotePageInfo(in);
    }

    @Override
    public NotePageInfo[] newArray(int size) {
        return new NotePageInfo[size];
    }
}
