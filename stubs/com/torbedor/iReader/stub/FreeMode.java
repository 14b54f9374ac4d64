package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, free mode's part: each user's reading mode, paid (0) until
 * the user switches to free with ads (5), free-able (2) or lite (3); the status is the mode in force.
 * FreeControl's dialogs offer free reading at most once a day (retainInterval, recomDialogInterval,
 * to free-able users), not within a day of the user's last switch (cooldownTime, seconds left); no
 * ad-free membership is ever paid here (freeAdStatus 0).
 */
final class FreeMode {

    private static final List<Integer> MODES = Arrays.asList(0, 2, 3, 5);
    private static final int DAY_SECONDS = 24 * 3600;
    private final Map<String, Integer> mModes = new ConcurrentHashMap<>();
    /** user -> when (ms) the user last switched */
    private final Map<String, Long> mSwitched = new ConcurrentHashMap<>();

    void register(HttpServer server) {
        server.createContext("/api/free/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = AppServer.params(ex);
        String user = p.get("usr") == null ? "" : p.get("usr");
        String action = ex.getRequestURI().getPath().substring("/api/free/".length());
        if (action.equals("set")) {
            // the mode asked for comes first; the common parameters repeat "mode" with the app's current one
            int mode = -1;
            for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith("mode=")) {
                    try {
                        mode = Integer.parseInt(pair.substring(5));
                    } catch (NumberFormatException e) {
                        mode = -1;
                    }
                    break;
                }
            }
            if (!MODES.contains(mode)) {
                AppServer.answer(ex, "{\"code\":1,\"msg\":\"不支持的模式\"}");
                return;
            }
            mModes.put(user, mode);
            mSwitched.put(user, System.currentTimeMillis());
        } else if (!action.equals("info")) {
            AppServer.answer(ex, 404, "text/plain", "");
            return;
        }
        int mode = mModes.getOrDefault(user, 0);
        long cooldown = DAY_SECONDS - (System.currentTimeMillis() - mSwitched.getOrDefault(user, 0L)) / 1000;
        AppServer.answer(ex, "{\"code\":0,\"msg\":\"ok\",\"body\":{\"mode\":" + mode + ",\"status\":" + mode
                + ",\"freeAdStatus\":0,\"expireTimeSeconds\":0,\"retainInterval\":" + DAY_SECONDS + ",\"cooldownTime\":"
                + Math.max(0, cooldown) + ",\"recomDialogInterval\":" + (mode == 2 ? DAY_SECONDS : 0) + "}}");
    }
}
