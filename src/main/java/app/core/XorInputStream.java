/*
 * Wraps an InputStream and passes each byte through an XOR with a fixed constant; close is passed
 * on to the wrapped stream.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends InputStream {
    public InputStream source;

    public XorInputStream(InputStream inputStream) {
        // Rejects a null source at construction, so read and close never see a null stream.
        if (inputStream == null) {
            throw new NullPointerException("输入流不能为空！");
        }
        this.source = inputStream;
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    // XOR-decodes every byte read from the wrapped stream
    @Override
    public int read() throws IOException {
        int read = this.source.read();
        // End of stream (-1) is passed through unchanged, so callers still detect the end of the
        // data.
        return read == -1 ? read : read ^ 0x133a070;
    }
}
