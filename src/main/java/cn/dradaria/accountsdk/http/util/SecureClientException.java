/*
 * Runtime exception carrying a small integer code that indexes a fixed message table. An optional
 * extra message is appended after a colon and also kept separately.
 */
package cn.dradaria.accountsdk.http.util;

public class SecureClientException extends RuntimeException {
    public static final long serialVersionUID = -721626858931788259L;

    public static final int EXCEPTION_FORBIDDEN_TOKEN = 1;
    public static final int EXCEPTION_ERROR_ENCODE = 2;
    public static final int EXCEPTION_OVER_TIME = 3;
    public static final int EXCEPTION_REQUEST_ERROR = 4;
    public static final int EXCEPTION_ERROR_FILE = 5;
    public static final int EXCEPTION_IO = 6;

    /**
     * Indexed directly by error code; index 0 has no matching constant, and 1–6 line up with the
     * EXCEPTION_ constants.
     */
    public static final String mErrorMsg[] = {
            "success",
            "用户参数中包含了不允许带有的参数",
            "返回的加密结果是非法的",
            "过期的返回结果",
            "获取的返回结果有误",
            "错误的文件参数",
            "IO异常"
    };


    public int mErrorCode = 0;
    public String mAppendMsg = "";

    public SecureClientException(int errorCode) {
        this(errorCode, "");
    }

    public SecureClientException(int errorCode, String appendMsg) {
        // A code outside 0–6 throws ArrayIndexOutOfBoundsException while the exception is being
        // built. For example, (6, "read") produces mErrorMsg[6] + ":read", and (6, null) or (6,
        // "") produces mErrorMsg[6] with no suffix.
        super(mErrorMsg[errorCode] + (isEmpty(appendMsg) ? "" : (":" + appendMsg)));
        mErrorCode = errorCode;
        // Stored as given, so it stays null when a null appendMsg was passed.
        mAppendMsg = appendMsg;
    }


    public String getAppendMsg() {
        return mAppendMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }


    @Override
    public String toString() {
        return "code: " + mErrorCode + ", msg:" + this.getMessage();
    }

    public static boolean isEmpty(Object object) {
        // "".equals(object) is true only for a String that is empty; any other type counts as
        // non-empty.
        return object == null || "".equals(object);
    }

}
