package cn.dradaria.componentsdk.pay;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final WeixinInstallChecker owner;

    RetryClickListener(WeixinInstallChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each click calls retry on the owner, so repeated clicks retry repeatedly.
        owner.retry();
    }
}
