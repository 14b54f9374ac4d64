package cn.dradaria.neopush.protocol.ssl;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;

/**
 * TLS over a blocking SocketChannel through an SSLEngine: doWrite encrypts the application bytes
 * and writes them, doRead reads records and decrypts them into the caller's buffer.
 */
public class SSLHandler {
    private final SocketChannel mChannel;
    private final SSLEngine mEngine;
    private final IHandShakeStatusListener mListener;
    private ByteBuffer mNetIn;
    private ByteBuffer mNetOut;
    private ByteBuffer mAppIn;

    public SSLHandler(SSLContext context, SocketChannel channel, String host, int port,
                      IHandShakeStatusListener listener) {
        mChannel = channel;
        mListener = listener;
        mEngine = context.createSSLEngine(host, port);
        mEngine.setUseClientMode(true);
        SSLParameters params = mEngine.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        mEngine.setSSLParameters(params);
        int net = mEngine.getSession().getPacketBufferSize();
        mNetIn = ByteBuffer.allocate(net);
        mNetOut = ByteBuffer.allocate(net);
        mAppIn = ByteBuffer.allocate(mEngine.getSession().getApplicationBufferSize());
    }

    public void doHandShake() throws IOException {
        mEngine.beginHandshake();
        SSLEngineResult.HandshakeStatus hs = mEngine.getHandshakeStatus();
        ByteBuffer empty = ByteBuffer.allocate(0);
        while (hs != SSLEngineResult.HandshakeStatus.FINISHED
                && hs != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
            if (mListener != null) {
                mListener.onHandShakeStatus(hs);
            }
            switch (hs) {
                case NEED_WRAP:
                    mNetOut.clear();
                    hs = mEngine.wrap(empty, mNetOut).getHandshakeStatus();
                    mNetOut.flip();
                    while (mNetOut.hasRemaining()) {
                        mChannel.write(mNetOut);
                    }
                    break;
                case NEED_UNWRAP:
                    mNetIn.flip();
                    SSLEngineResult r = mEngine.unwrap(mNetIn, mAppIn);
                    mNetIn.compact();
                    if (r.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW
                            && mChannel.read(mNetIn) < 0) {
                        throw new SSLException("closed during handshake");
                    }
                    hs = r.getHandshakeStatus();
                    break;
                case NEED_TASK:
                    Runnable task;
                    while ((task = mEngine.getDelegatedTask()) != null) {
                        task.run();
                    }
                    hs = mEngine.getHandshakeStatus();
                    break;
                default:
                    hs = mEngine.getHandshakeStatus();
            }
        }
        if (mListener != null) {
            mListener.onHandShakeStatus(SSLEngineResult.HandshakeStatus.FINISHED);
        }
    }

    public int doWrite(ByteBuffer src) throws IOException {
        int written = 0;
        while (src.hasRemaining()) {
            mNetOut.clear();
            SSLEngineResult r = mEngine.wrap(src, mNetOut);
            if (r.getStatus() != SSLEngineResult.Status.OK) {
                return -1;
            }
            written += r.bytesConsumed();
            mNetOut.flip();
            while (mNetOut.hasRemaining()) {
                mChannel.write(mNetOut);
            }
        }
        return written;
    }

    public int doRead(ByteBuffer dst) throws IOException {
        if (mAppIn.position() == 0) {
            mNetIn.flip();
            SSLEngineResult r = mEngine.unwrap(mNetIn, mAppIn);
            mNetIn.compact();
            if (r.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                if (mChannel.read(mNetIn) < 0) {
                    return -1;
                }
                mNetIn.flip();
                r = mEngine.unwrap(mNetIn, mAppIn);
                mNetIn.compact();
            }
            if (r.getStatus() == SSLEngineResult.Status.CLOSED) {
                return -1;
            }
        }
        mAppIn.flip();
        int n = Math.min(mAppIn.remaining(), dst.remaining());
        for (int i = 0; i < n; i++) {
            dst.put(mAppIn.get());
        }
        mAppIn.compact();
        return n;
    }
}
