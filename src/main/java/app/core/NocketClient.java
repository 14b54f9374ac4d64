/*
 * Maintains a single push connection built from three parts: a device id persisted in preferences
 * and two files, an HTTP lookup for the gateway route, and a socket channel carrying
 * length-prefixed frames. connect runs a fixed handshake: get a device id if there is none, fetch
 * the route, open the channel, read the meta frame and send the authorize frame. It then reads
 * offline messages until the end marker, acking them and handing the new ones to the registered
 * listeners. Later writes go through postMessage on the handler that connect received, and a
 * failed write asks NocketManager to restart.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.torbedor.nocket.core.NocketException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NocketClient {
    public static final int VERSION = 1;
    public static final String PRODUCT_ID = "ireader-nocket";
    public static final String HOST = "push-gateway.example";
    public static final int PORT = 8082;
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String DEVICE_ID_FILE_SUFFIX = ".nocket_device";
    public static final String DEVICE_MODEL = Build.MODEL;
    public static final String TAG = NocketClient.class.getSimpleName();

    /**
     * Zero means no id. It is loaded at construction, fetched in connect when still zero, and
     * reset to zero when the server rejects it.
     */
    public long deviceId;
    public SocketChannel channel;

    /**
     * Each listener receives the filtered offline messages and the offline-done signal from
     * readOffline.
     */
    public List<MessageListener> listeners = new ArrayList<MessageListener>();
    /**
     * Set by connect. postMessage posts to it, so connect must have been called before any message
     * is posted.
     */
    public Handler handler = null;

    public boolean ready = false;

    static {
        // Runs once when the class loads, before any socket is opened, so Java's address lookups
        // favour IPv4 over IPv6.
        System.setProperty("java.net.preferIPv6Addresses", "false");
    }

    public NocketClient() {
        loadDeviceId();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Reads JSON such as {"device_id":123}. A missing key gives 0, and a parse failure is logged
     * and leaves the id unchanged.
     */
    private void loadDeviceId() {
        try {
            String deviceIdJson = getDeviceJson();
            if (!TextUtils.isEmpty(deviceIdJson)) {
                JSONObject deviceIdObject = new JSONObject(deviceIdJson);
                this.deviceId = deviceIdObject.optLong(DEVICE_ID_KEY);
            }
        } catch (Exception e) {
            DebugSwitch.logError(TAG, e);
        }
    }

    /**
     * Tries the cache file, then the file at getDeviceIdPath, then the preference; the first
     * non-empty text wins. saveDeviceId writes all three, so any one of them can restore the id.
     */
    private String getDeviceJson() {
        String deviceIdJson = readFile(getDeviceIdCachePath());

        if (TextUtils.isEmpty(deviceIdJson)) {
            deviceIdJson = readFile(getDeviceIdPath());

            if (TextUtils.isEmpty(deviceIdJson)) {
                deviceIdJson = NocketPrefs.getInstance().getString("key_nocket_socket_token", "");
            }
        }
        return deviceIdJson;
    }

    /**
     * Joins lines without their line breaks. A missing file gives "", and a read error returns
     * whatever was read before it.
     */
    private String readFile(String path) {
        File file = new File(path);
        String result = "";
        if (file.exists()) {
            FileReader fileReader = null;
            BufferedReader bufferReader = null;
            try {
                fileReader = new FileReader(file);
                bufferReader = new BufferedReader(fileReader);
                String read;
                while ((read = bufferReader.readLine()) != null) {
                    result += read;
                }
            } catch (Exception e) {
                DebugSwitch.logError(TAG, e);
            }
            finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (Throwable e) {
                        DebugSwitch.logError(TAG, e);
                    }
                }
                if (bufferReader != null) {
                    try {
                        bufferReader.close();
                    } catch (Throwable e) {
                        DebugSwitch.logError(TAG, e);
                    }
                }
            }
        }

        return result;
    }

    /**
     * FileWriter truncates, so the file is replaced. Failures are only logged.
     */
    private void writeFile(String path, String content) {
        BufferedWriter writer = null;
        try {
            File file = new File(path);
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            DebugSwitch.logError(TAG, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    DebugSwitch.logError(TAG, e);
                }
            }
        }
    }

    private String getDeviceIdCachePath() {
        Context context = AppContextHolder.getInstance().getContext();
        // Example: if the package name hashes to 12345, the path is the cache directory plus
        // "/.nocket_device12345". A negative hash adds a minus sign.
        return resolveCacheDir(context) + File.separator + DEVICE_ID_FILE_SUFFIX + context.getPackageName().hashCode();
    }

    public static String getDeviceIdPath() {
        return AppContextHolder.getInstance().getDeviceIdPath();
    }

    /**
     * Uses the external cache when storage is mounted or not removable. If getExternalCacheDir
     * throws, the app's cache folder under the external storage root is built by hand, falling
     * back to a fixed root if that lookup fails too. Otherwise, or on a null result, the internal
     * cache directory is used. The chosen directory is created when missing.
     */
    private String resolveCacheDir(Context context) {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            try {
                file = context.getExternalCacheDir();
            } catch (Throwable unused) {
                String storageRoot = "";
                try {
                    storageRoot = Environment.getExternalStorageDirectory().toString();
                } catch (Throwable throwable) {
                    DebugSwitch.logError(TAG, throwable);
                    storageRoot = "/sdcard";
                }
                String externalPath = storageRoot + "/Android/data/" + context.getPackageName() + "/cache";
                file = new File(externalPath);
            }
        } else {
            file = context.getCacheDir();
        }

        if (file == null) {
            file = context.getCacheDir();
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    private void saveDeviceId() {
        try {
            JSONObject deviceIdObject = new JSONObject();
            deviceIdObject.put(DEVICE_ID_KEY, this.deviceId);
            NocketPrefs.getInstance().putString("key_nocket_socket_token", deviceIdObject.toString());
            writeFile(getDeviceIdCachePath(), deviceIdObject.toString());
            writeFile(getDeviceIdPath(), deviceIdObject.toString());
        } catch (Exception e) {
            DebugSwitch.logError(TAG, e);
        }
    }

    /**
     * Asks the gateway for a new id; a reply without "device_id" gives 0.
     */
    private long fetchDeviceId() {
        String url = buildUrl("/api/id/device");

        JSONObject json = HttpRequestBuilder.create(url).requestJson();
        return json.optLong(DEVICE_ID_KEY);
    }

    /**
     * Returns "addr" in the form "host:port", which connect splits. A reply with ok false raises a
     * NocketException carrying the server's reason.
     */
    private String getRoute() {
        String url = buildUrl("/api/route/hash");
        JSONObject data = HttpRequestBuilder.create(url)
                .addParam("did", getDeviceId())
                .addParam("pid", PRODUCT_ID)
                .requestJson();

        DebugSwitch.logInfo("getRoute:" + data);
        boolean ok = data.optBoolean("ok");
        if (!ok) {
            String reason = data.optString("reason");
            throw new NocketException(String.format("get route error: %s", reason));
        }
        String addr = data.optString("addr");

        return addr;
    }

    /**
     * The first frame after the channel opens must be the meta frame, or the handshake stops. Its
     * heartbeat period is stored in preferences under "key_nocket_heart_beat_period".
     */
    private void readMeta() {
        Frame frame = readFrame();
        // type 2 is the meta frame
        if (frame == null
                || frame.getType() != 2) {
            throw new NocketException("read meta error");
        }
        Frames.MetaFrame metaFrame = (Frames.MetaFrame) frame;
        DebugSwitch.logInfo("readMeta:" + metaFrame.getHeartbeatPeriod());
        NocketPrefs.getInstance().putLongCached("key_nocket_heart_beat_period", metaFrame.
                getHeartbeatPeriod(), 180L);
    }

    /**
     * Reads frames until the end marker (type 4), skipping null frames. An error frame with code 1
     * clears the stored id and aborts, so the next connect fetches a new one.
     */
    private void readOffline() {
        DebugSwitch.logInfo("readOffline:" );

        List<NocketMessage> offlineMsgs = new ArrayList<NocketMessage>();
        while (true) {
            Frame frame = readFrame();
            if (frame == null) {
                continue;
            }
            // type 1 is an error frame; code 1 means the device id was rejected
            if (frame.getType() == 1) {
                Frames.ErrorFrame ef = (Frames.ErrorFrame) frame;
                if (ef.getCode() == 1) {
                    resetDeviceId();
                    throw new NocketException("device id illegal");
                }
            }

            // type 3 carries a message
            if (frame.getType() == 3) {
                offlineMsgs.add(((Frames.MessageFrame) frame).getMessage());
            }
            // type 4 ends the offline batch
            if (frame.getType() == 4) {
                if (!offlineMsgs.isEmpty()) {
                    // Every collected message is acked, including ones MessageStore then drops as
                    // already seen. Only the new ones reach listeners.
                    sendAckBatch(offlineMsgs);
                    List<NocketMessage> offlineMessage_filter = new ArrayList<NocketMessage>();

                    for (NocketMessage message : offlineMsgs) {
                        if (MessageStore.getInstance().isNewMessage(message)) {
                            offlineMessage_filter.add(message);
                        }
                    }
                    if (!offlineMessage_filter.isEmpty()){
                        for (MessageListener listener : listeners) {
                            listener.onMessages(offlineMessage_filter);
                        }
                    }
                }
                // onOfflineDone goes to every listener even when no offline message arrived.
                for (MessageListener listener : listeners) {
                    listener.onOfflineDone();
                }
                break;
            }
        }
    }

    public void resetDeviceId() {
        this.deviceId = 0;
        saveDeviceId();
    }

    private void sendAckBatch(List<NocketMessage> msgs) {
        // The three arrays are filled in parallel, so index i of each belongs to the same message.
        long[] jobIds = new long[msgs.size()];
        long[] ids = new long[msgs.size()];
        String[] tag = new String[msgs.size()];
        for (int i = 0; i < msgs.size(); i++) {
            NocketMessage msg = msgs.get(i);
            jobIds[i] = msg.getJobId();
            ids[i] = msg.getId();
            tag[i] = msg.getTag();
        }

        final OutgoingFrames.DeleteAckFrame afm = new OutgoingFrames.DeleteAckFrame(PRODUCT_ID, msgs.size(), jobIds, ids, tag);
        // Sent through the handler rather than written here.
        postMessage(afm);
    }

    public void ackMessage(NocketMessage message) {
        List<NocketMessage> list = new ArrayList<NocketMessage>();
        list.add(message);
        sendAckBatch(list);
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    /**
     * Written directly on the calling thread, unlike acks, which go through postMessage.
     */
    private void sendAuthorize() {
        DebugSwitch.logInfo("authorize deviceId:" +deviceId);
        String channelId = AppContextHolder.getInstance().getChannelId();
        String version = AppContextHolder.getInstance().getVersionId();

        OutgoingFrames.AuthorizeFrame auth = new OutgoingFrames.AuthorizeFrame(VERSION, PRODUCT_ID
                , deviceId, channelId, version, DEVICE_MODEL);
        writeMessage(auth);
    }

    private String buildUrl(String path) {
        // The gateway's address is a setting (system properties) so that it can point at this machine.
        return String.format("http://%s:%s%s", System.getProperty("nocket.host", HOST),
                Integer.getInteger("nocket.port", PORT), path);
    }

    public boolean isChannelConnected() {
        return channel != null && channel.isConnected();
    }

    public String getDeviceId() {
        // Zero or negative ids give an empty string.
        if (deviceId > 0) {
            return String.valueOf(deviceId);
        }
        return "";
    }

    /**
     * Also releases MessageStore; any failure is only logged.
     */
    public void close() {
        try {
            if (channel != null && channel.isOpen()) {
                channel.close();
            }
            MessageStore.getInstance().release();
        } catch (Throwable e) {
            DebugSwitch.logError(TAG, e);
        }
    }

    public static NocketClient getInstance() {
        return NocketClient.SingletonHolder.getInstance();
    }

    /**
     * Any failure in the sequence, including a refused route, is wrapped in a NocketException and
     * leaves ready false.
     */
    public void connect(Handler handler) {
        this.handler = handler;
        try {
            ready = false;
            // A freshly fetched id is persisted at once and also passed to ClientIdentity as the
            // cid.
            if (deviceId == 0) {
                deviceId = fetchDeviceId();
                saveDeviceId();
                ClientIdentity.getInstance().setCid(getDeviceId());
            }

            String route = getRoute();
            // Example: route "h:9000" opens host h on port 9000.
            String[] params = route.split(":");
            this.channel = SocketChannel.open(new InetSocketAddress(params[0],
                    Integer.parseInt(params[1])));

            readMeta();
            sendAuthorize();
            readOffline();

            ready = true;
        } catch (Throwable throwable) {
            throw new NocketException("connect to comet error " + throwable);
        }
    }

    public void disconnect() {
        ready = false;
        close();
    }

    public boolean isReady() {return this.ready;}


    /**
     * The write runs on the handler's thread. If it fails, a restart of NocketManager is posted as
     * a separate task, so it runs after the current one finishes.
     */
    public void postMessage(final OutgoingFrame m) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    writeMessage(m);
                } catch (Exception e) {
                    DebugSwitch.logError(getTag(), e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            NocketManager.getInstance().restart();
                        }
                    });
                }
            }
        });
    }

    public void writeMessage(OutgoingFrame m) {
        if (!isChannelConnected()) {
            throw new NocketException("socket is not connected when write");
        }
        // After the length prefix come the type byte, the flags byte and the encoded body. All of
        // them must fit in this 64 KiB buffer.
        ByteBuffer b = ByteBuffer.allocate(64 * 1024);
        // two-byte length prefix, filled in after encoding
        b.putShort((short) 0);
        b.put(m.type());
        b.put(m.flags());
        m.setOut(b);
        m.encode();
        // The length counts everything after the prefix: a 10-byte body ends at position 14, so 12
        // is written. The absolute putShort leaves the position unchanged.
        b.putShort(0, (short) (b.position() - 2));
        ((Buffer) b).flip();
        try {
            channel.write(b);
            DebugSwitch.logDebug(("write success " + this+ " getName:" +Thread.currentThread().getName() + " id:" + Thread.currentThread().getId()));
        } catch (IOException e) {
            throw new NocketException("write socket error");
        }
    }

    public BaseFrame readFrame() {
        // Loops because a channel read may return fewer bytes than requested; a negative count
        // means the peer closed.
        ByteBuffer b = ByteBuffer.allocate(2);
        try {
            while (b.position() < 2) {
                if (channel.read(b) < 0) {
                    throw new NocketException("socket closed when reading");
                }
            }
        } catch (Throwable t) {
            throw new NocketException("read socket error");
        }

        try {
            ((Buffer) b).flip();
            // The mask reads the prefix as unsigned, so lengths run from 0 to 65535. For example,
            // bytes FF FE give -2 as a short and 65534 after masking.
            int len = b.getShort() & 0xFFFF;

            b = ByteBuffer.allocate(len);
            while (b.position() < len) {
                if (channel.read(b) < 0) {
                    throw new NocketException("socket closed when reading");
                }
            }
            ((Buffer) b).flip();
            // May return null if the parser recognises no frame. Every failure, including a closed
            // socket, surfaces as "read socket error".
            BaseFrame bf = PacketParser.parsePacket(b);
            if (bf != null) {
                bf.decode();
            }
            return bf;
        } catch (Throwable t) {
            throw new NocketException("read socket error");
        }
    }

    /**
     * INSTANCE is created when this holder class is first used. So the device id is loaded on the
     * first getInstance call, not when NocketClient itself loads.
     */
    public static class SingletonHolder {
        public static NocketClient INSTANCE = new NocketClient();

        public static NocketClient getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
