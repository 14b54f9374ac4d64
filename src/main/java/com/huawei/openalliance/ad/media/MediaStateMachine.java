/*
 * Tracks a media player's State under a private monitor and answers whether the player is active
 * or in a given state. END is terminal: once it is reached, switchToState ignores any further
 * change.
 */
package com.huawei.openalliance.ad.media;

import com.huawei.hms.ads.AdLogger;

/**
 * 媒体状态机<br/>
 */
public class MediaStateMachine {

    public static final String TAG = "MediaState";

    /**
     * 媒体状态，默认 State.IDLE
     */
    public State state;

    /**
     * 锁
     */
    public final byte[] lock;

    public MediaStateMachine() {
        this.state = State.IDLE;
        // A zero-length array serves only as the monitor for reads and writes made through these
        // methods.
        this.lock = new byte[0];
    }

    public boolean isActive() {
        synchronized (lock) {
            // PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as active; IDLE, END and
            // every other state do not.
            switch (state) {
                case PREPARED:
                case PLAYING:
                case PAUSED:
                case PLAYBACK_COMPLETED:
                    return true;
                default:
                    return false;
            }
        }
    }

    public boolean isInState(State s) {
        synchronized (lock) {
            return state == s;
        }
    }

    public boolean isNotInState(State s) {
        return !isInState(s);
    }

    /**
     * 切换状态
     */
    public void switchToState(State s) {
        // A null target is ignored, so this method never sets state to null and getStateCode can
        // dereference it.
        if (s == null) {
            return;
        }

        synchronized (lock) {
            if (state != State.END) {
                AdLogger.i(TAG, "switchToState: %s", s);
                state = s;
            }
        }
    }

    public int getStateCode() {
        synchronized (lock) {
            return state.getCode();
        }
    }

    @Override
    public String toString() {
        synchronized (lock) {
            return state.toString();
        }
    }
}
