/*
 * Parcelable creator that rebuilds ReportInfoBean objects through their Parcel constructor and
 * allocates arrays of the requested size.
 */
package cn.dradaria.trafficcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ReportInfoBeanCreator implements Parcelable.Creator<ReportInfoBean> {

	@Override
	public ReportInfoBean createFromParcel(Parcel source) {
		return new ReportInfoBean(source);
	}

	@Override
	public ReportInfoBean[] newArray(int size) {
		return new ReportInfoBean[size];
	}

}
