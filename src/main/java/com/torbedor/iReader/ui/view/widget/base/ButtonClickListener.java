package com.torbedor.iReader.ui.view.widget.base;

import android.view.View;

/** A tapped button becomes the group's selection, and the listener hears its value. */
class ButtonClickListener implements View.OnClickListener {

    private final BaseGroupButton owner;

    ButtonClickListener(BaseGroupButton owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int index = owner.selectView(v);
        if (index < 0 || index == owner.selectedIndex) {
            return;
        }
        owner.selectedIndex = index;
        if (owner.compoundChangeListener != null) {
            owner.compoundChangeListener.onCheckedChanged(v, owner.getValue());
        }
    }
}
