package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's server, the cloud's part: each user's shelf backup (the gzipped
 * shelf the app uploads, handed back for a restore), the cloud shelf listing the backed-up books
 * (each put back on the shelf on request), and the settings backup page, whose links have the app
 * post its settings zip here and fetch it back.
 */
final class CloudShelf {

    private static final class Backup {
        byte[] file;
        long time;
        String token;
    }

    private final Map<String, Backup> mShelves = new ConcurrentHashMap<>();
    private final Map<String, Backup> mSettings = new ConcurrentHashMap<>();
    /** Per user: book ids taken off the cloud shelf since the backup. */
    private final Map<String, Set<String>> mRemoved = new ConcurrentHashMap<>();

    void register(HttpServer server) {
        server.createContext("/api/bookshelf/upload", this::upload);
        server.createContext("/api/bookshelf/download", this::download);
        server.createContext("/api/bookshelf/backup/", this::file);
        server.createContext("/api/bookshelf/book/download", this::book);
        server.createContext("/api/cloud/", this::cloud);
        server.createContext("/web/user/backup", this::settingsPage);
        server.createContext("/api/user/backup", this::settingsBackup);
        server.createContext("/api/user/restore", this::settingsRestore);
    }

    private static String user(Map<String, String> p) {
        String user = p.get("usr");
        return user == null || user.isEmpty() ? null : user;
    }

    private static String time(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** The multipart form of the app's upload: its "file" part and the fields. */
    private static byte[] part(byte[] body, String boundary, String name, Map<String, String> fields) {
        byte[] file = null;
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int head = at + mark.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = indexOf(body, mark, head);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, head, headEnd - head, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String field = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (field.equals(name)) {
                file = value;
            } else {
                fields.put(field, new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The books of a backup: gzip of the shelf items' JSON, each character xor 0x5A as the app writes it. */
    private static JSONArray books(byte[] file) throws Exception {
        char[] text = new String(new GZIPInputStream(new ByteArrayInputStream(file)).readAllBytes(), StandardCharsets.UTF_8).toCharArray();
        for (int i = 0; i < text.length; i++) {
            text[i] ^= 0x5A;
        }
        JSONArray items = new JSONArray(new String(text));
        JSONArray books = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.optJSONObject("book") != null) {
                books.put(item.getJSONObject("book"));
            }
            JSONArray folder = item.optJSONArray("folder");
            for (int j = 0; folder != null && j < folder.length(); j++) {
                books.put(folder.getJSONObject(j));
            }
        }
        return books;
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = AppServer.readAll(ex);
        Map<String, String> p = AppServer.params(ex);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] file = type.contains("boundary=") ? part(body, type.substring(type.indexOf("boundary=") + 9), "file", p) : null;
        String user = user(p);
        try {
            if (user == null) {
                AppServer.answer(ex, "{\"code\":50000,\"msg\":\"请先登录\"}");
            } else if (file == null || !md5(file).equalsIgnoreCase(p.get("fileSign"))) {
                AppServer.answer(ex, "{\"code\":1,\"msg\":\"备份文件不完整\"}");
            } else {
                books(file);
                Backup backup = new Backup();
                backup.file = file;
                backup.time = System.currentTimeMillis();
                backup.token = UUID.randomUUID().toString();
                mShelves.put(user, backup);
                mRemoved.remove(user);
                AppServer.answer(ex, "{\"code\":0,\"msg\":\"备份成功\"}");
            }
        } catch (Exception e) {
            AppServer.answer(ex, "{\"code\":1,\"msg\":\"备份文件有误\"}");
        }
    }

    private void download(HttpExchange ex) throws IOException {
        String user = user(AppServer.params(ex));
        Backup backup = user == null ? null : mShelves.get(user);
        try {
            if (user == null) {
                AppServer.answer(ex, "{\"code\":50000,\"msg\":\"请先登录\"}");
            } else if (backup == null) {
                AppServer.answer(ex, "{\"code\":20711,\"msg\":\"云端没有书架备份\"}");
            } else {
                // the body is where the backup file is fetched from
                AppServer.answer(ex, new JSONObject().put("code", 0)
                        .put("msg", "云端有" + time(backup.time) + "备份的书架，共" + books(backup.file).length() + "本书")
                        .put("body", "http://" + ex.getRequestHeaders().getFirst("Host") + "/api/bookshelf/backup/" + backup.token).toString());
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String token = ex.getRequestURI().getPath().substring("/api/bookshelf/backup/".length());
        for (Backup backup : mShelves.values()) {
            if (backup.token.equals(token)) {
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, backup.file.length);
                ex.getResponseBody().write(backup.file);
                ex.close();
                return;
            }
        }
        AppServer.answer(ex, 404, "text/plain", "");
    }

    /** A cloud book put back on the shelf: the shelf command for a book of the user's backup (bid). */
    private void book(HttpExchange ex) throws IOException {
        Map<String, String> p = AppServer.params(ex);
        String user = user(p);
        Backup backup = user == null ? null : mShelves.get(user);
        try {
            JSONArray books = backup == null ? new JSONArray() : books(backup.file);
            for (int i = 0; i < books.length(); i++) {
                JSONObject book = books.getJSONObject(i);
                if (String.valueOf(book.optInt("mBookId")).equals(p.get("bid"))) {
                    JSONObject data = new JSONObject().put("BookId", book.optInt("mBookId"))
                            .put("BookName", book.optString("mBookName")).put("Author", book.optString("mAuthor"));
                    AppServer.answer(ex, new JSONObject().put("status", 0)
                            .put("command", new JSONObject().put("Action", "addBook").put("Data", data)).toString());
                    return;
                }
            }
            AppServer.answer(ex, 404, "text/plain", "");
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The cloud shelf's tabs: the books of the user's backup; albums, reserves and notebooks none is kept of. */
    private void cloud(HttpExchange ex) throws IOException {
        Map<String, String> p = AppServer.params(ex);
        String user = user(p);
        String tab = ex.getRequestURI().getPath().substring("/api/cloud/".length());
        if (user == null) {
            AppServer.answer(ex, "{\"code\":50000,\"msg\":\"请先登录\"}");
            return;
        }
        Set<String> removed = mRemoved.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
        try {
            JSONArray list = new JSONArray();
            Backup backup = mShelves.get(user);
            if (tab.equals("books/delete")) {
                removed.addAll(Arrays.asList(String.valueOf(p.get("bookIds")).split(",")));
            } else if (tab.equals("books") && backup != null) {
                JSONArray books = books(backup.file);
                for (int i = 0; i < books.length(); i++) {
                    JSONObject book = books.getJSONObject(i);
                    String id = String.valueOf(book.optInt("mBookId"));
                    if (book.optInt("mBookId") > 0 && !removed.contains(id)) {
                        // nothing is paid for here: orders are answered unpaid
                        list.put(new JSONObject().put("bookId", book.optInt("mBookId")).put("bookName", book.optString("mBookName"))
                                .put("author", book.optString("mAuthor"))
                                .put("updateTime", backup.time).put("bought", false));
                    }
                }
            } else if (!Arrays.asList("books", "albums", "reserves", "notebooks").contains(tab)) {
                AppServer.answer(ex, 404, "text/plain", "");
                return;
            }
            AppServer.answer(ex, new JSONObject().put("code", 0).put("body", new JSONObject().put("list", list)).toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The settings backup page: its links hand the page bridge's backup and restore commands their addresses. */
    private void settingsPage(HttpExchange ex) throws IOException {
        String user = user(AppServer.params(ex));
        Backup backup = user == null ? null : mSettings.get(user);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String state = user == null ? "请先登录" : backup == null ? "云端还没有备份" : "云端备份于" + time(backup.time);
        AppServer.answer(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>备份</title></head><body>"
                + "<p>" + state + "</p>"
                + "<p><a href=\"javascript:TorbeDorJS.do_command('" + command("backup", base + "/api/user/backup") + "')\">备份到云端</a></p>"
                + "<p><a href=\"javascript:TorbeDorJS.do_command('" + command("restore", base + "/api/user/restore") + "')\">从云端恢复</a></p>"
                + "</body></html>");
    }

    private static String command(String action, String url) {
        // the bridge reads the backup and restore commands' Url beside their Action
        return ("{\"Action\":\"" + action + "\",\"Url\":\"" + url + "\"}").replace("\"", "&quot;");
    }

    private void settingsBackup(HttpExchange ex) throws IOException {
        byte[] body = AppServer.readAll(ex);
        String user = user(AppServer.params(ex));
        if (user == null || body.length == 0) {
            AppServer.answer(ex, "{\"code\":1,\"msg\":\"备份失败\"}");
            return;
        }
        Backup backup = new Backup();
        backup.file = body;
        backup.time = System.currentTimeMillis();
        mSettings.put(user, backup);
        AppServer.answer(ex, "{\"code\":0,\"msg\":\"备份成功\"}");
    }

    private void settingsRestore(HttpExchange ex) throws IOException {
        String user = user(AppServer.params(ex));
        Backup backup = user == null ? null : mSettings.get(user);
        if (backup == null) {
            AppServer.answer(ex, 404, "text/plain", "");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, backup.file.length);
        ex.getResponseBody().write(backup.file);
        ex.close();
    }
}
