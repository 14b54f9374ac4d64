package app.core;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Subclass with no overrides; behaves as a plain PrintStream over out.
 */
public class LogPrintStream extends PrintStream {
    /**
     * Creates a new print stream.  This stream will not flush automatically.
     *
     * @param out The output stream to which values and objects will be
     *            printed
     */
    public LogPrintStream(OutputStream out) {
        super(out);
    }
}
