package com.torbedor.iReader.View.box;

import android.view.View;

import aliquot.AliquotItem;

/** A tapped item of the group becomes the checked one, and the listener is told. */
class AliquotItemClickListener implements View.OnClickListener {

    private final AliquotGroupLinearLayout_EX owner;

    AliquotItemClickListener(AliquotGroupLinearLayout_EX owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AliquotItem item = (AliquotItem) v.getTag();
        if (item == null) {
            return;
        }
        owner.checkItem(item.id);
        if (owner.listener != null) {
            owner.listener.onAliquotSelected(v, item);
        }
    }
}
