package com.torbedor.iReader.View.box;

import android.view.View;

/** A tapped item of an aliquot row goes to the row's listener with the item it stands for. */
class ItemClickListener implements View.OnClickListener {

    private final Line_Aliquots owner;

    ItemClickListener(Line_Aliquots owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.aliquotListener != null && v.getTag() instanceof Aliquot && v.isEnabled()) {
            owner.aliquotListener.onSelect(v, (Aliquot) v.getTag());
        }
    }
}
