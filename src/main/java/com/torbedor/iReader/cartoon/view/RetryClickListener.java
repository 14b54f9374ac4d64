package com.torbedor.iReader.cartoon.view;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public RetryClickListener(CartoonPageView pageView) {
    }

    public void onClick(View view) {
    }
}
