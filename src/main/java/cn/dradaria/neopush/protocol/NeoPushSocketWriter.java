/*
 * Sends client messages over a socket channel, either directly or through an SSL handler, from a
 * Handler bound to the writer's own Looper. forward() queues a message tagged with its header type
 * and keeps only the newest pending message of type 1. handleMessage() then encodes it into
 * mBuffer after a size check and writes until the buffer has nothing remaining. Failures are
 * reported to the master Handler as error messages, which also clears the socket manager's
 * connected flag. Some failures hand the message back to the socket manager to be sent again.
 */
package cn.dradaria.neopush.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.neopush.PushApplication;
import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.commons.NeoPushSocketManager;
import cn.dradaria.neopush.protocol.model.ClientMessage;
import cn.dradaria.neopush.protocol.model.message.ErrorMsg;
import cn.dradaria.neopush.protocol.ssl.SSLHandler;

import java.io.IOException;
import java.net.SocketException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.SocketChannel;

/**
 * 写线程   Socket writer facility. This runs on it's own thread and
 * posts/receives messages to/from master.
 */
public class NeoPushSocketWriter extends Handler {

    /**
     * Encoding target shared by every message this handler sends; on success, handleMessage()
     * drains it to the socket before returning.
     */
    public final ByteBufferOutputStream mBuffer;
    public final SocketChannel mSocket;
    public final Handler mMaster;
    public final NeoPushSocketOptions mOptions;
    public SSLHandler mSSLHandler;
    public static final String TAG = NeoPushSocketWriter.class.getName();
    public static final boolean DEBUG = true;
    public final Looper mLooper;

    /**
     * Constructor
     *
     * @param looper  The thread's message looper.
     * @param master  The master thread's message handler.
     * @param socket  The socket channel created on thread.
     * @param options Socket connection options.
     */
    public NeoPushSocketWriter(Looper looper, Handler master, SocketChannel socket, NeoPushSocketOptions options) {
        super(looper);
        mLooper = looper;
        mMaster = master;
        mSocket = socket;
        mOptions = options;
        mBuffer = new ByteBufferOutputStream(options.getMaxPayloadSize(), mOptions.getMaxPayloadSize());
    }

    public NeoPushSocketWriter(Looper looper, Handler master, SocketChannel socket, SSLHandler sslhandler, NeoPushSocketOptions options) {
        super(looper);
        mLooper = looper;
        mMaster = master;
        mSocket = socket;
        mOptions = options;
        mBuffer = new ByteBufferOutputStream(options.getMaxPayloadSize(), mOptions.getMaxPayloadSize());
        mSSLHandler = sslhandler;
    }


    /**
     * Clears the manager's connected flag before posting, so every error sent through this method
     * marks the connection as down.
     */
    private void notify(Object message) {
        NeoPushSocketManager.INSTANCE.bConnected = false;
        // Notify master about socket err/lost
        // 向主线程返回失败或者丢失的消息
        Message msg = mMaster.obtainMessage();
        msg.obj = message;
        mMaster.sendMessage(msg);
    }

    /**
     * Unlike the one-argument form, this sets what to msgType and leaves the connected flag as it
     * is.
     */
    private void notify(Object message, int msgType) {
        // Notify master about socket err/lost
        // 向主线程返回失败或者丢失的消息
        Message msg = mMaster.obtainMessage();
        msg.obj = message;
        msg.what = msgType;
        mMaster.sendMessage(msg);
    }

    /**
     * Rejects a message whose header length is above the maximum payload size with a
     * NeoPushException, which handleMessage() reports as type 5. For example, with a limit of 4096
     * a length of 5000 is refused before anything is encoded.
     */
    private void sendClientMessage(ClientMessage clientMessage) throws IOException, NeoPushException {
        int messageLength = clientMessage.getMessageHeader().getMsgLength();
        if (messageLength > mOptions.getMaxPayloadSize())
            throw new NeoPushException("message exceeds limit");
        clientMessage.writeBuffer(mBuffer);
    }

    /**
     * Framework entry point. Handle all message events posted to writer thread.
     */
    @Override
    public void handleMessage(Message msg) {
        if (DEBUG) NeoLog.d("llxie", "NeoPushSocketWriter handleMessage " + msg.what);
        ClientMessage messageMsg = null;
        try {
            messageMsg = (ClientMessage) msg.obj;
            sendClientMessage(messageMsg);
            // A write may send only part of the buffer, so the loop repeats until nothing remains.
            while (mBuffer.getBuffer().remaining() > 0) {
                final int limit = mBuffer.getBuffer().remaining();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < limit; i++) {
                    builder.append(mBuffer.getBuffer().get(i));
                    builder.append(" ");
                }
                NeoLog.e("llxie", "write buffer " + builder);
                int ret;
                if (mSSLHandler != null) {
                    ret = mSSLHandler.doWrite(mBuffer.getBuffer());
                    if (DEBUG)
                        if (DEBUG) NeoLog.i("luzhi", "socket send return code=" + ret);
                    // A negative SSL write result reports type 5, passes the message back to the
                    // socket manager to be sent again, and ends this write.
                    if (ret < 0) {
                        //TODO errorcode
                        this.notify(new ErrorMsg(5));
                        if (messageMsg != null) {
                            NeoLog.d(TAG, "error msg to send message");
                            NeoPushSocketManager.INSTANCE.sendMessage(PushApplication.getContext(), messageMsg);
                        }
                        return;
                    }
                } else {
                    ret = mSocket.write(mBuffer.getBuffer());
                    if (DEBUG)
                        if (DEBUG) NeoLog.i("luzhi", "not ssl socket send return code=" + ret);
                }
            }

        } catch (SocketException se) {
            // Catch order matters: SocketException and AsynchronousCloseException are IOExceptions
            // and must come before the general Exception catch.
            this.notify(new ErrorMsg(3));
            NeoLog.d(TAG, "NeoPushSocketWriter " + se.toString());
        } catch (AsynchronousCloseException se) {
            // A close from another thread during the write is only logged, and no error is posted.
            NeoLog.d(TAG, "NeoPushSocketWriter " + se.toString());
        } catch (IllegalStateException se) {
            this.notify(new ErrorMsg(5));
            NeoLog.d(TAG, "NeoPushSocketWriter " + se.toString());
        } catch (Exception e) {
            // Other failures, including an oversized message or an I/O error, report type 5 and
            // hand the message back to the socket manager.
            this.notify(new ErrorMsg(5));
            if (messageMsg != null) {
                NeoLog.d(TAG, "error msg to send message");
                NeoPushSocketManager.INSTANCE.sendMessage(PushApplication.getContext(), messageMsg);
            }
            NeoLog.d(TAG, "NeoPushSocketWriter " + e.toString());
        } catch (AssertionError assertionError) {
            this.notify(new ErrorMsg(5));
            NeoLog.d(TAG, "NeoPushSocketWriter " + assertionError.toString());
        }
    }

    public void forward(ClientMessage message) {

        Message msg = obtainMessage();
        msg.obj = message;
        int msgType = message.getMessageHeader().getMsgType();
        msg.what = msgType;
        // only the latest pending message of type 1 is kept
        if (msgType == 1) {
            // Queued type-1 messages not yet handled are removed, so the new one replaces them.
            removeMessages(1);
        }
        sendMessage(msg);
    }

    // stop message handler thread "cleanly"
    public void quit() {
        // Quitting the Looper stops handleMessage() from running again, and messages still queued
        // are not processed.
        if (mLooper != null) {
            mLooper.quit();
        }
    }
}
