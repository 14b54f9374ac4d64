/*
 * Parcelable record of one report entry: ids, start time, value and its size, slice values,
 * sequence number and send status. The fields are public and also exposed through getters and
 * setters. writeToParcel and the Parcel constructor must process the fields in the same order,
 * since a Parcel holds no field names.
 */
package cn.dradaria.trafficcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportInfoBean implements Parcelable {
	
	public long mId; 
	public long mStartTime; 
	public String mAppId;	
	public String mBigDataId; 
	public String mValue; 
	public int mSlice; 	
	public int mSlicePos; 
	
	public int mSeqNumber; 
	public int mSendStatus; 
	public int mValueSize;
	
	public String getAppId() {
		return mAppId;
	}
	
	public String getBigDataId() {
		return mBigDataId;
	}
	
	public long getId() {
		return mId;
	}
	
	public int getSendStatus() {
		return mSendStatus;
	}
	
	public int getSeqNumber() {
		return mSeqNumber;
	}
	
	public int getSlice() {
		return mSlice;
	}
	
	public int getSlicePos() {
		return mSlicePos;
	}
	
	public long getStartTime() {
		return mStartTime;
	}
	
	public String getValue() {
		return mValue;
	}
	
	public int getValueSize() {
		return mValueSize;
	}

	public void setAppId(String appId) {
		this.mAppId = appId;
	}
	
	public void setBigDataId(String bigDataId) {
		this.mBigDataId = bigDataId;
	}
	
	public void setId(long id) {
		this.mId = id;
	}
	
	public void setSendStatus(int sendStatus) {
		this.mSendStatus = sendStatus;
	}
	
	public void setSeqNumber(int seqNumber) {
		this.mSeqNumber = seqNumber;
	}
	
	public void setSlice(int slice) {
		this.mSlice = slice;
	}
	
	public void setSlicePos(int slicePos) {
		this.mSlicePos = slicePos;
	}
	
	public void setStartTime(long startTime) {
		this.mStartTime = startTime;
	}
	
	public void setValue(String value) {
		this.mValue = value;
	}
	
	public void setValueSize(int valueSize) {
		this.mValueSize = valueSize;
	}
	
	/**
	 * The output leaves out mId.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("ReportInfo")
				.append("(")
				.append("AppId=").append(mAppId)
				.append(",mStartTime=").append(mStartTime)
				.append(",mBigDataId=").append(mBigDataId)
				.append(",mValue=").append(mValue)
				.append(",mSlice=").append(mSlice)
				.append(",mSlicePos=").append(mSlicePos)
				.append(",mSeqNumber=").append(mSeqNumber)
				.append(",mSendStatus=").append(mSendStatus)
				.append(",mValueSize=").append(mValueSize)
				.append("   )")
				;
		return buffer.toString();
		
	}
	
	/**
	 * mBigDataId is not assigned here, so it keeps the Java default of null, the same as the other
	 * strings.
	 */
	public ReportInfoBean() {
		mId = 0;
		mAppId = null;
		mStartTime = 0;
		mValue = null;
		mSlice = 0;
		mSlicePos = 0;
		
		mSeqNumber = 0;
		mSendStatus = 0;
		mValueSize = 0;
	}	
	
	/**
	 * The read order must mirror writeToParcel exactly: long, string, long, string, string, then
	 * five ints. A field added to only one side would shift every later read.
	 */
	public ReportInfoBean(Parcel parcel) {
		mId = parcel.readLong();
		mAppId = parcel.readString();
		mStartTime = parcel.readLong();
		mBigDataId = parcel.readString();
		mValue = parcel.readString();
		mSlice = parcel.readInt();
		mSlicePos = parcel.readInt();
		
		mSeqNumber = parcel.readInt();
		mSendStatus = parcel.readInt();
		mValueSize = parcel.readInt();
		
	}
	
	/**
	 * Parcelable requires this static CREATOR, which rebuilds each instance through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ReportInfoBean> CREATOR
			= new Parcelable.Creator<ReportInfoBean>() {
		public ReportInfoBean createFromParcel(Parcel parcel) {
			return new ReportInfoBean(parcel);
		}

		public ReportInfoBean[] newArray(int size) {
			return new ReportInfoBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Any new field must be added in the same position here and in the Parcel constructor.
		parcel.writeLong(mId);
		parcel.writeString(mAppId);
		parcel.writeLong(mStartTime);
		parcel.writeString(mBigDataId);
		parcel.writeString(mValue);
		parcel.writeInt(mSlice);
		parcel.writeInt(mSlicePos);
		
		parcel.writeInt(mSeqNumber);
		parcel.writeInt(mSendStatus);
		parcel.writeInt(mValueSize);
		
	}	

}
