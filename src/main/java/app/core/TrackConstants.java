package app.core;

public class TrackConstants {
    public static final String TAG = "ReYunSDK";
}
