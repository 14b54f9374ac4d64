package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of NoteCircle.
 */
public class NoteCircleCreator implements Parcelable.Creator<NoteCircle> {
    @Override
    public NoteCircle createFromParcel(Parcel in) {
        return new NoteCircle(in);
    }

    @Override
    public NoteCircle[] newArray(int size) {
        return new NoteCircle[size];
    }
}
