package com.torbedor.iReader.View.box;

import android.view.View;

/** A tap anywhere on the row flips its switch. */
class CheckBoxClickListener implements View.OnClickListener {

    private final Line_CheckBox owner;

    CheckBoxClickListener(Line_CheckBox owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setChecked(!owner.isChecked());
    }
}
