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
 * Stand-in for the app's server, auto-pay's part: each user's automatic recharge, which a
 * pay contract turns on. Signing up answers the contract's pay command; payment here ends unpaid,
 * so it never completes; only a test's own call (sign) records a signed contract. A signed user may
 * change the amount and the balance it tops up at, or close it.
 */
public final class AutoPay {

    private static final List<String> AMOUNTS = Arrays.asList("30", "50", "100");
    private static final List<String> THRESHOLDS = Arrays.asList("5", "10", "20");

    private static final class Setting {
        boolean signed;
        int amount;
        int threshold;
    }

    private final Map<String, Setting> mSettings = new ConcurrentHashMap<>();

    void register(HttpServer server) {
        server.createContext("/api/autopay/", this::handle);
    }

    /** The pay contract of user was signed and paid. */
    public void sign(String user) {
        mSettings.computeIfAbsent(user, k -> new Setting()).signed = true;
    }

    private static JSONObject level(String title, List<String> prices, int focus) throws JSONException {
        JSONArray list = new JSONArray();
        for (String price : prices) {
            list.put(new JSONObject().put("price", price));
        }
        return new JSONObject().put("title", title).put("unit", "元").put("focusIndex", focus).put("list", list);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = AppServer.params(ex);
        String user = p.get("usr");
        String action = ex.getRequestURI().getPath().substring("/api/autopay/".length());
        if (user == null || user.isEmpty()) {
            AppServer.answer(ex, "{\"code\":50000,\"msg\":\"请先登录\"}");
            return;
        }
        Setting setting = mSettings.computeIfAbsent(user, k -> new Setting());
        try {
            JSONObject answer = new JSONObject().put("code", 0).put("msg", "ok");
            synchronized (setting) {
                switch (action) {
                    case "info":
                        answer.put("body", new JSONObject().put("signStatus", setting.signed)
                                .put("underAmountLevel", level("余额低于", THRESHOLDS, setting.threshold))
                                .put("amountInfo", level("自动充值", AMOUNTS, setting.amount)));
                        break;
                    case "change":
                        int amount = AMOUNTS.indexOf(p.get("amount"));
                        int threshold = THRESHOLDS.indexOf(p.get("threshold"));
                        if (!setting.signed || amount < 0 || threshold < 0) {
                            answer.put("code", 1).put("msg", setting.signed ? "金额有误" : "尚未开通自动充值");
                        } else {
                            setting.amount = amount;
                            setting.threshold = threshold;
                        }
                        break;
                    case "close":
                        if (!setting.signed) {
                            answer.put("code", 1).put("msg", "尚未开通自动充值");
                        }
                        setting.signed = false;
                        break;
                    case "sign":
                        // the contract to pay: the pay component's command for the amount chosen
                        int chosen = AMOUNTS.indexOf(p.get("amount"));
                        if (setting.signed || chosen < 0) {
                            answer.put("code", 1).put("msg", setting.signed ? "已开通自动充值" : "金额有误");
                        } else {
                            JSONObject charging = new JSONObject().put("price", AMOUNTS.get(chosen))
                                    .put("sign", "autopay:" + user + ":" + AMOUNTS.get(chosen));
                            answer.put("body", new JSONObject().put("command", new JSONObject().put("Action", "recharge")
                                    .put("Data", new JSONObject().put("Charging", charging)).toString()));
                        }
                        break;
                    default:
                        AppServer.answer(ex, 404, "text/plain", "");
                        return;
                }
            }
            AppServer.answer(ex, answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
