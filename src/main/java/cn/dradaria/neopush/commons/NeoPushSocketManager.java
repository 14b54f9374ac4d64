package cn.dradaria.neopush.commons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.neopush.protocol.NeoPushSocketOptions;
import cn.dradaria.neopush.protocol.NeoPushSocketReader;
import cn.dradaria.neopush.protocol.NeoPushSocketWriter;
import cn.dradaria.neopush.protocol.model.ClientMessage;
import cn.dradaria.neopush.protocol.model.ServerMessage;
import cn.dradaria.neopush.protocol.model.message.ActiveAck;
import cn.dradaria.neopush.protocol.model.message.ErrorMsg;
import cn.dradaria.neopush.protocol.model.message.PublishMsg;
import cn.dradaria.neopush.protocol.model.message.RegisterMsg;
import cn.dradaria.neopush.protocol.model.message.SettingMsg;
import cn.dradaria.neopush.protocol.model.message.SubScribeMsg;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * The push service's one connection to the push server. Client messages are queued to a writer
 * thread; server answers come back on the main thread and are handed to the registered app as
 * cn.dradaria.neopush.RECEIVE_MESSAGE broadcasts. The server address is a setting: "push_host"
 * and "push_port" in the "nubiapush_extra" preferences, else the system properties
 * "neopush.host" and "neopush.port", else this machine.
 */
public enum NeoPushSocketManager {
    INSTANCE;

    public static final int DEFAULT_PORT = 5228;
    public volatile boolean bConnected = false;
    private Context mContext;
    private SocketChannel mSocket;
    private NeoPushSocketReader mReader;
    private NeoPushSocketWriter mWriter;
    private HandlerThread mWriterThread;
    private HandlerThread mConnectThread;
    private Handler mConnectHandler;
    private final NeoPushSocketOptions mOptions = new NeoPushSocketOptions();
    private final Map<String, String> mPendingRegIds = new HashMap<String, String>();
    private final Handler mMaster = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof ServerMessage) {
                onServerMessage((ServerMessage) msg.obj);
            } else if (msg.obj instanceof ErrorMsg) {
                NeoLog.i("NeoPushSocketManager", "connection error " + ((ErrorMsg) msg.obj).getErrorCode());
                disconnect();
            }
        }
    };

    public String getHost(Context context) {
        SharedPreferences sp = context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
        return sp.getString("push_host", System.getProperty("neopush.host", "127.0.0.1"));
    }

    public int getPort(Context context) {
        SharedPreferences sp = context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
        return sp.getInt("push_port", Integer.getInteger("neopush.port", DEFAULT_PORT));
    }

    /** Remembers the reg id that a register for packageName announced, to hand it back on RegAck. */
    public synchronized void expectRegister(String packageName, String regId) {
        mPendingRegIds.put(packageName, regId);
    }

    public synchronized void sendMessage(Context context, final ClientMessage message) {
        // The writer's resend passes the push application's context, which is null in a host app.
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        if (mContext == null) {
            return;
        }
        if (mConnectHandler == null) {
            mConnectThread = new HandlerThread("NeoPushConnect");
            mConnectThread.start();
            mConnectHandler = new Handler(mConnectThread.getLooper());
        }
        mConnectHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!bConnected && !connect()) {
                    Message msg = mMaster.obtainMessage();
                    ErrorMsg error = new ErrorMsg(3);
                    error.setClientMessage(message);
                    msg.obj = error;
                    mMaster.sendMessage(msg);
                    notifyFailure(message);
                    return;
                }
                final NeoPushSocketWriter writer;
                synchronized (NeoPushSocketManager.this) {
                    writer = mWriter;
                }
                if (writer == null) {
                    notifyFailure(message);
                    return;
                }
                writer.forward(message);
            }
        });
    }

    private boolean connect() {
        try {
            mSocket = SocketChannel.open(new InetSocketAddress(getHost(mContext), getPort(mContext)));
            mWriterThread = new HandlerThread("NeoPushWriter");
            mWriterThread.start();
            mWriter = new NeoPushSocketWriter(mWriterThread.getLooper(), mMaster, mSocket, mOptions);
            mReader = new NeoPushSocketReader(mMaster, mSocket, mOptions, "NeoPushReader");
            mReader.start();
            bConnected = true;
        } catch (Exception e) {
            NeoLog.e("NeoPushSocketManager", "connect failed " + e);
            bConnected = false;
        }
        return bConnected;
    }

    public synchronized void disconnect() {
        bConnected = false;
        if (mReader != null) {
            mReader.quit();
            mReader = null;
        }
        if (mWriter != null) {
            mWriter.quit();
            mWriter = null;
        }
        if (mWriterThread != null) {
            mWriterThread.quitSafely();
            mWriterThread = null;
        }
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception e) {
        }
        mSocket = null;
    }

    /** A command that could not be sent is answered to its app as failed. */
    private void notifyFailure(ClientMessage message) {
        int type = message.getMessageHeader().getMsgType() + 1;
        String pkg = null;
        if (message instanceof RegisterMsg.Register) {
            pkg = ((RegisterMsg.Register) message).packageName;
        } else if (message instanceof SettingMsg.SetAlias) {
            pkg = ((SettingMsg.SetAlias) message).packageName;
        } else if (message instanceof cn.dradaria.neopush.protocol.model.message.Active) {
            pkg = ((cn.dradaria.neopush.protocol.model.message.Active) message).getPackageName();
        } else if (message instanceof RegisterMsg.UnRegister) {
            pkg = ((RegisterMsg.UnRegister) message).packageName;
        }
        if (pkg != null) {
            Bundle b = new Bundle();
            b.putInt("result_code", -1);
            b.putString("reason", "push server unreachable");
            deliver(mContext, pkg, type, b);
        }
    }

    private void onServerMessage(ServerMessage msg) {
        String pkg = null;
        int code = -1;
        Bundle b = new Bundle();
        if (msg instanceof RegisterMsg.RegAck) {
            RegisterMsg.RegAck ack = (RegisterMsg.RegAck) msg;
            pkg = ack.getPackageName();
            code = ack.getReturnCode();
            String regId;
            synchronized (this) {
                regId = mPendingRegIds.remove(pkg);
            }
            if (code == 0 && regId != null) {
                mContext.getSharedPreferences(Constant.SaveReg, Context.MODE_PRIVATE).edit()
                        .putString("RegID_" + pkg, regId).apply();
            }
            b.putString("reg_id", regId);
        } else if (msg instanceof RegisterMsg.UnRegAck) {
            pkg = ((RegisterMsg.UnRegAck) msg).getPackageName();
            code = ((RegisterMsg.UnRegAck) msg).getReturnCode();
        } else if (msg instanceof ActiveAck) {
            pkg = ((ActiveAck) msg).getPackageName();
            code = ((ActiveAck) msg).getReturnCode();
        } else if (msg instanceof SettingMsg.SetAliasAck) {
            pkg = ((SettingMsg.SetAliasAck) msg).getPackageName();
            code = ((SettingMsg.SetAliasAck) msg).getReturnCode();
        } else if (msg instanceof SubScribeMsg.SubAck) {
            pkg = ((SubScribeMsg.SubAck) msg).packageName;
            code = ((SubScribeMsg.SubAck) msg).returnCode;
        } else if (msg instanceof PublishMsg.Publish) {
            PublishMessageHandler.handlePublishMessage(mContext, (PublishMsg.Publish) msg);
            return;
        }
        if (pkg != null) {
            b.putInt("result_code", code);
            deliver(mContext, pkg, msg.getMessageType(), b);
        }
    }

    public void deliver(Context context, String packageName, int messageType, Bundle extras) {
        Intent intent = new Intent(Constant.RECEIVE_MESSAGE_ACTION);
        intent.setPackage(packageName);
        intent.putExtras(extras);
        intent.putExtra("message_type", messageType);
        intent.putExtra("package_name", packageName);
        context.sendBroadcast(intent);
    }
}
