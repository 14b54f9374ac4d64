/*
 * Carries a list of price-remind books and a message through an Android Parcel, and CREATOR
 * rebuilds the object from one.
 */
package com.torbedor.iReader.bookshelf.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PriceRemindList implements Parcelable {
	public List<PriceRemindBook> bookLists;
	public String msg;

	public PriceRemindList() {

	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(bookLists);
		dest.writeString(msg);
	}

	public PriceRemindList(Parcel in) {
		// Reads fields in the order writeToParcel wrote them, the list first and then the message;
		// changing one order without the other shifts the fields.
		this.bookLists = in.createTypedArrayList(PriceRemindBook.CREATOR);
		this.msg = in.readString();
	}

	public static final Creator<PriceRemindList> CREATOR = new Creator<PriceRemindList>() {
		@Override
		public PriceRemindList createFromParcel(Parcel source) {
			return new PriceRemindList(source);
		}

		@Override
		public PriceRemindList[] newArray(int size) {
			return new PriceRemindList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
