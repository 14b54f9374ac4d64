package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, chapter votes' part: the likes (1) and dislikes (-1) users
 * gave a book's chapters, counted for the chapters the reader asks about. The app keeps its own
 * votes and sends none, so the counts stay as the server holds them; only a test's own call (vote)
 * casts other readers' votes.
 */
public final class ChapterVotes {

    /** Book id and chapter ("bid/chapter") to each user's vote. */
    private final Map<String, Map<String, Integer>> mVotes = new ConcurrentHashMap<>();

    void register(HttpServer server) {
        server.createContext("/api/chapter/vote/count", this::count);
    }

    /** user's vote on chapter (1-based) of book bookId: 1 a like, -1 a dislike. */
    public void vote(int bookId, int chapter, String user, int vote) {
        mVotes.computeIfAbsent(bookId + "/" + chapter, k -> new ConcurrentHashMap<>()).put(user, vote);
    }

    private void count(HttpExchange ex) throws IOException {
        Map<String, String> p = AppServer.params(ex);
        String user = p.get("usr") == null ? "" : p.get("usr");
        try {
            int chapter = Integer.parseInt(p.get("chapter"));
            int limit = p.get("limit") == null ? 1 : Math.max(1, Integer.parseInt(p.get("limit")));
            JSONObject body = new JSONObject();
            for (int c = chapter; c < chapter + limit; c++) {
                Map<String, Integer> votes = mVotes.getOrDefault(p.get("bid") + "/" + c, new ConcurrentHashMap<String, Integer>());
                int likes = 0;
                for (int vote : votes.values()) {
                    likes += vote > 0 ? 1 : 0;
                }
                body.put(String.valueOf(c), new JSONObject().put("status", 1).put("count", likes).put("vote", votes.getOrDefault(user, 0)));
            }
            AppServer.answer(ex, new JSONObject().put("code", "0").put("isShow", 1).put("expire", 600).put("body", body).toString());
        } catch (NumberFormatException | JSONException e) {
            AppServer.answer(ex, "{\"code\":\"1\",\"msg\":\"参数有误\"}");
        }
    }
}
