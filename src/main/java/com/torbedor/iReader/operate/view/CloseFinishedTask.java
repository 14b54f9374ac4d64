package com.torbedor.iReader.operate.view;

/** Ends a collapse: the menu is closed and takes taps again. */
class CloseFinishedTask implements Runnable {

    private final FloatingActionMenu menu;

    CloseFinishedTask(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.expanded = false;
        menu.enabled = true;
    }
}
