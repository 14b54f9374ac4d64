// Stand-in for the upgrade server (not on this machine). It listens on this machine and answers
// the upgrade SDK's requests: check_version (the form appkey=..&data=<encrypted parameters>) gets
// the version that was published for that app key, or "no update"; report gets code 0; and the
// published apk is served at /upgrade/apk/<name>. Answers are encrypted the way the SDK's
// CommonUtils reads them, with the app's secret.
package cn.dradaria.upgrade.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.dradaria.upgrade.util.CommonUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpgradeServer {
    private final Map<String, String> mSecrets = new ConcurrentHashMap<String, String>();
    private final Map<String, JSONObject> mVersions = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, byte[]> mApks = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, JSONObject> mLastRequests = new ConcurrentHashMap<String, JSONObject>();
    private HttpServer mServer;

    /** Starts on 127.0.0.1:port (0 picks a free port); returns the base URL for "upgrade.server". */
    public synchronized String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/upgrade/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** An app the server knows: its key (sent as appkey) and the secret both sides encrypt with. */
    public void addApp(String appKey, String secret) {
        mSecrets.put(appKey, secret);
    }

    /** Publishes a newer version of the app with appKey, served as apk. */
    public void publish(String appKey, String version, String toVersionCode, String content, byte[] apk)
            throws Exception {
        String name = appKey + "-" + toVersionCode + ".apk";
        mApks.put(name, apk);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        JSONObject data = new JSONObject();
        data.put("update", true);
        data.put("version", version);
        data.put("to_version_code", toVersionCode);
        data.put("upgrade_content", content);
        data.put("apk_url", "/upgrade/apk/" + name);
        data.put("check_sum_new", md5.toString());
        data.put("file_size", apk.length);
        mVersions.put(appKey, data);
    }

    /** The decrypted parameters of the last check_version from appKey. */
    public JSONObject lastRequest(String appKey) {
        return mLastRequests.get(appKey);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/upgrade/apk/")) {
            byte[] apk = mApks.get(path.substring("/upgrade/apk/".length()));
            send(exchange, apk == null ? 404 : 200, apk == null ? new byte[0] : apk);
            return;
        }
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        String appKey = form.get("appkey");
        String secret = appKey == null ? null : mSecrets.get(appKey);
        if (secret == null) {
            send(exchange, 600, "unknown app".getBytes("UTF-8"));
            return;
        }
        try {
            JSONObject params = new JSONObject(CommonUtils.decrypt(form.get("data"), secret, appKey));
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            answer.put("message", "ok");
            if (path.startsWith("/upgrade/check_version")) {
                mLastRequests.put(appKey, params);
                JSONObject version = mVersions.get(appKey);
                if (version != null) {
                    JSONObject data = new JSONObject(version.toString());
                    String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                    data.put("apk_url", host + data.getString("apk_url"));
                    data.put("from_version_code", String.valueOf(params.optInt("version_code")));
                    answer.put("data", data);
                }
            }
            send(exchange, 200, CommonUtils.encrypt(answer.toString(), secret, appKey).getBytes("UTF-8"));
        } catch (Exception e) {
            send(exchange, 600, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
