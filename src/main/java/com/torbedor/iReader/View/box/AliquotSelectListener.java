package com.torbedor.iReader.View.box;

import android.view.View;

import com.torbedor.iReader.View.box.listener.AliquotListener;

/** A pressed step item changes the row's value. */
class AliquotSelectListener implements AliquotListener {

    private final Line_Aliquots_Seek owner;

    AliquotSelectListener(Line_Aliquots_Seek owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(View view, Aliquot aliquot) {
        owner.handleTouch(view, aliquot);
    }
}
