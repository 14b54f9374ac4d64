package com.zendalia.ssp.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/*
 * Stand-in for the ad server of the SSP SDK (the maker's server, not part of this build). It runs
 * on this machine's loopback address; HttpUrlSetting reaches it when the "ssp_server" setting
 * points at its address(). /ssp/getad answers with no ad (error_code 6) or with one plain image
 * ad of the configured ad type; /ssp/mapping maps the host asked for to this machine's address;
 * its image, click and tracker addresses are served too, every other path (the SDK's error and
 * crash reports, and ReportAdManager's reports when "ssp.report.host" points here) answers an
 * empty JSON object. The paths asked for are kept, so that a test can see them.
 */
public class AdServer {
    /** A 1x1 white PNG: the picture of the plain ad. */
    private static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");

    private final ServerSocket socket;
    private final boolean withAd;
    private final int adType;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean running = true;

    private AdServer(boolean withAd, int adType) throws IOException {
        this.withAd = withAd;
        this.adType = adType;
        socket = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "AdServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** A server answering no ad. */
    public static AdServer startWithoutAd() throws IOException {
        return new AdServer(false, 0);
    }

    /** A server answering one plain image ad of adType (ConstantPool.AdType numbers). */
    public static AdServer startWithAd(int adType) throws IOException {
        return new AdServer(true, adType);
    }

    /** The base address, e.g. for System.setProperty("ssp_server", server.address()). */
    public String address() {
        return "http://localhost:" + socket.getLocalPort();
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private void serve() {
        while (running) {
            try {
                final Socket client = socket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        answer(client);
                    }
                }, "AdServer-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answer(Socket client) {
        try {
            client.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            String line = in.readLine();
            if (line == null) {
                return;
            }
            String[] parts = line.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            // The headers are dropped but Host, which the host mapping answers with; a request
            // body, if any, is not needed.
            String header;
            String host = "localhost";
            while ((header = in.readLine()) != null && header.length() > 0) {
                if (header.regionMatches(true, 0, "Host:", 0, 5)) {
                    host = header.substring(5).trim().replaceFirst(":\\d+$", "");
                }
            }
            requests.add(target);
            String path = target.indexOf('?') >= 0 ? target.substring(0, target.indexOf('?')) : target;
            byte[] body;
            String type = "application/json; charset=utf-8";
            if ("/ssp/getad".equals(path)) {
                body = adAnswer().getBytes("UTF-8");
            } else if ("/ssp/mapping".equals(path)) {
                body = mappingAnswer(host).getBytes("UTF-8");
            } else if ("/ssp/img.png".equals(path)) {
                body = IMAGE;
                type = "image/png";
            } else if ("/ssp/click".equals(path)) {
                body = "<html><body>ad</body></html>".getBytes("UTF-8");
                type = "text/html; charset=utf-8";
            } else {
                body = "{}".getBytes("UTF-8");
            }
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            out.write(body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** The host the SDK asked for, mapped to this machine's address, for a day. */
    private String mappingAnswer(String host) {
        return "{\"mapping\":{\"" + host + "\":[\"" + socket.getInetAddress().getHostAddress() + "\"]},"
                + "\"interval\":86400}";
    }

    private String adAnswer() {
        if (!withAd) {
            return "{\"request_id\":\"stub-0\",\"error_code\":6}";
        }
        String base = address();
        return "{\"request_id\":\"stub-1\",\"error_code\":0,\"expiration_time\":0,\"get_ad_in_same_view_interval\":0,"
                + "\"adms\":[{\"adslot_id\":\"stub\",\"ad_type\":" + adType + ",\"interaction_type\":1,"
                + "\"w\":1080,\"h\":1920,\"rqto\":5000,\"rdto\":5000,\"ctop\":0,\"creative_type\":2,"
                + "\"imgurl\":\"" + base + "/ssp/img.png\",\"clkurl\":\"" + base + "/ssp/click\","
                + "\"imptrackers\":[\"" + base + "/ssp/track?e=imp\"],"
                + "\"clktrackers\":[\"" + base + "/ssp/track?e=clk\"],"
                + "\"exposuretrackers\":[\"" + base + "/ssp/track?e=exp\"]}]}";
    }
}
