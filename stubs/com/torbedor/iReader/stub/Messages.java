package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's server, the message centre's part. Each user's messages are kept
 * in groups; a user's first request leaves a welcome message in the system group. The module list
 * is one row a group ("msg_group"), a group's list is paged by lastId.
 */
final class Messages {

    private static final int PAGE = 20;
    private static final Map<String, String> GROUPS = new LinkedHashMap<>();

    static {
        GROUPS.put("system", "系统消息");
    }

    private static final class Message {
        int id;
        String group;
        String title;
        String content;
        long time;
        boolean read;
    }

    private final AtomicInteger mNextId = new AtomicInteger(1);
    private final Map<String, List<Message>> mMessages = new ConcurrentHashMap<>();

    void register(HttpServer server) {
        server.createContext("/zybk/api/message/", this::handle);
    }

    /** The user's messages, newest first; a new user finds the welcome message. */
    private List<Message> of(String user) {
        return mMessages.computeIfAbsent(user, k -> {
            List<Message> list = new ArrayList<>();
            Message welcome = new Message();
            welcome.id = mNextId.getAndIncrement();
            welcome.group = "system";
            welcome.title = "欢迎使用";
            welcome.content = "欢迎来到书城，签到、书单和云书架都在这里等你。";
            welcome.time = System.currentTimeMillis();
            list.add(welcome);
            return list;
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = AppServer.params(ex);
        String user = p.get("usr");
        if (user == null || user.isEmpty()) {
            AppServer.answer(ex, "{\"code\":50000,\"msg\":\"未登录\"}");
            return;
        }
        String action = ex.getRequestURI().getPath().substring("/zybk/api/message/".length());
        List<Message> messages = of(user);
        try {
            JSONObject answer = new JSONObject().put("code", 0).put("msg", "ok");
            synchronized (messages) {
                String group = p.get("groupType");
                List<String> ids = Arrays.asList(String.valueOf(p.get("msgIds")).split(","));
                switch (action) {
                    case "list":
                        answer.put("body", group == null || group.isEmpty() ? groups(messages) : page(messages, group, p.get("lastId")));
                        break;
                    case "hasNew":
                        JSONObject counts = new JSONObject();
                        int all = 0;
                        for (String g : GROUPS.keySet()) {
                            int n = unread(messages, g);
                            all += n;
                            counts.put(g, new JSONObject().put("num", n));
                        }
                        answer.put("body", counts.put("community", new JSONObject().put("num", all)));
                        break;
                    case "setRead":
                    case "setReadAll":
                        for (Message m : messages) {
                            boolean picked = "setRead".equals(action) ? ids.contains(String.valueOf(m.id)) : m.group.equals(group);
                            m.read |= picked;
                        }
                        break;
                    case "delete":
                        messages.removeIf(m -> ids.contains(String.valueOf(m.id)) || ids.contains("g_" + m.group));
                        break;
                    default:
                        AppServer.answer(ex, 404, "text/plain", "");
                        return;
                }
            }
            AppServer.answer(ex, answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static int unread(List<Message> messages, String group) {
        int n = 0;
        for (Message m : messages) {
            n += m.group.equals(group) && !m.read ? 1 : 0;
        }
        return n;
    }

    /** One row a group that has messages: its newest message, read when all of the group is. */
    private static JSONObject groups(List<Message> messages) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> group : GROUPS.entrySet()) {
            Message newest = null;
            for (Message m : messages) {
                if (m.group.equals(group.getKey()) && (newest == null || m.id > newest.id)) {
                    newest = m;
                }
            }
            if (newest != null) {
                list.put(new JSONObject().put("id", "g_" + group.getKey()).put("title", group.getValue())
                        .put("content", newest.title).put("type", group.getKey()).put("style", "msg_group")
                        .put("publishTime", String.valueOf(newest.time)).put("isRead", unread(messages, group.getKey()) == 0 ? 1 : 0));
            }
        }
        return new JSONObject().put("list", list).put("totalCount", list.length()).put("lastId", "");
    }

    /** The group's messages after lastId, newest first. */
    private static JSONObject page(List<Message> messages, String group, String lastId) throws JSONException {
        int after = lastId == null || lastId.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(lastId);
        JSONArray list = new JSONArray();
        int total = 0;
        String last = "";
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (!m.group.equals(group)) {
                continue;
            }
            total++;
            if (m.id < after && list.length() < PAGE) {
                list.put(new JSONObject().put("id", String.valueOf(m.id)).put("title", m.title).put("content", m.content)
                        .put("type", m.group).put("style", "text").put("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.time))).put("isRead", m.read ? 1 : 0));
                last = String.valueOf(m.id);
            }
        }
        return new JSONObject().put("list", list).put("totalCount", total).put("lastId", last);
    }
}
