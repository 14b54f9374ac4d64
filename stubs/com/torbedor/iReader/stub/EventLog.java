package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's log server: behaviour events posted under a topic, the analytics
 * log and crash reports, kept in memory as they came.
 */
public final class EventLog {

    private final List<JSONObject> mReceived = new ArrayList<>();

    void register(HttpServer server) {
        server.createContext("/log-agent/", this::log);
        server.createContext("/api/report/crash", this::log);
    }

    /** What was taken, oldest first: each {"path", "topic", "scene", "body"}; body is the events' array for /log-agent/event. */
    public synchronized List<JSONObject> received() {
        return new ArrayList<>(mReceived);
    }

    private void log(HttpExchange ex) throws IOException {
        byte[] body = AppServer.readAll(ex);
        Map<String, String> p = AppServer.params(ex);
        String path = ex.getRequestURI().getPath();
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            JSONObject post = new JSONObject().put("path", path).put("topic", p.get("topic")).put("scene", p.get("scene"));
            if (path.equals("/log-agent/event")) {
                // a post that is not an array of events is refused, and the app keeps them
                JSONArray events = new JSONArray(text);
                for (int i = 0; i < events.length(); i++) {
                    events.getJSONObject(i).getJSONObject("data");
                }
                post.put("body", events);
            } else {
                post.put("body", text);
            }
            synchronized (this) {
                mReceived.add(post);
            }
        } catch (JSONException e) {
            AppServer.answer(ex, 400, "text/plain", "");
            return;
        }
        AppServer.answer(ex, path.startsWith("/log-agent/") ? "" : "{\"code\":0,\"msg\":\"ok\"}");
    }
}
