package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of ExtendInfo.
 */
public class ExtendInfoCreator implements Parcelable.Creator<ExtendInfo> {
    @Override
    public ExtendInfo createFromParcel(Parcel in) {
        return new ExtendInfo(in);
    }

    @Override
    public ExtendInfo[] newArray(int size) {
        return new ExtendInfo[size];
    }
}
