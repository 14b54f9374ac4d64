package com.torbedor.iReader.voice.exception;

import com.torbedor.iReader.JNI.engine.ZLError;

/**
 * Playback of a protected chapter failed in the engine's rights check; getError says how.
 */
public class DrmException extends Exception
{
    private final DrmError mError;

    public DrmException(ZLError error)
    {
        super("drm error");
        mError = new DrmError(error);
    }

    public DrmError getError()
    {
        return mError;
    }

    public static class DrmError
    {
        public final ZLError mZLError;

        DrmError(ZLError error)
        {
            mZLError = error;
        }
    }
}
