package com.torbedor.iReader.sign;

/**
 * Click on the graduation card: a gift that can be drawn is drawn, otherwise its page opens.
 */
public class GraduationRunnable implements Runnable {
    private final ShelfNewUserView mView;
    private final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean mTask;
    private final ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean mGift;

    public GraduationRunnable(ShelfNewUserView view, ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task, ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift) {
        mView = view;
        mTask = task;
        mGift = gift;
    }

    @Override
    public void run() {
        ShelfNewUserView.openUrlFor(mView, mGift.fetchUrl != null && mGift.canDraw ? mGift.fetchUrl : mTask.url);
        mView.reportClick(mTask);
    }
}
