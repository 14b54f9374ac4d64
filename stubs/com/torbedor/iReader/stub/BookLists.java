package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's server, the book lists' part: the lists users make (in the editor,
 * or from the shelf's chosen books), each user's made and collected lists, a list's detail, and
 * editing, collecting and deleting them.
 */
final class BookLists {

    private static final class BookList {
        String id;
        String owner;
        String name;
        String desc = "";
        long created;
        long updated;
        /** Book id to {name, desc}. */
        final Map<String, String[]> books = new LinkedHashMap<>();
        final Set<String> favs = ConcurrentHashMap.newKeySet();
    }

    private final Catalogue mCatalogue;
    private final AtomicInteger mNextId = new AtomicInteger(1);
    private final Map<String, BookList> mLists = new ConcurrentHashMap<>();

    BookLists(Catalogue catalogue) {
        mCatalogue = catalogue;
    }

    void register(HttpServer server) {
        server.createContext("/zyus/booklist/", this::handle);
        server.createContext("/api/booklist/", this::handle);
    }

    private static String time(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private BookList create(String owner, String name, String desc) {
        BookList list = new BookList();
        list.id = String.valueOf(mNextId.getAndIncrement());
        list.owner = owner;
        list.name = name;
        list.desc = desc == null ? "" : desc;
        list.created = list.updated = System.currentTimeMillis();
        mLists.put(list.id, list);
        return list;
    }

    /** Adds or changes books from [{"bookId"|"id", "book_name", "desc"}]. */
    private static void putBooks(BookList list, String json) throws JSONException {
        JSONArray books = new JSONArray(json == null || json.isEmpty() ? "[]" : json);
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.getJSONObject(i);
            String id = book.has("bookId") ? book.getString("bookId") : book.getString("id");
            String[] old = list.books.get(id);
            list.books.put(id, new String[]{book.optString("book_name", old == null ? "" : old[0]), book.optString("desc")});
        }
        list.updated = System.currentTimeMillis();
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = AppServer.params(ex);
        String user = p.containsKey("user_name") ? p.get("user_name") : p.get("usr");
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.indexOf("/booklist/") + "/booklist/".length());
        if (user == null || user.isEmpty()) {
            AppServer.answer(ex, "{\"code\":50000,\"msg\":\"请先登录\"}");
            return;
        }
        String id = p.containsKey("booklist_id") ? p.get("booklist_id") : p.get("bookListId");
        BookList list = id == null ? null : mLists.get(id);
        boolean own = list != null && list.owner.equals(user);
        try {
            JSONObject answer = new JSONObject().put("code", 0).put("msg", "ok");
            synchronized (this) {
                switch (action) {
                    case "myList":
                        answer.put("body", mine(user, "2".equals(p.get("listType")), p.get("start"), p.get("size")));
                        break;
                    case "add":
                        if (p.get("name") == null || p.get("name").trim().isEmpty()) {
                            answer.put("code", 1).put("msg", "书单名称不能为空");
                            break;
                        }
                        list = create(user, p.get("name"), p.get("desc"));
                        putBooks(list, p.get("addBooks"));
                        answer.put("body", new JSONObject().put("id", list.id));
                        break;
                    case "create":
                        // a list of the shelf's chosen books, to share
                        list = create(user, "我的书架推荐", "");
                        putBooks(list, p.get("books"));
                        StringBuilder names = new StringBuilder();
                        for (String[] book : list.books.values()) {
                            names.append(names.length() > 0 ? "、" : "").append("《").append(book[0]).append("》");
                        }
                        list.desc = names.toString();
                        answer.put("body", new JSONObject().put("id", list.id).put("name", list.name).put("desc", list.desc).put("cover", ""));
                        break;
                    case "info":
                        if (list == null) {
                            answer.put("code", 404).put("msg", "书单不存在");
                        } else {
                            detail(answer, list, user, p.get("page"));
                        }
                        break;
                    case "update":
                        if (!own) {
                            answer.put("code", 403).put("msg", "不能修改他人的书单");
                            break;
                        }
                        list.name = p.get("name") != null ? p.get("name") : list.name;
                        list.desc = p.get("desc") != null ? p.get("desc") : p.get("description") != null ? p.get("description") : list.desc;
                        putBooks(list, p.get("addBooks"));
                        putBooks(list, p.get("updateBooks"));
                        putBooks(list, p.get("books"));
                        break;
                    case "operate":
                    case "my/delete":
                    case "collect/delete":
                        String operate = action.equals("operate") ? p.get("operate") : action.equals("my/delete") ? "delete" : "deleteFavorite";
                        if (list == null || "delete".equals(operate) && !own) {
                            answer.put("code", 403).put("msg", "操作失败");
                        } else if ("delete".equals(operate)) {
                            mLists.remove(list.id);
                        } else if ("addFavorite".equals(operate)) {
                            list.favs.add(user);
                        } else if ("deleteFavorite".equals(operate)) {
                            list.favs.remove(user);
                        }
                        // the old paths read "OK" in msg
                        answer.put("msg", answer.getInt("code") == 0 ? "OK" : answer.getString("msg"));
                        break;
                    case "book/operate":
                    case "book/delete":
                        String bookId = p.containsKey("book_id") ? p.get("book_id") : p.get("bookId");
                        boolean delete = action.equals("book/delete") || "del".equals(p.get("operate")) || "delete".equals(p.get("operate"));
                        if (list == null || delete && !own) {
                            answer.put("code", 403).put("msg", "操作失败");
                        } else if (delete) {
                            list.books.remove(bookId);
                            list.updated = System.currentTimeMillis();
                        }
                        break;
                    default:
                        AppServer.answer(ex, 404, "text/plain", "");
                        return;
                }
            }
            AppServer.answer(ex, answer.toString());
        } catch (JSONException | RuntimeException e) {
            AppServer.answer(ex, "{\"code\":1,\"msg\":\"参数有误\"}");
        }
    }

    /** The user's made (or collected) lists, newest first, from the 1-based start. */
    private JSONObject mine(String user, boolean collected, String start, String size) throws JSONException {
        List<BookList> lists = new ArrayList<>();
        for (BookList list : mLists.values()) {
            if (collected ? list.favs.contains(user) : list.owner.equals(user)) {
                lists.add(list);
            }
        }
        lists.sort((a, b) -> Long.compare(b.created, a.created) != 0 ? Long.compare(b.created, a.created)
                : Integer.parseInt(b.id) - Integer.parseInt(a.id));
        int from = Math.max(1, start == null ? 1 : Integer.parseInt(start)) - 1;
        int count = size == null ? 10 : Integer.parseInt(size);
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(lists.size(), from + count); i++) {
            BookList list = lists.get(i);
            page.put(new JSONObject().put("id", list.id).put("name", list.name).put("count", list.books.size())
                    .put("update_time", time(list.updated)).put("create_time", time(list.created)).put("description", list.desc)
                    .put("create_by", list.owner).put("fav_num", list.favs.size()).put("is_public", "1").put("type", "1"));
        }
        return new JSONObject().put("total", lists.size()).put("book_lists", page);
    }

    /** The detail reads info, user and books (their names and authors from the catalogue) beside code and msg; ten books a page. */
    private void detail(JSONObject answer, BookList list, String user, String page) throws JSONException {
        int from = (Math.max(1, page == null ? 1 : Integer.parseInt(page)) - 1) * 10;
        answer.put("info", new JSONObject().put("name", list.name).put("desc", list.desc).put("count", String.valueOf(list.books.size()))
                .put("updateTime", time(list.updated)).put("favNum", String.valueOf(list.favs.size()))
                .put("favable", !list.owner.equals(user)).put("isPublic", "1").put("status", "1"));
        answer.put("user", new JSONObject().put("nickName", list.owner).put("userName", list.owner));
        JSONArray books = new JSONArray();
        int i = 0;
        for (Map.Entry<String, String[]> book : list.books.entrySet()) {
            if (i++ >= from && books.length() < 10) {
                Catalogue.Book known = mCatalogue.book(Catalogue.number(book.getKey()));
                books.put(new JSONObject().put("id", book.getKey()).put("name", known == null ? book.getValue()[0] : known.name)
                        .put("author", known == null ? "" : known.author)
                        .put("description", book.getValue()[1]).put("canAddBookshelf", true).put("readable", true));
            }
        }
        answer.put("books", books);
    }
}
