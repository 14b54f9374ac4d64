package app.core;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.LOG;

/**
 * The trace of the steps of a chapter fee or open, kept while the reader runs: log starts a new
 * line, append adds to the trace; an error report sends it along.
 */
public class LogManager {
    private static final int MAX_LENGTH = 4096;
    private static LogManager sInstance;
    private final StringBuilder mTrace = new StringBuilder();

    public static synchronized LogManager getInstance() {
        if (sInstance == null) {
            sInstance = new LogManager();
        }
        return sInstance;
    }

    public synchronized void init() {
        mTrace.setLength(0);
    }

    public synchronized void reset() {
        mTrace.setLength(0);
    }

    public synchronized void log(String line) {
        if (mTrace.length() > 0) {
            mTrace.append('\n');
        }
        append(line);
    }

    /** A debug line: logged and kept in the trace. */
    public synchronized void d(String line) {
        LOG.D("LogManager", line);
        log(line);
    }

    public synchronized void append(String text) {
        mTrace.append(text);
        if (mTrace.length() > MAX_LENGTH) {
            mTrace.delete(0, mTrace.length() - MAX_LENGTH);
        }
    }

    /** Writes the trace to the log. */
    public synchronized void flush() {
        if (mTrace.length() > 0) {
            LOG.D("LogManager", mTrace.toString());
        }
    }

    public synchronized void reportError(ArrayMap<String, String> params) {
        params.put("trace", mTrace.toString());
        BEvent.event("open_book_error", params);
    }

    public synchronized void reportChapterError(ArrayMap<String, String> params) {
        params.put("trace", mTrace.toString());
        BEvent.event("chapter_error", params);
    }
}
