package com.torbedor.iReader.sign;

/**
 * Binds an unfinished "edit your profile" task: after login the button opens the profile page.
 */
public class EditUserInfoRunnable implements Runnable {
    private final ShelfNewUserView mView;
    private final ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean mGift;
    private final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean mTask;

    public EditUserInfoRunnable(ShelfNewUserView view, ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift, ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task) {
        mView = view;
        mGift = gift;
        mTask = task;
    }

    @Override
    public void run() {
        ShelfNewUserView.getProgressButton(mView).setState(NewUserReadTimeProgressBar.State.ENABLE);
        ShelfNewUserView.getProgressButton(mView).setText(mGift.buttonText);
        ShelfNewUserView.setProgressClick(mView, new Runnable() {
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
        });
    }
}
