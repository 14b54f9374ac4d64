package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the store of the app's server: the channel list the store tabs ask for at launch
 * (ChannelHelper) and the /web pages, plain HTML lists of the catalogue whose links call the page
 * bridge (TorbeDorJS.do_command) as the app's pages do.
 */
final class Store {

    /** Channels per store type (ChannelManager's "", "publish", "literature"): id, name, categories. */
    private static final String[][] CHANNELS = {
            {"", "featured", "精选", "1,2,3"}, {"", "boy", "男生", "1"}, {"", "girl", "女生", "2"},
            {"publish", "publish", "出版", "3"}, {"literature", "boy", "男生", "1"}, {"literature", "girl", "女生", "2"}};

    private final Catalogue mCatalogue;

    Store(Catalogue catalogue) {
        mCatalogue = catalogue;
    }

    void register(HttpServer server) {
        server.createContext("/api/channel/list", this::channels);
        server.createContext("/web/home", this::home);
        server.createContext("/web/book/detail", this::detail);
        server.createContext("/web/book/read", this::read);
        server.createContext("/api/book/isbn", this::isbn);
    }

    private void channels(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        String type = params.get("type") == null || "null".equals(params.get("type")) ? "" : params.get("type");
        try {
            JSONArray mine = new JSONArray();
            for (String[] channel : CHANNELS) {
                if (channel[0].equals(type)) {
                    mine.put(new JSONObject().put("id", channel[1]).put("name", channel[2])
                            .put("url", AppServer.base(exchange) + "/web/home?type=" + type + "&category=" + channel[3])
                            .put("isNative", false).put("isEditable", true));
                }
            }
            JSONObject body = new JSONObject().put("myChannels", mine).put("moreChannels", new JSONArray())
                    .put("activityChannels", new JSONArray());
            AppServer.answer(exchange, new JSONObject().put("code", 0).put("body", body).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A store tab's page: the books of its type's channels, or of the categories asked for. */
    private void home(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        String type = params.get("type") == null ? "" : params.get("type");
        StringBuilder categories = new StringBuilder(params.get("category") == null ? "" : params.get("category"));
        for (String[] channel : CHANNELS) {
            if (params.get("category") == null && channel[0].equals(type)) {
                categories.append(',').append(channel[3]);
            }
        }
        StringBuilder list = new StringBuilder("<ul>");
        for (Catalogue.Book book : mCatalogue.books) {
            if (("," + categories + ",").contains("," + book.category + ",")) {
                list.append("<li><a href=\"/web/book/detail?bid=").append(book.id).append("\">").append(book.name)
                        .append("</a> ").append(book.author).append(" <a href=\"#\" onclick=\"")
                        .append(command("onlineReader", book)).append("\">在线阅读</a></li>");
            }
        }
        page(exchange, "书城", list.append("</ul>").toString());
    }

    /** A book's page: its chapters, the free ones marked. */
    private void detail(HttpExchange exchange) throws IOException {
        Catalogue.Book book = mCatalogue.book(Catalogue.number(AppServer.params(exchange).get("bid")));
        if (book == null) {
            AppServer.answer(exchange, 404, "text/html; charset=utf-8", "<html><body>没有这本书</body></html>");
            return;
        }
        StringBuilder list = new StringBuilder("<p>" + book.author + "</p><p><a href=\"#\" onclick=\"")
                .append(command("onlineReader", book)).append("\">加入书架</a></p><ol>");
        for (int cid = 1; cid <= book.chapters.size(); cid++) {
            list.append("<li><a href=\"/web/book/read?bid=").append(book.id).append("&cid=").append(cid).append("\">")
                    .append(book.chapter(cid)[0]).append("</a>").append(book.isFree(cid) ? " 免费" : "").append("</li>");
        }
        page(exchange, book.name, list.append("</ol>").toString());
    }

    /** A chapter's page: the text of a free chapter, else the offer to buy it. */
    private void read(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        Catalogue.Book book = mCatalogue.book(Catalogue.number(params.get("bid")));
        int cid = Catalogue.number(params.get("cid"));
        String[] chapter = book == null ? null : book.chapter(cid);
        if (chapter == null) {
            AppServer.answer(exchange, 404, "text/html; charset=utf-8", "<html><body>没有这一章</body></html>");
            return;
        }
        page(exchange, chapter[0], book.isFree(cid) ? "<p>" + chapter[1].replace("\n", "</p><p>") + "</p>"
                : Chapters.offer(book, cid));
    }

    /** A scanned ISBN: the catalogue's book of that number. */
    private void isbn(HttpExchange exchange) throws IOException {
        String isbn = AppServer.params(exchange).get("isbn");
        for (Catalogue.Book book : mCatalogue.books) {
            if (book.isbn.equals(isbn)) {
                page(exchange, book.name, "<p><a href=\"/web/book/detail?bid=" + book.id + "\">" + book.name + "</a> "
                        + book.author + "</p>");
                return;
            }
        }
        page(exchange, "扫码", "<p>没有找到 ISBN " + isbn + " 的书</p>");
    }

    /** The page bridge's call for a book command, as an onclick attribute's value. */
    static String command(String action, Catalogue.Book book) {
        try {
            String json = new JSONObject().put("Action", action).put("Data", new JSONObject().put("BookId", book.id)
                    .put("BookName", book.name).put("Author", book.author)).toString();
            return "TorbeDorJS.do_command('" + json.replace("\"", "&quot;") + "')";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void page(HttpExchange exchange, String title, String body) throws IOException {
        AppServer.answer(exchange, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }
}
