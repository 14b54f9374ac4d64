/*
 * Parcelable holder for a single IMEI string, written to and read from a Parcel.
 */
package cn.dradaria.trafficcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfoBean implements Parcelable{

	public String mImei;
	
	
	public String getImei() {
		return mImei;
	}


	public void setImei(String imei) {
		this.mImei = imei;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This writes the only field, and the Parcel constructor reads it back with readString.
		// The write and read must stay in the same order.
		parcel.writeString(mImei);
	}
	
	/**
	 * Parcelable requires this static CREATOR, which is used to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<DeviceInfoBean> CREATOR = new Parcelable.Creator<DeviceInfoBean>() {  
	    public DeviceInfoBean createFromParcel(Parcel parcel) {  
	        return new DeviceInfoBean(parcel);  
	    }  
	  
	    public DeviceInfoBean[] newArray(int size) {  
	        return new DeviceInfoBean[size];  
	    }  
	}; 
	
	public DeviceInfoBean(){
		mImei = null;
	}
	
	public DeviceInfoBean(Parcel parcel) {  
        mImei = parcel.readString();
    }
	


}
