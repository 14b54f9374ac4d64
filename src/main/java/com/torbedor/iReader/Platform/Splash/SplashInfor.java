package com.torbedor.iReader.Platform.Splash;

/**
 * A splash image of a position: its picture, where a tap leads and when it is shown.
 */
public class SplashInfor {
    public String mImageUrl;
    public String mLinkUrl;
    public long mStartTime;
    public long mEndTime;
    public int mShowTime;
}
