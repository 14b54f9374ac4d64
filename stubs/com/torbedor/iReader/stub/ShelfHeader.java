package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's server, the shelf header's part: the daily sign-in (visiting the
 * sign page signs the user in for the day; the sign data tells whether today is signed and for
 * how many days in a row) and the reading time, summed from the minutes the app uploads.
 */
final class ShelfHeader {

    /** Per user: the days signed in (yyyyMMdd). */
    private final Map<String, Set<String>> mSigned = new ConcurrentHashMap<>();
    /** Per user, day (yyyyMMdd) and kind ("read" or "listen"): the minutes of the day read, a bit each. */
    private final Map<String, Map<String, Map<String, byte[]>>> mMinutes = new ConcurrentHashMap<>();

    void register(HttpServer server) {
        server.createContext("/api/sign/data", this::signData);
        server.createContext("/web/sign", this::signPage);
        server.createContext("/api/bookshelf/digest/readtime", this::readTime);
        server.createContext("/api/user/readtime/upload", this::upload);
        server.createContext("/web/readtime", this::readTimePage);
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

    /** Days signed in a row, up to today (or yesterday while today is not signed yet). */
    private synchronized int daysInRow(Set<String> days) {
        Calendar c = Calendar.getInstance();
        if (!days.contains(day(c.getTimeInMillis()))) {
            c.add(Calendar.DAY_OF_YEAR, -1);
        }
        int n = 0;
        while (days.contains(day(c.getTimeInMillis()))) {
            n++;
            c.add(Calendar.DAY_OF_YEAR, -1);
        }
        return n;
    }

    private Set<String> signed(String user) {
        return mSigned.computeIfAbsent(user, k -> new TreeSet<String>());
    }

    private void signData(HttpExchange ex) throws IOException {
        String user = AppServer.params(ex).get("usr");
        if (user == null || user.isEmpty()) {
            AppServer.answer(ex, "{\"code\":50000,\"msg\":\"未登录\"}");
            return;
        }
        Set<String> days = signed(user);
        boolean today;
        int inRow;
        synchronized (this) {
            today = days.contains(day(System.currentTimeMillis()));
            inRow = daysInRow(days);
        }
        JSONObject body = new JSONObject();
        try {
            body.put("is_signed", today);
            JSONObject tip = new JSONObject();
            tip.put("id", "days");
            tip.put("name", (today ? "今日已签到，" : "今日未签到，") + "已连续签到" + inRow + "天");
            body.put("tipList", new JSONArray().put(tip));
            AppServer.answer(ex, new JSONObject().put("code", 0).put("body", body).toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private void signPage(HttpExchange ex) throws IOException {
        String user = AppServer.params(ex).get("usr");
        String text;
        if (user == null || user.isEmpty()) {
            text = "请先登录后签到";
        } else {
            Set<String> days = signed(user);
            synchronized (this) {
                days.add(day(System.currentTimeMillis()));
                text = "签到成功，已连续签到" + daysInRow(days) + "天";
            }
        }
        AppServer.answer(ex, 200, "text/html; charset=utf-8",
                "<html><head><meta charset=\"utf-8\"><title>签到</title></head><body><h1>" + text + "</h1></body></html>");
    }

    /** The app's upload: gzipped {"usr", "data": {"yyyyMMdd": [{"bid", "res", "d": base64 minute bits}]}, "sign"}. */
    private void upload(HttpExchange ex) throws IOException {
        byte[] body = AppServer.readAll(ex);
        String user = AppServer.params(ex).get("usr");
        try {
            JSONObject json = new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), "UTF-8"));
            if (user == null || user.isEmpty() || !user.equals(json.optString("usr"))) {
                AppServer.answer(ex, "{\"code\":50000,\"msg\":\"未登录\"}");
                return;
            }
            JSONObject data = new JSONObject(json.getString("data"));
            Map<String, Map<String, byte[]>> days = mMinutes.computeIfAbsent(user, k -> new ConcurrentHashMap<>());
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String date = it.next();
                JSONArray books = data.getJSONArray(date);
                Map<String, byte[]> kinds = days.computeIfAbsent(date, k -> new ConcurrentHashMap<>());
                for (int i = 0; i < books.length(); i++) {
                    JSONObject book = books.getJSONObject(i);
                    byte[] bits = Base64.getDecoder().decode(book.getString("d"));
                    // listening to an audiobook counts as listening, the rest as reading
                    byte[] sum = kinds.computeIfAbsent("L".equals(book.optString("res")) ? "listen" : "read", k -> new byte[180]);
                    synchronized (sum) {
                        for (int b = 0; b < Math.min(sum.length, bits.length); b++) {
                            sum[b] |= bits[b];
                        }
                    }
                }
            }
            AppServer.answer(ex, "{\"code\":0,\"msg\":\"ok\",\"body\":{}}");
        } catch (Exception e) {
            AppServer.answer(ex, "{\"code\":1,\"msg\":\"数据有误\"}");
        }
    }

    /** Minutes of kind on the days from from (inclusive) to to (exclusive). */
    private int minutes(String user, String kind, String from, String to) {
        int n = 0;
        Map<String, Map<String, byte[]>> days = mMinutes.get(user);
        if (days != null) {
            for (Map.Entry<String, Map<String, byte[]>> day : days.entrySet()) {
                boolean in = day.getKey().compareTo(from) >= 0 && day.getKey().compareTo(to) < 0;
                byte[] bits = in ? day.getValue().get(kind) : null;
                for (int i = 0; bits != null && i < bits.length; i++) {
                    n += Integer.bitCount(bits[i] & 0xFF);
                }
            }
        }
        return n;
    }

    private static String weekStart() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return day(c.getTimeInMillis());
    }

    private void readTime(HttpExchange ex) throws IOException {
        String user = AppServer.params(ex).get("usr");
        if (user == null || user.isEmpty()) {
            AppServer.answer(ex, "{\"code\":50000,\"msg\":\"未登录\"}");
            return;
        }
        String today = day(System.currentTimeMillis());
        String week = weekStart();
        try {
            JSONObject body = new JSONObject();
            body.put("activityId", "readtime");
            body.put("jumpUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/web/readtime");
            body.put("weekTimelong", new JSONObject().put("read", minutes(user, "read", week, "~")).put("listen", minutes(user, "listen", week, "~")));
            body.put("todayTimelong", new JSONObject().put("read", minutes(user, "read", today, "~")).put("listen", minutes(user, "listen", today, "~")));
            body.put("readingTime", minutes(user, "read", week, "~"));
            body.put("totalReadTime", minutes(user, "read", "", "~"));
            AppServer.answer(ex, new JSONObject().put("code", 0).put("body", body).toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private void readTimePage(HttpExchange ex) throws IOException {
        String user = AppServer.params(ex).get("usr");
        StringBuilder rows = new StringBuilder();
        Map<String, Map<String, byte[]>> days = user == null ? null : mMinutes.get(user);
        for (String date : days == null ? new TreeSet<String>() : new TreeMap<>(days).descendingKeySet()) {
            rows.append("<li>").append(date).append("：阅读").append(minutes(user, "read", date, date + "~"))
                    .append("分钟，听书").append(minutes(user, "listen", date, date + "~")).append("分钟</li>");
        }
        AppServer.answer(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>阅读时长</title></head><body><ul>"
                + rows + "</ul></body></html>");
    }
}
