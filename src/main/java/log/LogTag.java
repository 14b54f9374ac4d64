package log;

public class LogTag {
    public static final String TAG = "ReYunSDK";
}
