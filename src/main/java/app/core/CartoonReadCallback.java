package app.core;

import com.torbedor.iReader.cartoon.download.CartoonDownloadResult;

/**
 * A reader screen that hears about comic downloads and asks for the system bars.
 */
public interface CartoonReadCallback {
    /** A chapter page finished downloading. */
    default void onDownloadResult(CartoonDownloadResult result) {
    }

    /** Something in the reader asked for the system bars to be shown again. */
    default void onSystemBarRequest() {
    }
}
