package com.torbedor.iReader.View.box;

import android.widget.CompoundButton;

/** The row's switch changed: its check listener hears it, with the row as the view. */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final Line_CheckBox owner;

    CheckedChangeListener(Line_CheckBox owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (owner.checkListener != null) {
            owner.checkListener.onCheck(owner, isChecked);
        }
    }
}
