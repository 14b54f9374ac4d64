package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the chapters and fees of the app's server (FeeDownloadTask, BookDownloadManager,
 * ActivityFee, PackageDownload): the catalogue's first chapters of a book are free, the others must be bought. An
 * order goes to the billing, here a stand-in that answers unpaid: it is kept as the user's pending
 * order (the products count) and no chapter is ever handed out unbought.
 */
final class Chapters {

    /** HTTP's "payment required": a chapter not handed out, or an unpaid order. */
    private static final int UNPAID = 402;

    private final Catalogue mCatalogue;
    private final Accounts mAccounts;
    /** user name -> pending orders "bid:cid" */
    private final Map<String, Set<String>> mPending = new ConcurrentHashMap<>();

    Chapters(Catalogue catalogue, Accounts accounts) {
        mCatalogue = catalogue;
        mAccounts = accounts;
    }

    void register(HttpServer server) {
        server.createContext("/api/chapter/fee", this::fee);
        server.createContext("/api/chapter/token", this::token);
        server.createContext("/api/chapter/download", this::download);
        server.createContext("/api/chapter/pack", this::pack);
        server.createContext("/api/chapter/order", this::order);
        server.createContext("/api/shop/products/count", this::productsCount);
        server.createContext("/web/order", this::orderPage);
        server.createContext("/web/order/pack", this::packPage);
    }

    /**
     * The fee of a chapter: FeeType -1 free, 2 to be bought (FeeDownloadTask types 3, 4 and 7); of
     * a pack (start to end, type 6): status -1 when nothing is left to pay, else 1, to be bought.
     */
    private void fee(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        Catalogue.Book book = mCatalogue.book(Catalogue.number(params.get("bid")));
        int cid = Math.max(1, Catalogue.number(params.containsKey("end") ? params.get("start") : params.get("cid")));
        if (book == null || book.chapter(cid) == null) {
            AppServer.answer(exchange, 404, "application/json", "{\"Result\":\"error\"}");
            return;
        }
        if (params.containsKey("end")) {
            int price = price(book, cid, Catalogue.number(params.get("end")));
            AppServer.answer(exchange, "{\"Result\":\"chapPackDownload\",\"Data\":{\"Charging\":{\"status\":"
                    + (price > 0 ? 1 : -1) + ",\"price\":" + price + "}}}");
            return;
        }
        AppServer.answer(exchange, feeAnswer(AppServer.base(exchange), book, cid));
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        Catalogue.Book book = mCatalogue.book(Catalogue.number(params.get("bid")));
        int cid = Catalogue.number(params.get("cid"));
        if (book == null || book.chapter(cid) == null) {
            AppServer.answer(exchange, 404, "application/json", "{\"code\":404,\"msg\":\"没有这一章\"}");
        } else if (book.isFree(cid)) {
            AppServer.answer(exchange, "{\"code\":0,\"body\":{\"token\":\"" + Integer.toHexString((book.id + ":" + cid).hashCode()) + "\"}}");
        } else {
            AppServer.answer(exchange, UNPAID, "application/json", feeAnswer(AppServer.base(exchange), book, cid));
        }
    }

    /** A chapter as the reader's chapter file holds it: title, blank line, text. */
    private static String chapterFile(String[] chapter) {
        return chapter[0] + "\n\n" + chapter[1];
    }

    /** A chapter's text (title, blank line, text) when free; the fee answer otherwise. */
    private void download(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        Catalogue.Book book = mCatalogue.book(Catalogue.number(params.get("bid")));
        int cid = Catalogue.number(params.get("cid"));
        String[] chapter = book == null ? null : book.chapter(cid);
        if (chapter == null) {
            AppServer.answer(exchange, 404, "text/plain; charset=utf-8", "");
        } else if (book.isFree(cid)) {
            AppServer.answer(exchange, 200, "text/plain; charset=utf-8", chapterFile(chapter));
        } else {
            AppServer.answer(exchange, UNPAID, "application/json", feeAnswer(AppServer.base(exchange), book, cid));
        }
    }

    /**
     * A pack's chapters (PackageDownload's Site: bookId, startChapId and endChapId, chapters
     * counted from 0) as a zip of the reader's chapter files ("<book id>_<chapter index>.chap2",
     * title, blank line, text), all of them free; the fee answer otherwise.
     */
    private void pack(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        Catalogue.Book book = mCatalogue.book(Catalogue.number(params.get("bookId")));
        int start = Catalogue.number(params.get("startChapId")) + 1;
        int end = Catalogue.number(params.get("endChapId")) + 1;
        if (book == null || book.chapter(start) == null || book.chapter(end) == null || end < start) {
            AppServer.answer(exchange, 404, "application/zip", "");
            return;
        }
        if (price(book, start, end) > 0) {
            AppServer.answer(exchange, UNPAID, "application/json", feeAnswer(AppServer.base(exchange), book, book.freeChapters + 1));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            for (int cid = start; cid <= end; cid++) {
                zip.putNextEntry(new ZipEntry(book.id + "_" + (cid - 1) + ".chap2"));
                zip.write(chapterFile(book.chapter(cid)).getBytes(StandardCharsets.UTF_8));
            }
        }
        AppServer.answer(exchange, 200, "application/zip", bytes.toByteArray());
    }

    /** /api/chapter/order (bid, cid) and /api/chapter/orderPack (bid, start, end): unpaid. */
    private void order(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        Accounts.User user = mAccounts.user(params);
        Catalogue.Book book = mCatalogue.book(Catalogue.number(params.get("bid")));
        if (user == null) {
            AppServer.answer(exchange, 401, "application/json", "{\"code\":50000,\"msg\":\"请先登录\"}");
            return;
        }
        int start = Catalogue.number(params.containsKey("start") ? params.get("start") : params.get("cid"));
        int end = params.containsKey("end") ? Catalogue.number(params.get("end")) : start;
        if (book == null || book.chapter(start) == null || end < start) {
            AppServer.answer(exchange, 404, "application/json", "{\"code\":404,\"msg\":\"没有这一章\"}");
            return;
        }
        int price = 0;
        Set<String> pending = mPending.computeIfAbsent(user.name, n -> ConcurrentHashMap.newKeySet());
        for (int cid = start; cid <= end && book.chapter(cid) != null; cid++) {
            if (!book.isFree(cid)) {
                price += book.price;
                pending.add(book.id + ":" + cid);
            }
        }
        AppServer.answer(exchange, UNPAID, "application/json", "{\"code\":40200,\"msg\":\"未支付\",\"Data\":{\"Charging\":"
                + "{\"status\":-1,\"price\":" + price + "}}}");
    }

    /** What chapters start to end of book cost, the free ones nothing. */
    private static int price(Catalogue.Book book, int start, int end) {
        int price = 0;
        for (int cid = start; cid <= end && book.chapter(cid) != null; cid++) {
            price += book.isFree(cid) ? 0 : book.price;
        }
        return price;
    }

    /**
     * The order page of a pack (the reader's URL_PACKORDER): the chapters from cid to the end, and
     * to each chapter before, whose 购买 sends chapPackDownload with the pack's fee as its fee url
     * and where its chapters are had as its site.
     */
    private void packPage(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        Catalogue.Book book = mCatalogue.book(Catalogue.number(params.get("bid")));
        int cid = Catalogue.number(params.get("cid"));
        if (book == null || book.chapter(cid) == null) {
            AppServer.answer(exchange, 404, "text/html; charset=utf-8", "<html><body>没有这一章</body></html>");
            return;
        }
        StringBuilder offers = new StringBuilder();
        try {
            for (int end = book.chapters.size(); end >= cid; end--) {
                int price = price(book, cid, end);
                JSONObject data = new JSONObject().put("BookId", book.id).put("BookName", book.name).put("Price", price)
                        .put("StartChapterId", cid).put("EndChapterId", end).put("FeeUrl", AppServer.base(exchange)
                                + "/api/chapter/fee?bid=" + book.id + "&start=" + cid + "&end=" + end)
                        .put("Site", AppServer.base(exchange) + "/api/chapter/pack");
                String json = new JSONObject().put("Action", "chapPackDownload").put("Data", data).toString();
                offers.append("<p>" + book.name + " " + book.chapter(cid)[0] + " 至 " + book.chapter(end)[0] + "："
                        + price + " 阅币</p><p><a href=\"#\" onclick=\"TorbeDorJS.do_command('" + json.replace("\"", "&quot;")
                        + "')\">购买</a></p>");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Store.page(exchange, "订购章节", offers.toString());
    }

    private void productsCount(HttpExchange exchange) throws IOException {
        Accounts.User user = mAccounts.user(AppServer.params(exchange));
        Set<String> pending = user == null ? null : mPending.get(user.name);
        AppServer.answer(exchange, user == null ? "{\"status\":-1}" : "{\"status\":0,\"num\":" + (pending == null ? 0 : pending.size()) + "}");
    }

    /** The order page a fee answer names (OrderUrl). */
    private void orderPage(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        Catalogue.Book book = mCatalogue.book(Catalogue.number(params.get("bid")));
        int cid = Catalogue.number(params.get("cid"));
        if (book == null || book.chapter(cid) == null) {
            AppServer.answer(exchange, 404, "text/html; charset=utf-8", "<html><body>没有这一章</body></html>");
            return;
        }
        Store.page(exchange, "购买章节", offer(book, cid));
    }

    /**
     * The offer to buy chapter cid: its price and a link that orders it through the page bridge
     * (BookshelfController's order: Data.Charging with a FeeType to pay, whose pay data goes to the
     * pay component; the order id stands where the maker's signed order would, which is not here).
     */
    static String offer(Catalogue.Book book, int cid) {
        try {
            JSONObject charging = new JSONObject().put("FeeType", 2).put("price", book.price)
                    .put("sign", book.id + ":" + cid);
            String json = new JSONObject().put("Action", "order").put("Data", new JSONObject().put("Charging", charging)
                    .put("DownloadInfo", new JSONObject().put("FileId", book.id))).toString();
            return "<p>" + book.name + " " + book.chapter(cid)[0] + " 需购买后阅读：" + book.price + " 阅币</p>"
                    + "<p><a href=\"#\" onclick=\"TorbeDorJS.do_command('" + json.replace("\"", "&quot;") + "')\">购买</a></p>";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String feeAnswer(String base, Catalogue.Book book, int cid) {
        try {
            String query = "?bid=" + book.id + "&cid=" + cid;
            JSONObject charging = new JSONObject().put("FeeType", book.isFree(cid) ? -1 : 2)
                    .put("OrderUrl", base + "/web/order" + query).put("status", book.isFree(cid) ? 0 : -1);
            JSONObject download = new JSONObject().put("FileId", book.id).put("DownloadUrl", base + "/api/chapter/download" + query);
            return new JSONObject().put("Result", "chapFee")
                    .put("Data", new JSONObject().put("Charging", charging).put("DownloadInfo", download)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
