package com.torbedor.iReader.ui.view;

import android.view.View;

/** The clear button empties the field. */
class ClearClickListener implements View.OnClickListener {

    private final DeleteEditText owner;

    ClearClickListener(DeleteEditText owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.editText.setText("");
    }
}
