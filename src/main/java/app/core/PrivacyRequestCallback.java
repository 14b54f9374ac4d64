package app.core;

/**
 * Answer of a privacy setting request; status is "open" or "closed".
 */
public interface PrivacyRequestCallback {
    void onSuccess(String status);

    void onFail(String msg);
}
