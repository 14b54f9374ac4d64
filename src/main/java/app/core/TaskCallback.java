package app.core;

import android.content.Intent;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.idea.ActionManager;

public interface TaskCallback {
    void setMode(int mode);

    void refresh();

    void release();

    boolean isActive();

    /**
     * All values are powers of two except FLAG_6, which equals FLAG_2 | FLAG_4.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_6 = 6;

    String ACTION_READ_TIME_TASK_DONE = "com.torbedor.iReader.action.READ_TIME_TASK_DONE";

    /**
     * A read-time task of a store page: once delayMillis have passed on the page opened with it,
     * the task is done and ACTION_READ_TIME_TASK_DONE goes out with its ids.
     */
    static void startReadTimeTask(final int typeId, final int subTypeId, final int pageType, long delayMillis) {
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_READ_TIME_TASK_DONE);
                intent.putExtra("TypeId", typeId);
                intent.putExtra("SubTypeId", subTypeId);
                intent.putExtra("PageType", pageType);
                ActionManager.sendBroadcast(intent);
            }
        }, delayMillis);
    }
}
