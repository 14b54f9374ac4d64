/*
 * Parcelable creator behind VersionData.CREATOR: it rebuilds each object with the VersionData
 * Parcel constructor and allocates arrays of the requested size.
 */
package cn.dradaria.upgrade.model;

import android.os.Parcel;
import android.os.Parcelable;

class VersionDataCreator implements Parcelable.Creator<VersionData> {

    @Override
    public VersionData createFromParcel(Parcel source) {
        return new VersionData(source);
    }

    @Override
    public VersionData[] newArray(int size) {
        return new VersionData[size];
    }

}
