package app.core;

import java.io.OutputStream;

/**
 * A client of the local transfer server: where the answer to its request is written.
 */
public class ClientSession {
    private final OutputStream mOutputStream;

    public ClientSession(OutputStream outputStream) {
        mOutputStream = outputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }
}
