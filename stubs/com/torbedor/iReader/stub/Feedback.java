package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's server, what readers send about a catalogue book: error reports
 * (纠错, /web/book/error, whose reply holds "ok" once taken) and reports (举报, /web/book/report),
 * kept per book; the book's discussion page (/web/book/bbs) lists them, and the reader's circle
 * count (/api/circle/recent/count) is the number of the last day's with the latest one's text.
 */
final class Feedback {

    private static final long DAY = 24L * 3600 * 1000;

    /** What a user sent of a chapter (cid from 1), and when. */
    private static final class Post {
        final int cid;
        final String kind;
        final String text;
        final long time = System.currentTimeMillis();

        Post(int cid, String kind, String text) {
            this.cid = cid;
            this.kind = kind;
            this.text = text;
        }
    }

    private final Catalogue mCatalogue;
    /** book id -> its posts, oldest first */
    private final Map<Integer, List<Post>> mPosts = new ConcurrentHashMap<>();

    Feedback(Catalogue catalogue) {
        mCatalogue = catalogue;
    }

    void register(HttpServer server) {
        server.createContext("/web/book/error", this::error);
        server.createContext("/web/book/report", this::report);
        server.createContext("/web/book/bbs", this::bbs);
        server.createContext("/api/circle/recent/count", this::recentCount);
    }

    /** Keeps a post of a catalogue book's chapter; false when there is no such chapter. */
    private boolean keep(String bid, String cid, String kind, String text) {
        Catalogue.Book book = mCatalogue.book(Catalogue.number(bid));
        if (book == null || book.chapter(Catalogue.number(cid)) == null) {
            return false;
        }
        mPosts.computeIfAbsent(book.id, k -> new CopyOnWriteArrayList<>()).add(new Post(Catalogue.number(cid), kind,
                text == null ? "" : text.trim()));
        return true;
    }

    /** POST time, user, book, bookid, chap, type, message (BookBrowserFragment.reportError). */
    private void error(HttpExchange ex) throws IOException {
        Map<String, String> p = AppServer.params(ex);
        boolean taken = keep(p.get("bookid"), p.get("chap"), "纠错（类型 " + p.get("type") + "）", p.get("message"));
        AppServer.answer(ex, 200, "text/plain; charset=utf-8", taken ? "ok" : "没有这一章");
    }

    /** POST bid, bname, btype, cid, cname, content: the report page's answer. */
    private void report(HttpExchange ex) throws IOException {
        Map<String, String> p = AppServer.params(ex);
        boolean taken = keep(p.get("bid"), p.get("cid"), "举报", p.get("content"));
        Store.page(ex, "举报", taken ? "<p>已收到你对《" + p.get("bname") + "》" + p.get("cname") + "的举报</p>" : "<p>没有这一章</p>");
    }

    /** The book's discussion: what readers sent, chapter by chapter. */
    private void bbs(HttpExchange ex) throws IOException {
        Catalogue.Book book = mCatalogue.book(Catalogue.number(AppServer.params(ex).get("bid")));
        if (book == null) {
            AppServer.answer(ex, 404, "text/html; charset=utf-8", "<html><body>没有这本书</body></html>");
            return;
        }
        StringBuilder list = new StringBuilder("<ul>");
        for (Post post : mPosts.getOrDefault(book.id, new CopyOnWriteArrayList<>())) {
            list.append("<li>").append(book.chapter(post.cid)[0]).append(" ").append(post.kind).append("：").append(post.text).append("</li>");
        }
        Store.page(ex, book.name + " 讨论", list.length() > 4 ? list.append("</ul>").toString() : "<p>还没有讨论</p>");
    }

    private void recentCount(HttpExchange ex) throws IOException {
        List<Post> posts = mPosts.getOrDefault(Catalogue.number(AppServer.params(ex).get("bid")), new CopyOnWriteArrayList<>());
        int recent = 0;
        for (Post post : posts) {
            recent += post.time > System.currentTimeMillis() - DAY ? 1 : 0;
        }
        try {
            JSONArray latest = new JSONArray();
            if (!posts.isEmpty()) {
                latest.put(new JSONObject().put("text", posts.get(posts.size() - 1).text));
            }
            AppServer.answer(ex, new JSONObject().put("code", 0).put("recentCount", recent).put("chapterDiscussion", latest).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
