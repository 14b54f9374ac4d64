package com.torbedor.iReader.operate.view;

/** Ends an expand: the menu is open and takes taps again. */
class IndicatorClickListener implements Runnable {

    private final FloatingActionMenu menu;

    IndicatorClickListener(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.expanded = true;
        menu.enabled = true;
    }
}
