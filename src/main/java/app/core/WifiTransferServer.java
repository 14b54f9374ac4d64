package app.core;

import android.content.Intent;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The phone's side of Wi-Fi transfer: a small HTTP server on the local network. Pages come from
 * the request handlers (the transfer page from AssetHttpHandler); books a browser posts to
 * /upload as multipart form data are written to the book folder and announced with
 * ACTION_WIFI_RECEIVE_FILE, whose receiver puts them on the shelf.
 */
public class WifiTransferServer {

    public static final int PORT = 10123;

    private final ArrayList<RequestHandler> mHandlers = new ArrayList<RequestHandler>();
    private ServerSocket mServerSocket;

    public WifiTransferServer() {
        mHandlers.add(new AssetHttpHandler());
    }

    /** Starts listening on PORT; the requests are served on a thread of their own. */
    public void start() throws IOException {
        if (mServerSocket != null) {
            return;
        }
        final ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new java.net.InetSocketAddress(PORT));
        mServerSocket = serverSocket;
        Thread thread = new Thread("WifiTransferServer") {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread("WifiTransferClient") {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                LOG.e(e);
            }
            mServerSocket = null;
        }
    }

    public int getPort() {
        return PORT;
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String[] requestLine = readLine(in).split(" ");
            if (requestLine.length < 2) {
                return;
            }
            String contentType = "";
            long length = 0;
            for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim().toLowerCase(Locale.US);
                String value = line.substring(colon + 1).trim();
                if ("content-type".equals(name)) {
                    contentType = value;
                } else if ("content-length".equals(name)) {
                    length = Long.parseLong(value);
                }
            }
            String uri = requestLine[1];
            if ("POST".equals(requestLine[0]) && uri.startsWith("/upload")) {
                receive(new LimitedInputStream(in, length), contentType,
                        socket.getInetAddress().getHostAddress());
                PrintStream print = new PrintStream(out, false, "UTF-8");
                print.print("HTTP/1.1 303 See Other\r\nLocation: /\r\nConnection:close\r\nContent-Length:0\r\n\r\n");
                print.flush();
                return;
            }
            for (RequestHandler handler : mHandlers) {
                if (handler.accepts(uri)) {
                    handler.handle(uri, new ClientSession(out));
                    out.flush();
                    return;
                }
            }
            out.write("HTTP/1.1 404 Not Found\r\nConnection:close\r\nContent-Length:0\r\n\r\n".getBytes("UTF-8"));
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                LOG.e(e);
            }
        }
    }

    /** Writes each file part of a multipart body to the book folder; returns how many arrived. */
    private int receive(LimitedInputStream in, String contentType, String device) throws IOException {
        int index = contentType.indexOf("boundary=");
        if (index < 0) {
            return 0;
        }
        String boundary = contentType.substring(index + "boundary=".length()).replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes("UTF-8");
        // the body starts with the first boundary line
        readLine(in);
        int count = 0;
        while (true) {
            String fileName = null;
            for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                if (line.toLowerCase(Locale.US).startsWith("content-disposition")) {
                    fileName = parameter(line, "filename");
                }
            }
            OutputStream part = null;
            File file = null;
            if (fileName != null && fileName.length() > 0) {
                // browsers may send the whole client path
                fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
                File dir = new File(PATH.getBookDir());
                dir.mkdirs();
                file = new File(dir, Util.getLegalFileName(fileName));
                part = new FileOutputStream(file);
            }
            boolean found;
            try {
                found = copyUntil(in, delimiter, part);
            } finally {
                if (part != null) {
                    part.close();
                }
            }
            if (file != null && found) {
                count++;
                announce(file, fileName, device);
            }
            // "--" after the delimiter ends the body, a line break starts the next part
            String rest = readLine(in);
            if (!found || rest.startsWith("--")) {
                return count;
            }
        }
    }

    private static void announce(File file, String clientFileName, String device) {
        final Intent intent = new Intent("ACTION_WIFI_RECEIVE_FILE");
        intent.putExtra("file", file.getAbsolutePath());
        intent.putExtra("device", device);
        intent.putExtra("clientFileName", clientFileName);
        intent.putExtra("fileName", file.getName());
        // the receivers touch the screen: they get it on the main thread
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                ActionManager.sendBroadcast(intent);
            }
        });
    }

    private static String parameter(String header, String name) {
        String key = name + "=\"";
        int start = header.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = header.indexOf('"', start);
        return end < 0 ? header.substring(start) : header.substring(start, end);
    }

    /**
     * Copies the stream to out (when there is one) up to the delimiter, which is consumed.
     * @return false when the stream ended first
     */
    private static boolean copyUntil(LimitedInputStream in, byte[] delimiter, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int filled = 0;
        while (true) {
            int read = in.read(buffer, filled, buffer.length - filled);
            if (read < 0) {
                if (out != null) {
                    out.write(buffer, 0, filled);
                }
                return false;
            }
            filled += read;
            int at = indexOf(buffer, filled, delimiter);
            if (at >= 0) {
                if (out != null) {
                    out.write(buffer, 0, at);
                }
                // the bytes after the delimiter belong to the next part: give them back
                in.unread(Arrays.copyOfRange(buffer, at + delimiter.length, filled));
                return true;
            }
            // keep what could still be the start of the delimiter
            int keep = Math.min(filled, delimiter.length - 1);
            if (out != null) {
                out.write(buffer, 0, filled - keep);
            }
            System.arraycopy(buffer, filled - keep, buffer, 0, keep);
            filled = keep;
        }
    }

    private static int indexOf(byte[] data, int length, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A line up to "\n" (without "\r\n"), read byte by byte so that nothing after it is taken. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    /** The request body: at most its Content-Length, with bytes that can be given back. */
    private static class LimitedInputStream extends InputStream {
        private final InputStream mIn;
        private long mLeft;
        private byte[] mBack = new byte[0];
        private int mBackPos;

        LimitedInputStream(InputStream in, long length) {
            mIn = in;
            mLeft = length;
        }

        void unread(byte[] bytes) {
            byte[] rest = Arrays.copyOfRange(mBack, mBackPos, mBack.length);
            mBack = new byte[bytes.length + rest.length];
            System.arraycopy(bytes, 0, mBack, 0, bytes.length);
            System.arraycopy(rest, 0, mBack, bytes.length, rest.length);
            mBackPos = 0;
        }

        @Override
        public int read() throws IOException {
            if (mBackPos < mBack.length) {
                return mBack[mBackPos++] & 0xFF;
            }
            if (mLeft <= 0) {
                return -1;
            }
            int b = mIn.read();
            if (b >= 0) {
                mLeft--;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            if (count == 0) {
                return 0;
            }
            if (mBackPos < mBack.length) {
                int n = Math.min(count, mBack.length - mBackPos);
                System.arraycopy(mBack, mBackPos, buffer, offset, n);
                mBackPos += n;
                return n;
            }
            if (mLeft <= 0) {
                return -1;
            }
            int n = mIn.read(buffer, offset, (int) Math.min(count, mLeft));
            if (n > 0) {
                mLeft -= n;
            }
            return n;
        }
    }
}
