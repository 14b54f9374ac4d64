package app.core;

import android.os.RemoteException;

import java.io.ByteArrayOutputStream;

import anet.channel.bytes.ByteArray;

/** Collects the chunks of a streamed response until it is closed. */
public class StreamWriter {

    private Object request;
    private int total;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private boolean closed;

    public void init(Object request, int total) {
        this.request = request;
        this.total = total;
    }

    public synchronized void write(ByteArray data) throws RemoteException {
        if (closed) {
            throw new RemoteException("stream closed");
        }
        out.write(data.getBuffer(), 0, data.getDataLength());
    }

    public synchronized byte[] toByteArray() {
        return out.toByteArray();
    }

    public int getTotal() {
        return total;
    }

    public synchronized void close() throws RemoteException {
        closed = true;
    }
}
