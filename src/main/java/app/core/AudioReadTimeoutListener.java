package app.core;

import com.torbedor.iReader.read.ui.BookBrowserFragment;

import java.lang.ref.WeakReference;

/** The reader that the stop timer of reading aloud belongs to. */
public class AudioReadTimeoutListener {
    private final WeakReference<BookBrowserFragment> mFragment;

    public AudioReadTimeoutListener(BookBrowserFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }
}
