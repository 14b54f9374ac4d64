/*
 * Parcelable creator that rebuilds a PayChannel from a Parcel and allocates typed PayChannel
 * arrays. The raw Object overrides only delegate to the typed methods.
 */
package cn.dradaria.componentsdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

final class PayChannelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return newChannel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newChannelArray(size);
	}

	public PayChannel newChannel(Parcel source) {
		return new PayChannel(source);
	}

	public PayChannel[] newChannelArray(int size) {
		return new PayChannel[size];
	}

}
