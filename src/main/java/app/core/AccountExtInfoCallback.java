package app.core;

/**
 * Hears when the account's extra info (and its picture) changes.
 */
public interface AccountExtInfoCallback {
    void onExtInfoChange(String accountExtInfo, String userHeadPicture);
}
