package cn.dradaria.componentsdk.pay;

import android.os.CountDownTimer;

public class PayCountDownTimer extends CountDownTimer {
    final BaseActivity activity;

    public PayCountDownTimer(BaseActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * Intermediate ticks are ignored. Only expiry matters, when onFinish calls the activity once
     * the full duration has passed.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.onCountDownFinish();
    }
}
