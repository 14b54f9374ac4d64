package com.torbedor.widget.anim;

import java.io.IOException;

/**
 * IOException carrying a gif decoding error reason
 */
public class GifIOException extends IOException {
    private final GifError mReason;
    private static final long serialVersionUID = 13038402904505L;

    /**
     * @param errorNumber occurred error number
     */
    public GifIOException(int errorNumber) {
        // Maps the code to a GifError, whose description becomes the exception message.
        this(GifError.fromCode(errorNumber));
    }

    private GifIOException(GifError reason) {
        super(reason.getDescription());
        mReason = reason;
    }
}
