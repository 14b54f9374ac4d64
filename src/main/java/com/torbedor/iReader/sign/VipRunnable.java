package com.torbedor.iReader.sign;

/**
 * Click on "去开通" of the vip card: after login, the vip page opens.
 */
public class VipRunnable implements Runnable {
    private final ShelfNewUserView mView;
    private final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean mTask;

    public VipRunnable(ShelfNewUserView view, ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task) {
        mView = view;
        mTask = task;
    }

    @Override
    public void run() {
        ShelfNewUserView.runAfterLogin(mView, new Runnable() {
            @Override
            public void run() {
                ShelfNewUserView.openUrlFor(mView, mTask.url);
            }
        });
        mView.reportClick(mTask);
    }
}
