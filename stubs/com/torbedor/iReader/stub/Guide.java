package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the new-user guide's requests to the app's server (SelectBookOldActivity): the
 * recommended books of the picked categories come from the catalogue, and each user's uploaded
 * preference is kept; a request without categories gets the books of that preference.
 */
final class Guide {

    /** The catalogue's category numbers by the names the guide uploads. */
    private static final String[] CATEGORY_NAMES = {"", "男生", "女生", "出版"};

    private final Catalogue mCatalogue;
    private final Map<String, String> mPreferences = new ConcurrentHashMap<>();

    Guide(Catalogue catalogue) {
        mCatalogue = catalogue;
    }

    void register(HttpServer server) {
        server.createContext("/api/user/prefer/classify", this::classify);
        server.createContext("/api/user/prefer/upload", this::upload);
    }

    private void classify(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        String categories = params.get("categories");
        if (categories == null || categories.isEmpty()) {
            categories = mPreferences.getOrDefault(String.valueOf(params.get("usr")), "");
        }
        List<String> picked = Arrays.asList(categories.split(","));
        try {
            JSONArray books = new JSONArray();
            for (Catalogue.Book book : mCatalogue.books) {
                if (picked.contains(String.valueOf(book.category))) {
                    // catalog type 2: the book goes on the shelf by name, its chapters are fetched when read
                    books.put(new JSONObject().put("category_name", CATEGORY_NAMES[book.category]).put("bk_id", book.id)
                            .put("bk_type", 0).put("file_name", book.name + ".txt").put("is_epub_serial", 0)
                            .put("bk_catalog", new JSONObject().put("type", 2)));
                }
            }
            String body = new JSONObject().put("categories", categories).put("books", books).toString();
            AppServer.answer(exchange, new JSONObject().put("code", 0).put("body", body).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The guide's upload (user_name, channel: the picked names); kept as category numbers. */
    private void upload(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        String user = params.get("user_name");
        if (user == null || user.isEmpty() || params.get("channel") == null) {
            AppServer.answer(exchange, "{\"code\":40001,\"msg\":\"缺少参数\"}");
            return;
        }
        StringBuilder numbers = new StringBuilder();
        for (String name : params.get("channel").split(",")) {
            int number = Arrays.asList(CATEGORY_NAMES).indexOf(name.trim());
            if (number > 0) {
                numbers.append(numbers.length() > 0 ? "," : "").append(number);
            }
        }
        mPreferences.put(user, numbers.toString());
        AppServer.answer(exchange, "{\"code\":0,\"msg\":\"\"}");
    }
}
