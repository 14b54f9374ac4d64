/*
 * Holds one payment channel's display and selection data as a mutable bean that Android can pass
 * between components by flattening it into a Parcel. A Parcel stores no field names, so
 * writeToParcel and the Parcel constructor must handle the same eight fields in the same order.
 * CREATOR is how the platform rebuilds single objects and arrays from that stream.
 */
package cn.dradaria.componentsdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayChannel implements Parcelable {
    public String mPayChannelDesc;
    public String mPayChannelName;
    public String mLogoUrl;
    public String mPayChannelTag;
    public int mPayChannelId;
    public String mSessionId;
    public boolean mIsDefault;
    public String mActivityTip;

    /**
     * Leaves every string null, the id at 0 and the default flag false; since the fields are
     * public, callers may fill them directly or through the setters.
     */
    public PayChannel() {
    }

    public String getActivityTip() {
        return mActivityTip;
    }

    public boolean getIsDefault() {
        return mIsDefault;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getPayChannelDesc() {
        return mPayChannelDesc;
    }

    public int getPayChannelId() {
        return mPayChannelId;
    }

    public String getPayChannelName() {
        return mPayChannelName;
    }

    public String getPayChannelTag() {
        return mPayChannelTag;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setActivityTip(String activityTip) {
        this.mActivityTip = activityTip;
    }

    public void setIsDefault(boolean isDefault) {
        this.mIsDefault = isDefault;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    public void setPayChannelDesc(String payChannelDesc) {
        this.mPayChannelDesc = payChannelDesc;
    }

    public void setPayChannelId(int payChannelId) {
        this.mPayChannelId = payChannelId;
    }

    public void setPayChannelName(String payChannelName) {
        this.mPayChannelName = payChannelName;
    }

    public void setPayChannelTag(String payChannelTag) {
        this.mPayChannelTag = payChannelTag;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings, an int and a byte are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPayChannelDesc);
        dest.writeString(this.mPayChannelName);
        dest.writeString(this.mLogoUrl);
        dest.writeString(this.mPayChannelTag);
        dest.writeInt(this.mPayChannelId);
        dest.writeString(this.mSessionId);
        // Stores the boolean as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.mIsDefault ? (byte) 1 : (byte) 0);
        dest.writeString(this.mActivityTip);
    }

    /**
     * Must mirror writeToParcel's order exactly. If a string were inserted before the id on one
     * side only, readInt would consume the wrong bytes and every later field would shift.
     */
    public PayChannel(Parcel in) {
        this.mPayChannelDesc = in.readString();
        this.mPayChannelName = in.readString();
        this.mLogoUrl = in.readString();
        this.mPayChannelTag = in.readString();
        this.mPayChannelId = in.readInt();
        this.mSessionId = in.readString();
        this.mIsDefault = in.readByte() != 0;
        this.mActivityTip = in.readString();
    }

    public static final Creator<PayChannel> CREATOR = new Creator<PayChannel>() {
        @Override
        public PayChannel createFromParcel(Parcel source) {
            return new PayChannel(source);
        }

        @Override
        public PayChannel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcel then fills.
            return new PayChannel[size];
        }
    };
}
