package com.torbedor.iReader.View.box;

import android.view.View;

/** Repeats a step while its item stays pressed. */
class DelayedSelectTask implements Runnable {

    private final Line_Aliquots_Seek owner;
    private final View view;
    private final Aliquot aliquot;

    DelayedSelectTask(Line_Aliquots_Seek owner, View view, Aliquot aliquot) {
        this.owner = owner;
        this.view = view;
        this.aliquot = aliquot;
    }

    @Override
    public void run() {
        owner.handleTouch(view, aliquot);
    }
}
