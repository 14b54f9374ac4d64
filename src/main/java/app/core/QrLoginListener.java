package app.core;

/**
 * Outcome of a login confirmed by scanning a code: 1 done, 2 or 3 network or server failure,
 * other values refused.
 */
public interface QrLoginListener {
    void onResult(int status);
}
