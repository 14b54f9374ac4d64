// Stand-in for the OAuth server of the account system (not on this machine). It listens on this
// machine and answers the OAuth SDK's POST /oauth2/code (access_token, client_id, scope, state):
// for an account token the account server issued (issueToken, which the system account app then
// holds) it hands out a fresh authorization code for the client named (the app's client id is
// empty: its key is not in the code) with the state sent back, code 0;
// for any other token it answers 3006, which the SDK takes as "the user must log in". POST
// /oauth2/check (token) is the app server's question: whose is this token, or this code (good
// once)? code 0 with response.account, else 3006. Point the SDK and the app server at it with the
// "oauth.domain" system property set to address().
package cn.dradaria.oauthsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OAuthServer {
    private final Map<String, String> mAccounts = new ConcurrentHashMap<String, String>();
    /** the codes handed out, each to the account whose token asked for it */
    private final Map<String, String> mCodes = new ConcurrentHashMap<String, String>();
    private HttpServer mServer;

    /** Starts on 127.0.0.1:port (0 picks a free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/oauth2/code", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveCode(exchange);
            }
        });
        mServer.createContext("/oauth2/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveCheck(exchange);
            }
        });
        mServer.start();
        return mServer.getAddress().getPort();
    }

    /** The base address, for System.setProperty("oauth.domain", server.address()). */
    public String address() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** Signs the account in on the server side: the token the account app then holds for it. */
    public String issueToken(String accountId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mAccounts.put(token, accountId);
        return token;
    }

    private void serveCode(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        JSONObject answer = new JSONObject();
        try {
            String account = form.get("access_token") == null ? null : mAccounts.get(form.get("access_token"));
            if (account == null) {
                answer.put("code", 3006).put("message", "login required");
            } else {
                JSONObject response = new JSONObject();
                String code = UUID.randomUUID().toString().replace("-", "");
                mCodes.put(code, account);
                response.put("code", code);
                response.put("state", form.get("state") == null ? "" : form.get("state"));
                answer.put("code", 0).put("message", "ok").put("response", response);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, answer);
    }

    private void serveCheck(HttpExchange exchange) throws IOException {
        String token = readForm(exchange).get("token");
        String account = token == null ? null : mAccounts.containsKey(token) ? mAccounts.get(token) : mCodes.remove(token);
        JSONObject answer = new JSONObject();
        try {
            if (account == null) {
                answer.put("code", 3006).put("message", "unknown token");
            } else {
                answer.put("code", 0).put("message", "ok").put("response", new JSONObject().put("account", account));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, answer);
    }

    private static void send(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
