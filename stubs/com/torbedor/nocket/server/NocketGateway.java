// Stand-in for the Nocket push gateway (the maker's server, not on this machine) that NocketClient
// keeps a long connection to. It listens on this machine: over HTTP, /api/id/device hands out a
// new device id and /api/route/hash?did=..&pid=.. gives the address of its socket; on the socket
// it speaks the client's frames (2-byte length, then version 1 and the frame type for what it
// sends, type and flags for what it reads): a meta frame with the heartbeat period, then after
// the client's authorize frame the messages that device has not acknowledged yet as the offline
// batch, closed by an ack frame; messages sent while the device is connected go to it at once.
// A delete-ack frame from the client marks its messages as delivered. An authorize without a
// device id is answered with error code 1. Point NocketClient at it with the system properties
// "nocket.host" = 127.0.0.1 and "nocket.port" = the port start returns.
package com.torbedor.nocket.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class NocketGateway {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long HEARTBEAT_SECONDS = 180;

    /** A message of the product: every device gets it once and acknowledges it. */
    private static class Message {
        final long jobId;
        final long id;
        final String tag;
        final int type;
        final String title;
        final String content;

        Message(long jobId, long id, String tag, int type, String title, String content) {
            this.jobId = jobId;
            this.id = id;
            this.tag = tag;
            this.type = type;
            this.title = title;
            this.content = content;
        }
    }

    private final AtomicLong mNextDeviceId = new AtomicLong(System.currentTimeMillis());
    // ids go on from the clock, as the app keeps the ids it has seen across runs
    private final AtomicLong mNextMessageId = new AtomicLong(System.currentTimeMillis());
    private final List<Message> mMessages = new CopyOnWriteArrayList<Message>();
    private final Map<Long, Set<Long>> mAcked = new ConcurrentHashMap<Long, Set<Long>>();
    private final Map<Long, Socket> mConnected = new ConcurrentHashMap<Long, Socket>();
    private HttpServer mHttp;
    private ServerSocket mSocket;
    private volatile boolean mRunning;

    /** Starts the HTTP side on 127.0.0.1:port (0 picks a free port) and the socket; returns the HTTP port. */
    public synchronized int start(int port) throws IOException {
        mSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveHttp(exchange);
            }
        });
        mHttp.start();
        mRunning = true;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRunning) {
                    try {
                        final Socket client = mSocket.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serveSocket(client);
                            }
                        }, "NocketGateway-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "NocketGateway");
        accept.setDaemon(true);
        accept.start();
        return mHttp.getAddress().getPort();
    }

    /** The HTTP base address. */
    public String address() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort();
    }

    public synchronized void stop() {
        mRunning = false;
        if (mHttp != null) {
            mHttp.stop(0);
        }
        try {
            if (mSocket != null) {
                mSocket.close();
            }
            for (Socket s : mConnected.values()) {
                s.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Sends a message to every device (type 0 a push, 2 a broadcast, as the app reads them):
     * connected devices get it at once, the others in their next offline batch. Returns its id.
     */
    public synchronized long send(int type, String title, String content) {
        long id = mNextMessageId.getAndIncrement();
        Message m = new Message(id, id, "all", type, title, content);
        mMessages.add(m);
        for (Map.Entry<Long, Socket> e : mConnected.entrySet()) {
            try {
                write(e.getValue(), messageFrame(m));
            } catch (IOException ex) {
                mConnected.remove(e.getKey());
            }
        }
        return id;
    }

    /** Whether the device acknowledged the message. */
    public boolean acked(long deviceId, long messageId) {
        Set<Long> acked = mAcked.get(deviceId);
        return acked != null && acked.contains(messageId);
    }

    /** The devices connected now. */
    public Set<Long> connected() {
        return mConnected.keySet();
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new ConcurrentHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String answer;
        if ("/api/id/device".equals(path)) {
            long id = mNextDeviceId.incrementAndGet();
            mAcked.put(id, ConcurrentHashMap.<Long>newKeySet());
            answer = "{\"device_id\":" + id + "}";
        } else if ("/api/route/hash".equals(path)) {
            String did = query.get("did");
            if (did == null || did.isEmpty() || query.get("pid") == null || query.get("pid").isEmpty()) {
                answer = "{\"ok\":false,\"reason\":\"did and pid are required\"}";
            } else {
                answer = "{\"ok\":true,\"addr\":\"127.0.0.1:" + mSocket.getLocalPort() + "\"}";
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void serveSocket(Socket socket) {
        long deviceId = 0;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            ByteBuffer meta = frame(0x02);
            writeVarLong(meta, HEARTBEAT_SECONDS);
            write(socket, meta);
            while (mRunning) {
                byte[] packet = new byte[in.readUnsignedShort()];
                in.readFully(packet);
                ByteBuffer b = ByteBuffer.wrap(packet);
                int type = b.get();
                b.get(); // flags
                if (type == 0x10) {
                    b.get(); // protocol version
                    readString(b); // product id
                    deviceId = b.getLong();
                    if (deviceId <= 0) {
                        ByteBuffer error = frame(0x01);
                        error.putInt(1);
                        putString(error, "device id illegal");
                        write(socket, error);
                        return;
                    }
                    // a device id from an earlier run of the gateway is taken as known
                    if (!mAcked.containsKey(deviceId)) {
                        mAcked.put(deviceId, ConcurrentHashMap.<Long>newKeySet());
                    }
                    // under the lock of send, so that no message falls between the batch and the live ones
                    synchronized (this) {
                        for (Message m : mMessages) {
                            if (!mAcked.get(deviceId).contains(m.id)) {
                                write(socket, messageFrame(m));
                            }
                        }
                        write(socket, frame(0x04));
                        mConnected.put(deviceId, socket);
                    }
                } else if (type == 0x11 && deviceId > 0) {
                    readString(b); // product id
                    int count = b.getShort();
                    for (int i = 0; i < count; i++) {
                        b.getLong(); // job id
                        mAcked.get(deviceId).add(b.getLong());
                        readString(b); // tag
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (deviceId > 0) {
                mConnected.remove(deviceId, socket);
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** A frame the gateway sends: room for the length, then version 1 and the frame type. */
    private static ByteBuffer frame(int type) {
        ByteBuffer b = ByteBuffer.allocate(64 * 1024);
        b.putShort((short) 0);
        b.put((byte) 1);
        b.put((byte) type);
        return b;
    }

    private static ByteBuffer messageFrame(Message m) {
        ByteBuffer b = frame(0x03);
        b.putLong(m.jobId);
        b.putLong(m.id);
        putString(b, m.tag);
        b.put((byte) m.type);
        putString(b, m.title);
        byte[] content = m.content.getBytes(UTF8);
        b.putInt(content.length);
        b.put(content);
        return b;
    }

    private static void write(Socket socket, ByteBuffer b) throws IOException {
        b.putShort(0, (short) (b.position() - 2));
        synchronized (socket) {
            socket.getOutputStream().write(b.array(), 0, b.position());
            socket.getOutputStream().flush();
        }
    }

    private static void putString(ByteBuffer b, String s) {
        byte[] bytes = s.getBytes(UTF8);
        b.putShort((short) bytes.length);
        b.put(bytes);
    }

    private static String readString(ByteBuffer b) {
        byte[] bytes = new byte[b.getShort() & 0xFFFF];
        b.get(bytes);
        return new String(bytes, UTF8);
    }

    private static void writeVarLong(ByteBuffer b, long value) {
        while ((value & ~0x7FL) != 0) {
            b.put((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        b.put((byte) value);
    }
}
