/*
 * Wraps another output stream, XORing every written byte with a fixed constant; flush and close
 * pass straight through. Only the constant's low byte, 0x70, reaches the output.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends OutputStream {
    public OutputStream out;
    public XorOutputStream(OutputStream os) {
        if (os == null) {
            throw new NullPointerException("输出流不能为空！");
        }
        out = os;
    }

    @Override
    public void write(int i) throws IOException {
        out.write(i ^ 0x133A070);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
