package com.torbedor.iReader.operate.view;

/** Hides one button of a collapsing menu. */
class HideButtonTask implements Runnable {

    private final FloatingActionMenu menu;
    private final FloatingActionButton button;

    HideButtonTask(FloatingActionMenu menu, FloatingActionButton button) {
        this.menu = menu;
        this.button = button;
    }

    @Override
    public void run() {
        button.hide();
    }
}
