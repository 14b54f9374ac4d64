package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of Quotation.
 */
public class QuotationCreator implements Parcelable.Creator<Quotation> {
    @Override
    public Quotation createFromParcel(Parcel in) {
        return new Quotation(in);
    }

    @Override
    public Quotation[] newArray(int size) {
        return new Quotation[size];
    }
}
