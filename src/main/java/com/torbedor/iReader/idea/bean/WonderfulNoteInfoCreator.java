package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of WonderfulNoteInfo.
 */
public class WonderfulNoteInfoCreator implements Parcelable.Creator<WonderfulNoteInfo> {
    @Override
    public WonderfulNoteInfo createFromParcel(Parcel in) {
        return new WonderfulNoteInfo(in);
    }

    @Override
    public WonderfulNoteInfo[] newArray(int size) {
        return new WonderfulNoteInfo[size];
    }
}
