package com.torbedor.iReader.View.box;

import android.view.View;

/** A tapped tab moves the indicator under it and is reported. */
class IndicatorClickListener implements View.OnClickListener {

    private final HLineSwitchAnimation owner;

    IndicatorClickListener(HLineSwitchAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index == owner.selectedIndex) {
            return;
        }
        owner.moveIndicatorTo(index);
        if (owner.listener != null) {
            owner.listener.onSwitchTab(index);
        }
    }
}
