// Stand-in for the push server that the push service keeps a socket to (not on this machine).
// It listens on this machine and speaks the service's binary protocol: a 4-byte header (type in
// the top 6 bits of byte 0, body length in bytes 1-3) and strings as 2-byte length + UTF-8. It
// accepts registrations (type 20, answered by 21), activations (24 -> 25), aliases (18 -> 19)
// and unregistrations (22 -> 23), and remembers the reg id each package registered with.
package cn.dradaria.neopush.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NeoPushServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Map<String, String> mRegistrations = new ConcurrentHashMap<String, String>();
    private final Map<String, String> mAliases = new ConcurrentHashMap<String, String>();
    private ServerSocket mServer;
    private volatile boolean mRunning;

    /** Starts listening on 127.0.0.1:port (0 picks a free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        mServer = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        mRunning = true;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRunning) {
                    try {
                        final Socket socket = mServer.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "NeoPushServer-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "NeoPushServer");
        accept.setDaemon(true);
        accept.start();
        return mServer.getLocalPort();
    }

    public synchronized void stop() {
        mRunning = false;
        try {
            if (mServer != null) {
                mServer.close();
            }
        } catch (IOException e) {
        }
    }

    /** The reg id each package registered with. */
    public Map<String, String> registrations() {
        return mRegistrations;
    }

    public Map<String, String> aliases() {
        return mAliases;
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] header = new byte[4];
            while (mRunning) {
                in.readFully(header);
                int type = (header[0] & 0xff) >> 2;
                int length = ((header[1] & 0xff) << 16) | ((header[2] & 0xff) << 8) | (header[3] & 0xff);
                byte[] body = new byte[length];
                in.readFully(body);
                byte[] reply = handle(type, body);
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private byte[] handle(int type, byte[] body) throws IOException {
        int[] pos = {0};
        switch (type) {
            case 20: {
                String pkg = readString(body, pos);
                String regId = readString(body, pos);
                if (pkg == null || regId == null) {
                    return frame(21, new byte[]{1}, pkg);
                }
                mRegistrations.put(pkg, regId);
                return frame(21, new byte[]{0}, pkg);
            }
            case 24: {
                String pkg = readString(body, pos);
                String regId = readString(body, pos);
                boolean known = pkg != null && regId != null && regId.equals(mRegistrations.get(pkg));
                return frame(25, new byte[]{(byte) (known ? 0 : 1)}, pkg);
            }
            case 18: {
                int requestId = body.length > 0 ? body[0] : 0;
                pos[0] = 1;
                String pkg = readString(body, pos);
                String regId = readString(body, pos);
                String alias = readString(body, pos);
                boolean known = pkg != null && regId != null && regId.equals(mRegistrations.get(pkg));
                if (known && alias != null) {
                    mAliases.put(pkg, alias);
                }
                return frame(19, new byte[]{(byte) (known ? 0 : 1), (byte) requestId}, pkg);
            }
            case 22: {
                String pkg = readString(body, pos);
                boolean known = pkg != null && mRegistrations.remove(pkg) != null;
                return frame(23, new byte[]{(byte) (known ? 0 : 1)}, pkg);
            }
            default:
                return null;
        }
    }

    private static String readString(byte[] body, int[] pos) {
        if (pos[0] + 2 > body.length) {
            return null;
        }
        int len = ((body[pos[0]] & 0xff) << 8) | (body[pos[0] + 1] & 0xff);
        pos[0] += 2;
        if (len == 0 || pos[0] + len > body.length) {
            return null;
        }
        String s = new String(body, pos[0], len, UTF8);
        pos[0] += len;
        return s;
    }

    /** Header, the fixed bytes, then the package name as a string. */
    private static byte[] frame(int type, byte[] fixed, String pkg) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(fixed);
        byte[] name = pkg == null ? new byte[0] : pkg.getBytes(UTF8);
        body.write((name.length >> 8) & 0xff);
        body.write(name.length & 0xff);
        body.write(name);
        byte[] b = body.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type << 2);
        out.write((b.length >> 16) & 0xff);
        out.write((b.length >> 8) & 0xff);
        out.write(b.length & 0xff);
        out.write(b);
        return out.toByteArray();
    }
}
