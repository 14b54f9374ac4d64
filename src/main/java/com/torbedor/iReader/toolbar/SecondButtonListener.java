package com.torbedor.iReader.toolbar;

import android.view.View;

/**
 * Second button of the popup bar: hands the click to the popup's listener.
 */
class SecondButtonListener implements View.OnClickListener {

    private final ToolBarPop pop;

    SecondButtonListener(ToolBarPop pop) {
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        if (pop.listener != null) {
            pop.listener.onSecondClick(v);
        }
    }
}
