/*
 * Serves static web files bundled under the app's "wifi" assets folder as raw HTTP/1.1 responses.
 * accepts lets through any request without an action parameter. handle then strips the query, maps
 * the last path segment to an asset subfolder by its extension, reads the whole asset into memory
 * with readStream, and writes a status line, headers and body to the session's output stream.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class AssetHttpHandler implements RequestHandler {

    @Override
    public boolean accepts(String request) {
        // The check is case-sensitive, so "doAction=" does not match "action=" and needs its own
        // test; every other request is treated as a file request.
        if (request.contains("action=") || request.contains("doAction=")) {
            return false;
        }
        return true;
    }

    @Override
    public void handle(String requestURI, ClientSession response) throws Exception {
        try {
            String requestUriSub = requestURI;
            int index = requestURI.indexOf("?");
            LOG.E("wifiTest", "index:" + index);
            // Only a "?" after the first character cuts the query: for "/css/a.css?v=2" the index
            // is 10 and the path becomes "/css/a.css".
            if (index > 0) {
                requestUriSub = requestURI.substring(0, index);
            }
            LOG.E("wifiTest", "indexhander uriSub:" + requestUriSub);
            OutputStream outputStream = response.getOutputStream();
            String filename;
            String assetsPath = "";
            // The bare root serves the index page, whether or not it carries the ":10123" suffix
            // or a trailing slash.
            if (requestUriSub.endsWith(":10123") || requestUriSub.endsWith(":10123/") || requestUriSub.equals("/")) {
                filename = "index.html";
                assetsPath = "wifi/index.html";
            } else {
                filename = requestUriSub.substring(requestUriSub.lastIndexOf("/") + 1);
                // A path ending in "/" other than the root gives an empty name, so the method
                // returns with nothing written.
                if (TextUtils.isEmpty(filename)) {
                    return;
                }
                if (filename.endsWith(".css")) {
                    assetsPath = "wifi/css/" + filename;
                } else if (filename.endsWith(".js") || filename.endsWith(".swf")) {
                    assetsPath = "wifi/js/" + filename;
                } else if (filename.endsWith(".html")) {
                    assetsPath = "wifi/" + filename;
                } else if (filename.endsWith(".png") || filename.endsWith(".jpg")) {
                    // Any other extension leaves assetsPath empty.
                    assetsPath = "wifi/i/" + filename;
                }
            }
            InputStream input = APP.getAppContext().getAssets().open(assetsPath);
            byte[] data = readStream(input);
            if (input != null) {
                input.close();
            }
            PrintStream out = new PrintStream(outputStream);
            out.print("HTTP/1.1 200 OK\r\n");
            out.print("Accept-Ranges:none\r\n");
            out.print("Connection:close\r\n");
            // Content-Length comes from the fully buffered asset, which is why the body is read
            // before any header is sent; the type below repeats the extension checks used to pick
            // the folder.
            out.print("Content-Length:" + data.length + "\r\n");
            if (filename.endsWith(".css")) {
                out.print("Content-Type:text/css\r\n");
            } else if (filename.endsWith(".js")) {
                out.print("Content-Type:text/javascript\r\n");
            } else if (filename.endsWith(".html")) {
                out.print("Content-Type:text/html\r\n");
            } else if (filename.endsWith(".png")) {
                out.print("Content-Type:image/png\r\n");
            } else if (filename.endsWith(".jpg")) {
                out.print("Content-Type:image/jpeg\r\n");
            } else if (filename.endsWith(".swf")){
                out.print("Content-Type:application/x-shockwave-flash\r\n");
            } else {
                out.print("Content-Type:text/plain\r\n");
            }
            out.print("Server:liteserver\r\n");
            out.print("\r\n");
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns zero or less; it
     * does not close the stream, so callers close it.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) > 0) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

}
