package app.core;

/**
 * The free-reading (ad supported) mode data: loading it, switching the mode, and the callbacks of
 * those requests. The answers to "which mode is on" follow from the current mode and the data.
 */
public interface FreeCallbacks {
    /** The free data was loaded, or not. */
    interface GetFreeCallback {
        void onLoadFail();

        void onLoadSuccess(FreeData data);
    }

    interface LoadCallback extends GetFreeCallback {
    }

    interface LoadListener extends GetFreeCallback {
    }

    /** The mode was switched (with the new data), or the server refused with a message. */
    interface SetFreeCallback {
        void onFail(String msg);

        void onSuccess(FreeData data);
    }

    interface SetCallback extends SetFreeCallback {
    }

    interface RequestCallback extends SetFreeCallback {
    }

    interface OnRequestListener extends SetFreeCallback {
    }

    /** The answer to a mode switch; implementers use this, not the shelf's ModeCallback. */
    interface ModeCallback extends SetFreeCallback {
    }

    // the stored mode of free reading, as FreeControl saves it and FreeModeHelper applies it
    int MODE_FREE = 5;
    int MODE_FREE_ABLE = 2;
    int MODE_LITE = 3;

    void loadFreeData(LoadCallback callback);

    void loadFreeDataForMode(int mode, ModeCallback callback);

    int getCurrentMode();

    FreeData getFreeData();

    boolean isAdFree();

    default void requestGetFree(final GetFreeCallback callback) {
        loadFreeData(new LoadCallback() {
            @Override
            public void onLoadFail() {
                if (callback != null) {
                    callback.onLoadFail();
                }
            }

            @Override
            public void onLoadSuccess(FreeData data) {
                if (callback != null) {
                    callback.onLoadSuccess(data);
                }
            }
        });
    }

    /** Asks the server to switch to the mode of channel channelIndex. */
    default void requestSetFree(int channelIndex, final SetFreeCallback callback) {
        loadFreeDataForMode(channelIndex, new ModeCallback() {
            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onSuccess(FreeData data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    default boolean isCurrentFreeMode() {
        return getCurrentMode() == MODE_FREE;
    }

    default boolean isCurrentFreeAbleMode() {
        return getCurrentMode() == MODE_FREE_ABLE;
    }

    default boolean isCurrentLiteMode() {
        return getCurrentMode() == MODE_LITE;
    }

    default boolean isFreeAd() {
        return isAdFree();
    }

    default boolean isUpgrade() {
        FreeData data = getFreeData();
        return data != null && data.getIsUpgrade() == 1;
    }
}
