package com.torbedor.iReader.sign;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Click on the welfare card: "立即领取" draws the gift (after login), "去使用" opens the page
 * where it is used.
 */
public class WelfareRunnable implements Runnable {
    private final ShelfNewUserView mView;
    private final ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean mGift;
    private final ShelfNewUserModel.ActInfoBean mActInfo;
    private final ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean mTask;

    public WelfareRunnable(ShelfNewUserView view, ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift, ShelfNewUserModel.ActInfoBean actInfo, ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task) {
        mView = view;
        mGift = gift;
        mActInfo = actInfo;
        mTask = task;
    }

    @Override
    public void run() {
        if (mGift.canDraw) {
            if (PluginRely.isLoginSuccess()) {
                ShelfNewUserView.getManager(mView).drawGift(mActInfo, mTask, mGift);
            } else {
                ShelfNewUserView.triggerLogin(mView);
            }
        } else {
            ShelfNewUserView.openUrlFor(mView, mTask.url);
        }
        mView.reportClick(mTask);
    }
}
