package com.torbedor.iReader.operate.view;

/** Shows one button of an expanding menu. */
class PagerListenerImpl implements Runnable {

    private final FloatingActionMenu menu;
    private final FloatingActionButton button;

    PagerListenerImpl(FloatingActionMenu menu, FloatingActionButton button) {
        this.menu = menu;
        this.button = button;
    }

    @Override
    public void run() {
        button.show();
    }
}
