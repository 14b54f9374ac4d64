package app.core;

public class ScrollEngine {
    private DanmuController mCallback;
    private boolean mPaused;
    private boolean mRunning;

    public ScrollEngine(long arg0) {
    }

    public void setCallback(DanmuController danmuController) {
        mCallback = danmuController;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void start(DanmuController danmuController) {
    }

    public void stop() {
    }

    public void resume(DanmuController danmuController) {
    }

    public void reset() {
    }

    public interface ScrollCallback {

        void onSpeedChanged(float fraction);

        void onScaleChanged(float fraction);

        void onUpdate(long time);
    }
}
