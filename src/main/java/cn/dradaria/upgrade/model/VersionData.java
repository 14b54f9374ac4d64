/*
 * Carries one upgrade-check result and moves it between processes as a Parcelable. The result
 * holds an update flag, version strings, a download URL, checksums, a size, and force and silent
 * flags. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * with booleans stored as the ints 1 or 0, so the two methods must change together. mPackageName
 * can be set but is not written to the parcel, so it comes back null after a round trip.
 */
package cn.dradaria.upgrade.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionData implements Parcelable {
    /**
     * Android looks up this public static field by name when unparceling, and VersionDataCreator
     * forwards to the Parcel constructor.
     */
    public static final Creator<VersionData> CREATOR = new VersionDataCreator();

    private boolean mUpdate;
    private String mUpgradeTime;
    private String mVersion;
    private String mUpgradeContent;
    private String mApkUrl;
    private String mCheckSumNew;
    private String mFromVersionCode;
    private String mToVersionCode;
    private boolean mIsForce;
    private String mCheckSumPatch;
    private long mFileSize = 0;
    private String mPackageName;
    private int silentFlag;

    public VersionData() {
    }

    /**
     * Must mirror the order in writeToParcel: an int flag, seven strings, an int flag, a string, a
     * long and an int. Any non-zero int reads as true.
     */
    public VersionData(Parcel in) {
        if (in.readInt() != 0) {
            mUpdate = true;
        } else {
            mUpdate = false;
        }
        mUpgradeTime = in.readString();
        mVersion = in.readString();
        mUpgradeContent = in.readString();
        mApkUrl = in.readString();
        mCheckSumNew = in.readString();
        mFromVersionCode = in.readString();
        mToVersionCode = in.readString();
        if (in.readInt() != 0) {
            mIsForce = true;
        } else {
            mIsForce = false;
        }
        mCheckSumPatch = in.readString();
        mFileSize = in.readLong();
        // silentFlag is read last, so a new field must be appended at the same point in both this
        // constructor and writeToParcel.
        silentFlag = in.readInt();
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public String getApkUrl() {
        return mApkUrl;
    }

    public String getCheckSumNew() {
        return mCheckSumNew;
    }

    public String getCheckSumPatch() {
        return mCheckSumPatch;
    }

    public long getFileSize() {
        return this.mFileSize;
    }

    public String getFromVersionCode() {
        return this.mFromVersionCode;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public int getSilentFlag() {
        return silentFlag;
    }

    public String getToVersionCode() {
        return mToVersionCode;
    }

    public String getUpgradeContent() {
        return mUpgradeContent;
    }

    public String getUpgradeTime() {
        return mUpgradeTime;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isForce() {
        return mIsForce;
    }

    public boolean isUpdate() {
        return mUpdate;
    }

    public void setApkUrl(String apkUrl) {
        mApkUrl = apkUrl;
    }

    public void setCheckSumNew(String checkSumNew) {
        mCheckSumNew = checkSumNew;
    }

    public void setCheckSumPatch(String checkSumPatch) {
        mCheckSumPatch = checkSumPatch;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public void setFromVersionCode(String fromVersionCode) {
        mFromVersionCode = fromVersionCode;
    }

    public void setIsForce(boolean isForce) {
        mIsForce = isForce;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setSilentFlag(int silentFlag) {
        this.silentFlag = silentFlag;
    }

    public void setToVersionCode(String toVersionCode) {
        mToVersionCode = toVersionCode;
    }

    public void setUpdate(boolean update) {
        mUpdate = update;
    }

    public void setUpgradeContent(String upgradeContent) {
        mUpgradeContent = upgradeContent;
    }

    public void setUpgradeTime(String upgradeTime) {
        mUpgradeTime = upgradeTime;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * Shows only the version fields and silentFlag, which is enough for logging.
     */
    public String toString() {
        return "fromVer:" + mFromVersionCode + " toVer:" + mToVersionCode + " mVersion:" + mVersion + " silentFlag:" +
                silentFlag;
    }

    /**
     * flags is not used. Null strings are written as null and read back as null by readString.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (mUpdate) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(mUpgradeTime);
        dest.writeString(mVersion);
        dest.writeString(mUpgradeContent);
        dest.writeString(mApkUrl);
        dest.writeString(mCheckSumNew);
        dest.writeString(mFromVersionCode);
        dest.writeString(mToVersionCode);

        // Same 1/0 encoding as mUpdate, and the constructor reads it back at this same position.
        if (mIsForce) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(mCheckSumPatch);
        dest.writeLong(mFileSize);
        dest.writeInt(silentFlag);
    }
}
