// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.media;

public enum State {
    ERROR(-1), IDLE(0), PREPARING(1), PREPARED(2), PLAYING(3), PAUSED(4), PLAYBACK_COMPLETED(5), END(6);

    private final int mCode;

    State(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
