package com.torbedor.iReader.View.box;

import android.view.View;

/** Holding a step item keeps stepping until it is let go. */
class ItemLongClickListener implements View.OnLongClickListener {

    private final Line_Aliquots_Seek owner;

    ItemLongClickListener(Line_Aliquots_Seek owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof Aliquot && v.isEnabled()) {
            owner.handleTouch(v, (Aliquot) v.getTag());
            return true;
        }
        return false;
    }
}
