package com.torbedor.aac.player;

/** A failed read of the AAC player, and the offset it happened at. */
public class AacError {

    public final EnumError mError;
    public int mOffset;

    public AacError(EnumError error) {
        mError = error;
    }

    @Override
    public String toString() {
        return "AacError{" + mError + ", offset=" + mOffset + "}";
    }
}
