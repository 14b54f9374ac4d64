package com.torbedor.iReader.toolbar;

import android.view.View;

/**
 * First button of the popup bar: hands the click to the popup's listener.
 */
class FirstButtonListener implements View.OnClickListener {

    private final ToolBarPop pop;

    FirstButtonListener(ToolBarPop pop) {
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        if (pop.listener != null) {
            pop.listener.onFirstClick(v);
        }
    }
}
