/*
 * Plugin install callbacks: start, verification progress, idle/busy state changes, success, coded
 * failure, cancel.
 */
package app.core;

public interface PluginInstallListener {
    void onStart();

    void onFailed(int code, String errMsg, String extraMsg);

    boolean onVerify(int progress, String errMsg);

    void onStateChange(int state);


    void onSuccess();

    void onCancelled();

    final public static int STATE_IDLE = 0;
    final public static int STATE_BUSY = 1;
}
