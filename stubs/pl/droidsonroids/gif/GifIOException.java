// Stand-in for android-gif-drawable's GifIOException (the library is served but is native code
// for phones only).
package pl.droidsonroids.gif;

import java.io.IOException;

public class GifIOException extends IOException {
    public GifIOException(String message) {
        super(message);
    }
}
