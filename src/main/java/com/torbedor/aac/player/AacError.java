package com.torbedor.aac.player;

import com.torbedor.iReader.JNI.engine.ZLError;

/** A failed read of the AAC player, and the offset it happened at. */
public class AacError {

    public final EnumError mError;
    public int mOffset;

    /** The engine's error number, when the error came from the engine; 0 otherwise. */
    public int mEngineCode;

    public AacError(EnumError error) {
        mError = error;
    }

    /** An error the DRM engine reported: bad data, with the engine's code kept. */
    public AacError(ZLError error) {
        mError = EnumError.DATA_BAD;
        mEngineCode = error == null ? 0 : error.code;
    }

    @Override
    public String toString() {
        return "AacError{" + mError + ", offset=" + mOffset + "}";
    }
}
