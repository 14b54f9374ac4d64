package app.core;

/**
 * A task with a lifecycle: executed, paused and resumed, then finished or cancelled. The status
 * follows each step.
 */
public abstract class BaseTask implements Cloneable {

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_CANCELLED = 4;

    protected volatile int status = STATUS_WAITING;
    protected Object result;

    public int getStatus() {
        return status;
    }

    public boolean isFinished() {
        return status == STATUS_FINISHED || status == STATUS_CANCELLED;
    }

    public void onExecute() {
        status = STATUS_RUNNING;
    }

    public void onPause() {
        status = STATUS_PAUSED;
    }

    public void onResume() {
        status = STATUS_RUNNING;
    }

    public void onCancel() {
        status = STATUS_CANCELLED;
    }

    public void onFinish(boolean isSuccess, Object result) {
        this.result = result;
        markFinished();
    }

    public void markFinished() {
        status = STATUS_FINISHED;
    }

    @Override
    public BaseTask clone() throws CloneNotSupportedException {
        return (BaseTask) super.clone();
    }
}
