/*
 * Runs a background thread that reads bytes from a socket channel, either directly or through an
 * SSL handler, into a frame buffer. It cuts the stream into length-prefixed frames and posts each
 * one, turned into a server message by the message factory, to the master Handler. run() loops on
 * reads, and each successful read first puts any bytes left in tempBuffer from an incomplete frame
 * in front of the new data. It then calls consumeData(), which posts every complete frame and
 * moves an incomplete tail back to tempBuffer. Failures end the loop and are reported to the
 * master as an error message with a numeric type, unless quit() has set stopBySelf first.
 */
package cn.dradaria.neopush.protocol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.protocol.model.MessageFactory;
import cn.dradaria.neopush.protocol.model.ServerMessage;
import cn.dradaria.neopush.protocol.model.message.ErrorMsg;
import cn.dradaria.neopush.protocol.ssl.SSLHandler;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.SocketChannel;

public class NeoPushSocketReader extends Thread {
    public static final String TAG = NeoPushSocketReader.class.getName();
    public Handler mMaster;
    public NeoPushSocketOptions mOptions;
    public SocketChannel mSocket;
    /**
     * Receives every read. It starts at the configured maximum payload size, and run() may replace
     * it with a larger buffer, below the maximum allocate size, when leftover plus new bytes do
     * not fit.
     */
    public ByteBuffer mFrameBuffer;
    /**
     * Holds the trailing bytes of an incomplete frame between reads; null or a zero position means
     * nothing is pending.
     */
    public ByteBuffer tempBuffer;
    /**
     * Once true, run() leaves its loop at the next check.
     */
    public boolean mStopped = false;
    /**
     * Marks a stop requested through quit(), which suppresses error reports to the master.
     */
    public boolean stopBySelf = false;
    public int y = 0;
    public static final boolean DEBUG = true;
    public SSLHandler mSSLHandler;

    public NeoPushSocketReader(Handler master, SocketChannel socket, NeoPushSocketOptions options, String threadName) {
        super(threadName);
        mMaster = master;
        mSocket = socket;
        mOptions = options;
        mFrameBuffer = ByteBuffer.allocate(options.getMaxPayloadSize());
    }

    public NeoPushSocketReader(Handler master, SocketChannel socket, SSLHandler sslhandler, NeoPushSocketOptions options, String threadName) {
        super(threadName);
        mMaster = master;
        mSocket = socket;
        mOptions = options;
        mFrameBuffer = ByteBuffer.allocate(options.getMaxPayloadSize());
        this.mSSLHandler = sslhandler;
    }

    /**
     * Posts the object to the master Handler as a Message's obj; with no master the object is
     * dropped. This overload takes an argument, so it is distinct from Object.notify().
     */
    public void notify(Object message) {
        if(mMaster != null) {
            Message msg = mMaster.obtainMessage();
            msg.obj = message;

            mMaster.sendMessage(msg);
        }
    }

    public void quit() {
        // Both flags are set before the close, so the read failure or end of stream that the close
        // causes is treated as intentional and no error message is posted.
        this.mStopped = true;
        this.stopBySelf = true;
        try {
            mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies bytes from index 0 up to the buffer's current position with absolute gets, leaving
     * position and limit unchanged.
     */
    private byte[] buffer2bytes(ByteBuffer buffer) {
        byte[] data = new byte[buffer.position()];
        for (int i = 0; i < buffer.position(); i++) {
            data[i] = buffer.get(i);
        }
        return data;
    }

    /**
     * The frame length is the 24-bit big-endian value in the three bytes after offset plus the
     * 4-byte header. For example, bytes 0x00, 0x01, 0x02 there give 258 + 4 = 262. The array needs
     * at least offset + 4 bytes.
     */
    public static int bytesToInt(byte[] b, int offset, boolean big) {
        int value = (b[offset + 1] & 0xff) << 16;
        value |= (b[offset + 2] & 0xff) << 8;
        value |= (b[offset + 3] & 0xff);
        value = value + 4;// 包含包头长度4个字节
        NeoLog.i("luzhi", "byte lengh" + value);
        return value;
    }

    /**
     * Always returns false; its effect is the messages it posts and the state it leaves in
     * mFrameBuffer and tempBuffer.
     */
    private boolean consumeData() throws NeoPushException {
        // Fewer than 4 bytes cannot hold a header, so they stay in mFrameBuffer and the next read
        // appends after them.
        if (mFrameBuffer.position() < 4)
            return false;

        byte[] frameBytes = buffer2bytes(mFrameBuffer);
        int msgLength = bytesToInt(frameBytes, 0, true);

        // Exactly one whole frame takes the else branch; more bytes (several frames) or fewer (a
        // partial frame) take the splitting path.
        if (msgLength != mFrameBuffer.position()) {

            if (DEBUG) NeoLog.i("luzhi", "发生粘包");
            try
            {
                // Each pass posts the first frame and moves the remaining bytes to the start of
                // mFrameBuffer. For example, 10 bytes with a first frame of 6 post that frame and
                // leave 4, and if those 4 declare a length of 8 the loop stops.
                while (mFrameBuffer.position() >= 4 && bytesToInt(buffer2bytes(mFrameBuffer), 0, true) <= mFrameBuffer.position())
                {
                    byte[] tempdata = buffer2bytes(mFrameBuffer);
                    int length = bytesToInt(tempdata, 0, true);
                    int origialLegth = mFrameBuffer.position();
                    byte[] temp = new byte[origialLegth];
                    for (int i = 0; i < mFrameBuffer.position(); i++) {
                        temp[i] = mFrameBuffer.get(i);
                    }
                    // A buffer holding exactly one frame's bytes is what the message factory
                    // receives.
                    ByteBuffer b = ByteBuffer.allocate(length);
                    b.put(temp, 0, length);
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < b.capacity(); i++) {
                        builder.append(b.get(i) + ",");
                    }
                    NeoLog.i("luzhi", "拆分后" + builder.toString());
                    ServerMessage serverMessage = MessageFactory.getServerMessage(b);
                    NeoLog.i("luzhi", "receive message type = " + serverMessage.getMessageType());
                    this.notify(serverMessage);
                    b.clear();
                    // Clearing and then putting the bytes after the frame shifts them to index 0,
                    // so the next header check reads from the front.
                    mFrameBuffer.clear();
                    NeoLog.i("luzhi", "重新组装！" + length + "     " + origialLegth);
                    mFrameBuffer.put(temp, length, origialLegth - length);
                }

                NeoLog.i("luzhi", "拆分后mFrameBuffer.position" + mFrameBuffer.position());

                if (mFrameBuffer.position() == 0)
                {
                    NeoLog.i("luzhi", "清理mFrameBuffer");
                    mFrameBuffer.clear();
                }
                else {
                    // A partial frame is parked in tempBuffer and mFrameBuffer is emptied; run()
                    // puts these bytes in front of the next read.
                    tempBuffer = ByteBuffer.allocate(mFrameBuffer.position());
                    byte[] res = buffer2bytes(mFrameBuffer);
                    tempBuffer.put(res, 0, res.length);
                    mFrameBuffer.clear();
                }

            }
            catch (Exception e) {
                // A parse failure discards every buffered byte, including frames not yet posted.
                e.printStackTrace();
                NeoLog.i("luzhi", "发生异常");
                mFrameBuffer.clear();
            }
            catch (AssertionError e) {
            }
        } else {
            // Single-frame case: the whole buffer is one message.
            ServerMessage serverMessage = MessageFactory.getServerMessage(mFrameBuffer);
            NeoLog.i("luzhi", "receive message type = " + serverMessage.getMessageType());
            this.notify(serverMessage);
            mFrameBuffer.clear();
        }
        return false;
    }

    @Override
    public void run() {
        super.run();
        ErrorMsg error = null;
        // Reads always fill mFrameBuffer from its position, which is 0 here and after each clear.
        mFrameBuffer.clear();

        while (true) {
            // Reset on every pass; it stays 0 unless one of the catches below assigns it, which
            // the outer handler checks.
            int errorType = 0;
            try {
                try {
                    int bytesRead;

                    // Both paths append to mFrameBuffer at its current position; for the channel
                    // read, -1 means the peer closed the stream.
                    if(mSSLHandler != null) {
                        bytesRead = mSSLHandler.doRead(mFrameBuffer);
                    }else{
                        bytesRead = mSocket.read(mFrameBuffer);
                    }

                    if (bytesRead > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < bytesRead; i++) {
                            builder.append(mFrameBuffer.get(i));
                            builder.append(",");
                        }
                        NeoLog.i("luzhi", "receive message data = " + builder);

                        //如果有上次遗留的数据，则处理一下
                        try {
                            // Leftover bytes come first. The merge builds leftover plus new data
                            // in a fresh tempBuffer (for example, 4 parked bytes and 20 new ones
                            // give 24) and then copies it back into mFrameBuffer.
                            if (tempBuffer != null && tempBuffer.position() > 0)
                            {
                                int length1= tempBuffer.position();
                                byte[] tempdata = buffer2bytes(tempBuffer);
                                byte[] currendata = buffer2bytes(mFrameBuffer);
                                int totallegth = mFrameBuffer.position()+length1;
                                tempBuffer = ByteBuffer.allocate(totallegth);
                                tempBuffer.put(tempdata, 0, tempdata.length);
                                tempBuffer.put(currendata, 0, currendata.length);
                                mFrameBuffer.clear();
                                // If the merged bytes exceed mFrameBuffer, it is reallocated to
                                // the merged size only while that stays below the maximum allocate
                                // size. Otherwise the socket is closed and an error of type 3 is
                                // posted after the loop.
                                if (mFrameBuffer.capacity() < tempBuffer.position()) {
                                    if (tempBuffer.capacity() < mOptions.getMaxAllocatesize()) {
                                        mFrameBuffer = ByteBuffer.allocate(tempBuffer.capacity());
                                        mFrameBuffer.clear();
                                        NeoLog.i("luzhi", "expand buffer size");
                                    } else {
                                        NeoLog.i("luzhi", "too large  buffer size");
                                        if (!stopBySelf) {
                                            error = new ErrorMsg(3);
                                        }
                                        try {
                                            mSocket.close();
                                        } catch (IOException ce) {
                                            ce.printStackTrace();
                                        }
                                        // Leaves the while loop directly, so the stored error is
                                        // posted at the end of run().
                                        break;
                                    }
                                }
                                mFrameBuffer.put(buffer2bytes(tempBuffer));
                                tempBuffer.clear();
                                tempBuffer = null;
                            }
                        } catch (Exception e) {
                            // A failure while merging is only logged; consumeData() still runs on
                            // whatever mFrameBuffer holds.
                            e.printStackTrace();
                        }

                        consumeData();
                    } else if (bytesRead < 0) {
                        // End of stream: stop the loop and post type 3 right away, unless quit()
                        // caused it.
                        NeoLog.e("luzhi", "run() : ConnectionLost");
                        mStopped = true;
                        if (mStopped && !stopBySelf) {
                            ErrorMsg websocketMessage = new ErrorMsg(3);
                            this.notify(websocketMessage);
                        }
                    }

                    // Ends the thread after a stop or a disconnect; otherwise continue skips the
                    // error handling below.
                    if (mStopped || !mSocket.isConnected()) {
                        break;
                    }
                    continue;
                }catch (NeoPushException e){
                    errorType = 4;
                    Log.e("NubiaPush", "run() : NeoPushException " + e.toString());
                }catch (SocketException e){
                    errorType = 3;
                    Log.e("NubiaPush", "run() : SocketException " + e.toString());
                }catch (AsynchronousCloseException e){
                    errorType = 2;
                    Log.e("NubiaPush", "run() : IOException " + e.toString());
                }catch (IOException e) {
                    errorType = 3;
                    Log.e("NubiaPush", "run() : IOException " + e.toString());
                } catch (IllegalStateException e) {
                    errorType = 3;
                    Log.e("NubiaPush", "run() : IOException " + e.toString());
                } catch (Exception e) {
                    errorType = 5;
                    Log.e("NubiaPush", "run() : Exception 1 " + e.toString());
                } catch (AssertionError e) {
                    errorType = 5;
                    Log.e("NubiaPush", "run() : Exception 1 " + e.toString());
                }
            } catch (Throwable t) {
                // unexpected error, or failure while logging a handled one: report it and stop
                if(errorType!=0 && !stopBySelf) {
                    NeoLog.e("luzhi", "notify have error");
                    notify(new ErrorMsg(errorType));
                }
                mStopped = true;
                // The throwable is rethrown after the reader is marked stopped, so the thread ends
                // with it uncaught.
                throw t;
            }

            // reached only after one of the exceptions above was handled
            if(!stopBySelf) {
                NeoLog.e("luzhi", "notify have error");
                // The error is stored and posted once after the loop rather than inside the catch.
                error = new ErrorMsg(errorType);
            }
            break;
        }
        // error stays null after quit(), after a normal stop, or when end of stream already posted
        // its own error, so nothing more is sent then.
        if (error != null) {
            this.notify(error);
        }
        mStopped = true;
        NeoLog.d("luzhi","ended");
    }
}
