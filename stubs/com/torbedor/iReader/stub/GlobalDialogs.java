package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's server, the global dialogs' part: the operator's campaigns, each a
 * pop-up or a floating view over the pages it names, answered while its time window is open, and
 * their pictures.
 */
final class GlobalDialogs {

    private static final class Campaign {
        int id;
        String kind;
        String title;
        String pageLocation;
        long start;
        long end;
        int width;
        int height;
    }

    private final List<Campaign> mCampaigns = new ArrayList<>();

    GlobalDialogs() {
        long now = System.currentTimeMillis() / 1000L;
        // the sign-in campaign runs from the day before the server started for thirty days
        Campaign sign = new Campaign();
        sign.id = 1;
        sign.kind = "pop";
        sign.title = "每日签到领福利";
        sign.pageLocation = "target=BookStoreFragment,target=BookShelfFragment";
        sign.start = now - 24 * 3600L;
        sign.end = now + 30 * 24 * 3600L;
        sign.width = 300;
        sign.height = 400;
        mCampaigns.add(sign);
    }

    void register(HttpServer server) {
        server.createContext("/api/dialog/global", this::global);
        server.createContext("/pic/dialog/", this::picture);
    }

    private void global(HttpExchange ex) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        long now = System.currentTimeMillis() / 1000L;
        try {
            JSONObject lists = new JSONObject().put("pop", new JSONArray()).put("float", new JSONArray());
            for (Campaign c : mCampaigns) {
                if (c.start <= now && now < c.end) {
                    lists.getJSONArray(c.kind).put(new JSONObject().put("id", c.id).put("actId", "act" + c.id).put("title", c.title)
                            .put("picUrl", base + "/pic/dialog/" + c.id + ".png").put("jumpUrl", base + "/web/sign")
                            .put("pageLocation", c.pageLocation).put("startTime", c.start).put("endTime", c.end)
                            .put("internetType", 1).put("showType", 1));
                }
            }
            AppServer.answer(ex, new JSONObject().put("code", 0)
                    .put("body", new JSONObject().put("time", now).put("list", lists)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void picture(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/pic/dialog/".length());
        for (Campaign c : mCampaigns) {
            if (name.equals(c.id + ".png")) {
                BufferedImage image = new BufferedImage(c.width, c.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0xFFE0B2));
                g.fillRect(0, 0, c.width, c.height);
                g.dispose();
                AppServer.answer(ex, image);
                return;
            }
        }
        AppServer.answer(ex, 404, "text/plain", "");
    }
}
