package cn.dradaria.accountsdk.http.model;

/**
 * Result of a password sign-in: the error code and message, and on success the account's unique
 * code.
 */
public class SignResponse extends BaseResponse {
    public String mUniqueCode;

    public SignResponse(int errorCode, String msg) {
        super(errorCode, msg);
    }

    public String getUniqueCode() {
        return mUniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        mUniqueCode = uniqueCode;
    }

    @Override
    public String toString() {
        return "SignResponse{code=" + getErrorCode() + ", message=" + getErrorMessage() + "}";
    }
}
