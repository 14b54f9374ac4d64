package cn.dradaria.upgrade.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One apk (or patch) download: where it comes from, where it goes and how it is checked.
 */
public class DownloadRequest implements Parcelable {
    public enum State {
        IDLE, PREPARE, RUNNING, PAUSED, COMPLETE, FAILED
    }

    public String mUrl;
    public String mDownloadPath;
    public String mSaveFileName;
    public long mFileSize;
    public String mCheckSumNew;
    public String mCheckSumPatch;
    public boolean mIsPatch;
    public State mState = State.IDLE;

    public DownloadRequest(String url, String downloadPath, String saveFileName, long fileSize,
                           String checkSumNew, String checkSumPatch, boolean isPatch) {
        mUrl = url;
        mDownloadPath = downloadPath;
        mSaveFileName = saveFileName;
        mFileSize = fileSize;
        mCheckSumNew = checkSumNew;
        mCheckSumPatch = checkSumPatch;
        mIsPatch = isPatch;
    }

    protected DownloadRequest(Parcel in) {
        mUrl = in.readString();
        mDownloadPath = in.readString();
        mSaveFileName = in.readString();
        mFileSize = in.readLong();
        mCheckSumNew = in.readString();
        mCheckSumPatch = in.readString();
        mIsPatch = in.readInt() != 0;
        mState = State.values()[in.readInt()];
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            return new DownloadRequest(in);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mDownloadPath);
        dest.writeString(mSaveFileName);
        dest.writeLong(mFileSize);
        dest.writeString(mCheckSumNew);
        dest.writeString(mCheckSumPatch);
        dest.writeInt(mIsPatch ? 1 : 0);
        dest.writeInt(mState.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getDownloadPath() {
        return mDownloadPath;
    }

    public String getSaveFileName() {
        return mSaveFileName;
    }

    /** Where the downloaded file lands: the apk itself, or the patch beside it. */
    public String getTargetFilePath() {
        return mDownloadPath + mSaveFileName + (mIsPatch ? ".patch" : "");
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getCheckSumNew() {
        return mCheckSumNew;
    }

    public String getCheckSumPatch() {
        return mCheckSumPatch;
    }

    public boolean getIsPatch() {
        return mIsPatch;
    }

    public State getState() {
        return mState;
    }
}
