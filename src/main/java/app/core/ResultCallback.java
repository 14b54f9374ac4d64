package app.core;

import com.torbedor.iReader.cartoon.ParserPaints;

/**
 * Receives a parsed ParserPaints with its type and the last URL.
 */
public interface ResultCallback {
    public final static int TYPE_1 = 1;
    public final static int TYPE_2 = 2;
    public final static int TYPE_3 = 3;
    public final static int TYPE_4 = 4;

    void onResult(int type, ParserPaints result, String lastUrl);
}
