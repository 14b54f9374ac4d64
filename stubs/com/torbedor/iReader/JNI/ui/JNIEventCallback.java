package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** Told of the engine's page events. */
public interface JNIEventCallback {
    enum EventType {
        EventTypeShow(0), EventTypeHide(1);

        public final int value;

        EventType(int value) {
            this.value = value;
        }
    }

    void onPageEventChange(int type, int arg1, int index, int offset, int arg4);
}
