package app.core;

import org.json.JSONObject;

/** Whether an ad position is served, and its rank among positions: {"enabled", "order"}. */
public class AdDecision {

    private boolean enabled;
    private int order;

    public static AdDecision parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdDecision decision = new AdDecision();
        decision.enabled = json.opt("enabled") instanceof Boolean
                ? json.optBoolean("enabled", false)
                : json.optInt("enabled", 1) == 1 || json.optBoolean("enabled", false);
        decision.order = json.optInt("order", 0);
        return decision;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getOrder() {
        return order;
    }
}
