package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (the maker's servers can't be had here): a loopback HTTP server
 * that answers the paths the app calls from what it keeps in memory. Each subject's paths are
 * registered by its own class in this folder. Point the app at it with the system property
 * "ireader.server" set to address().
 */
public final class AppServer {

    private final HttpServer mServer;
    private final Accounts mAccounts = new Accounts();
    private final EventLog mEvents = new EventLog();
    private final AutoPay mAutoPay = new AutoPay();
    private final ChapterVotes mChapterVotes = new ChapterVotes();

    private AppServer(HttpServer server) {
        mServer = server;
    }

    /** Starts a server on the loopback address at port (0: any free port). */
    public static AppServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AppServer app = new AppServer(server);
        // each subject registers its paths here
        Catalogue catalogue = Catalogue.load();
        app.mAccounts.register(server);
        new Store(catalogue).register(server);
        new Chapters(catalogue, app.mAccounts).register(server);
        new Guide(catalogue).register(server);
        new Feedback(catalogue).register(server);
        new Diagnosis().register(server);
        new ShelfHeader().register(server);
        new Messages().register(server);
        new BookLists(catalogue).register(server);
        new CloudShelf().register(server);
        new GlobalDialogs().register(server);
        new FreeMode().register(server);
        app.mChapterVotes.register(server);
        new AvatarFrames().register(server);
        app.mAutoPay.register(server);
        app.mEvents.register(server);
        server.start();
        return app;
    }

    public String address() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The last text message sent to phone (there is no phone network here): its login code. */
    public String text(String phone) {
        return mAccounts.text(phone);
    }

    /** The key the app is to encrypt for this server with: the app's RsaCipher.PROPERTY_KEY setting. */
    public String publicKey() {
        return mAccounts.publicKey();
    }

    /** The log server's part: what the app uploaded. */
    public EventLog events() {
        return mEvents;
    }

    /** The auto-pay part, whose contracts only a test signs. */
    public AutoPay autoPay() {
        return mAutoPay;
    }

    /** The chapter votes' part, where only a test casts other readers' votes. */
    public ChapterVotes chapterVotes() {
        return mChapterVotes;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The query's and the form body's parameters of a request, decoded. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.contains("form-urlencoded"))) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    /** This server's address as the request reached it. */
    static String base(HttpExchange exchange) {
        return "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Answers with code 200 and the text (JSON unless type says otherwise). */
    static void answer(HttpExchange exchange, String text) throws IOException {
        answer(exchange, 200, "application/json; charset=utf-8", text);
    }

    static void answer(HttpExchange exchange, int code, String type, String text) throws IOException {
        answer(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with a picture drawn here, as PNG. */
    static void answer(HttpExchange exchange, BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        answer(exchange, 200, "image/png", png.toByteArray());
    }

    static void answer(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
