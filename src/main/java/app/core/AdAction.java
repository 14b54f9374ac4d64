package app.core;

import org.json.JSONObject;

/** The action of an ad position: {"show": url, "click": url, "install": url}. */
public class AdAction extends Action {

    public static AdAction parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdAction action = new AdAction();
        action.showReportUrl = json.optString("show");
        action.clickReportUrl = json.optString("click");
        action.installReportUrl = json.optString("install");
        return action;
    }
}
