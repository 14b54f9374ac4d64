package app.core;

/**
 * <p><b>模式回调接口</b></p>
 *
 */
public interface ModeCallback {
    /**
     * <p><b>第一个模式</b></p>
     */
    int MODE_FIRST = 1;

    /**
     * <p><b>第二个模式</b></p>
     */
    int MODE_SECOND = 2;

    /**
     * <p><b>模式变更的通知</b></p>
     */
    void onTransAnimation(int mode);
}
