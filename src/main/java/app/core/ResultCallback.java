package app.core;

import com.torbedor.iReader.cartoon.ParserPaints;

/**
 * Receives a parsed ParserPaints with its type and the last URL, or a request's result
 * (onComplete) or failure (onError). Each user overrides the calls it receives.
 */
public interface ResultCallback<T> {
    public final static int TYPE_1 = 1;
    public final static int TYPE_2 = 2;
    public final static int TYPE_3 = 3;
    public final static int TYPE_4 = 4;

    default void onResult(int type, ParserPaints result, String lastUrl) {
    }

    default void onComplete(T result) {
    }

    default void onError(Exception e) {
    }
}
