package cn.dradaria.upgrade.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How downloads and installs of an upgrade are shown and run. Built with Builder.
 */
public class NubiaUpdateConfiguration implements Parcelable {
    private boolean mShowNotification;
    private boolean mSilentDownload;
    private boolean mSilentInstall;
    private int mIconId;
    private String mAppName;
    private String mNotificationTitle;
    private String mNotificationContent;
    private long mNotificationUpdateOffset = 1000L;
    private String mDownloadPath;
    private RunMode mDownloadRunMode;
    private RunMode mInstallRunMode;

    private NubiaUpdateConfiguration() {
    }

    protected NubiaUpdateConfiguration(Parcel in) {
        mShowNotification = in.readInt() != 0;
        mSilentDownload = in.readInt() != 0;
        mSilentInstall = in.readInt() != 0;
        mIconId = in.readInt();
        mAppName = in.readString();
        mNotificationTitle = in.readString();
        mNotificationContent = in.readString();
        mNotificationUpdateOffset = in.readLong();
        mDownloadPath = in.readString();
        mDownloadRunMode = readRunMode(in);
        mInstallRunMode = readRunMode(in);
    }

    private static RunMode readRunMode(Parcel in) {
        int kind = in.readInt();
        if (kind == 1) {
            int icon = in.readInt();
            return new RunMode.ForegroundRunMode(icon, in.readString());
        }
        return new RunMode.JobRunMode();
    }

    private static void writeRunMode(Parcel dest, RunMode mode) {
        if (mode instanceof RunMode.ForegroundRunMode) {
            dest.writeInt(1);
            dest.writeInt(((RunMode.ForegroundRunMode) mode).getNotificationIcon());
            dest.writeString(((RunMode.ForegroundRunMode) mode).getNotificationTitle());
        } else {
            dest.writeInt(0);
        }
    }

    public static final Creator<NubiaUpdateConfiguration> CREATOR = new Creator<NubiaUpdateConfiguration>() {
        @Override
        public NubiaUpdateConfiguration createFromParcel(Parcel in) {
            return new NubiaUpdateConfiguration(in);
        }

        @Override
        public NubiaUpdateConfiguration[] newArray(int size) {
            return new NubiaUpdateConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mShowNotification ? 1 : 0);
        dest.writeInt(mSilentDownload ? 1 : 0);
        dest.writeInt(mSilentInstall ? 1 : 0);
        dest.writeInt(mIconId);
        dest.writeString(mAppName);
        dest.writeString(mNotificationTitle);
        dest.writeString(mNotificationContent);
        dest.writeLong(mNotificationUpdateOffset);
        dest.writeString(mDownloadPath);
        writeRunMode(dest, getDownloadRunMode());
        writeRunMode(dest, getInstallRunMode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isShowNotification() {
        return mShowNotification;
    }

    public boolean isSilentDownload() {
        return mSilentDownload;
    }

    public boolean isSilentInstall() {
        return mSilentInstall;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getNotificationTitle() {
        return mNotificationTitle;
    }

    public String getNotificationContent() {
        return mNotificationContent;
    }

    public long getNotificationUpdateOffset() {
        return mNotificationUpdateOffset;
    }

    public String getDownloadPath() {
        return mDownloadPath;
    }

    /** Downloads run in a foreground service showing the app's icon and title. */
    public RunMode getDownloadRunMode() {
        return mDownloadRunMode != null ? mDownloadRunMode : new RunMode.ForegroundRunMode(mIconId, mNotificationTitle);
    }

    public RunMode getInstallRunMode() {
        return mInstallRunMode != null ? mInstallRunMode : new RunMode.ForegroundRunMode(mIconId, mNotificationTitle);
    }

    public static class Builder {
        private final NubiaUpdateConfiguration mConfig = new NubiaUpdateConfiguration();

        public Builder setShowNotification(boolean show) {
            mConfig.mShowNotification = show;
            return this;
        }

        public Builder setSilentDownload(boolean silent) {
            mConfig.mSilentDownload = silent;
            return this;
        }

        public Builder setSilentInstall(boolean silent) {
            mConfig.mSilentInstall = silent;
            return this;
        }

        public Builder setIcon(int iconId) {
            mConfig.mIconId = iconId;
            return this;
        }

        public Builder setAppName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public Builder setNotificationTitle(String title) {
            mConfig.mNotificationTitle = title;
            return this;
        }

        public Builder setNotificationContent(String content) {
            mConfig.mNotificationContent = content;
            return this;
        }

        public Builder setNotificationUpdateOffset(long offset) {
            mConfig.mNotificationUpdateOffset = offset;
            return this;
        }

        /** A folder; a missing trailing separator is added. */
        public Builder setDownloadPath(String path) {
            mConfig.mDownloadPath = path != null && !path.endsWith("/") ? path + "/" : path;
            return this;
        }

        public Builder setDownloadRunMode(RunMode mode) {
            mConfig.mDownloadRunMode = mode;
            return this;
        }

        public Builder setInstallRunMode(RunMode mode) {
            mConfig.mInstallRunMode = mode;
            return this;
        }

        public NubiaUpdateConfiguration build() {
            return mConfig;
        }
    }
}
