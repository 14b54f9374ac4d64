package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, the avatar frames' part: a user's first request gives the
 * user the newcomer frame (kept without end); the frames' pictures are a ring drawn here.
 */
final class AvatarFrames {

    static final int SIZE = 120;
    private final Map<String, String> mWorn = new ConcurrentHashMap<>();

    void register(HttpServer server) {
        server.createContext("/api/user/avatar/frame", this::frame);
        server.createContext("/pic/frame/", this::picture);
    }

    private void frame(HttpExchange ex) throws IOException {
        String user = AppServer.params(ex).get("usr");
        if (user == null || user.isEmpty()) {
            AppServer.answer(ex, "{\"code\":0,\"data\":{}}");
            return;
        }
        String id = mWorn.computeIfAbsent(user, k -> "1");
        AppServer.answer(ex, "{\"code\":0,\"data\":{\"id\":\"" + id + "\",\"url\":\"http://" + ex.getRequestHeaders().getFirst("Host")
                + "/pic/frame/" + id + ".png\",\"expireTime\":0}}");
    }

    private void picture(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().matches("/pic/frame/\\d+\\.png")) {
            AppServer.answer(ex, 404, "text/plain", "");
            return;
        }
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFC107));
        g.setStroke(new java.awt.BasicStroke(8));
        g.drawOval(4, 4, SIZE - 8, SIZE - 8);
        g.dispose();
        AppServer.answer(ex, image);
    }
}
