package app.core;

/**
 * Progress of a password change: the request goes out, then its outcome with the server's code
 * and message.
 */
public interface PasswordChangeCallback {
    void onResultStart();

    void onResult(boolean success, int resultCode, String message);
}
