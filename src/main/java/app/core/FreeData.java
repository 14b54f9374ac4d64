package app.core;

import org.json.JSONObject;

/** What the server says of the user's free-reading mode, with the pages that belong to it. */
public class FreeData {
    public int mode;
    public int status;
    public int freeAdStatus;
    public int expireTimeSeconds;
    public int waitSeconds;
    public int retainInterval;
    public String freeAdUrl;
    public String freeAdDialogUrl;
    public String popBackgroundUrl;
    public String questionnaireUrl;
    private int isUpgrade;
    private int vipType;
    private boolean newFreeMode;
    private String popChannel;
    private String tabLocation;
    private String mineUrl;
    private String moreUrl;
    private int recomDialogInterval;
    private int cooldownTime;

    public static FreeData parse(JSONObject json) {
        FreeData data = new FreeData();
        data.mode = json.optInt("mode");
        data.status = json.optInt("status");
        data.freeAdStatus = json.optInt("freeAdStatus");
        data.expireTimeSeconds = json.optInt("expireTimeSeconds", -1);
        data.waitSeconds = json.optInt("waitSeconds");
        data.retainInterval = json.optInt("retainInterval");
        data.freeAdUrl = json.optString("freeAdUrl");
        data.freeAdDialogUrl = json.optString("freeAdDialogUrl");
        data.popBackgroundUrl = json.optString("popBackgroundUrl");
        data.questionnaireUrl = json.optString("questionnaireUrl");
        data.isUpgrade = json.optInt("isUpgrade");
        data.vipType = json.optInt("vipType");
        data.newFreeMode = json.optBoolean("newFreeMode");
        data.popChannel = json.optString("popChannel");
        data.tabLocation = json.optString("tabLocation");
        data.mineUrl = json.optString("mineUrl");
        data.moreUrl = json.optString("moreUrl");
        data.recomDialogInterval = json.optInt("recomDialogInterval");
        data.cooldownTime = json.optInt("cooldownTime");
        return data;
    }

    public int getStatus() {
        return status;
    }

    /** Data of a known mode. */
    public boolean isValid() {
        return mode > 0;
    }

    public boolean isFeeMode() {
        return mode == 0;
    }

    public boolean isFreeAbleMode() {
        return mode == FreeCallbacks.MODE_FREE_ABLE;
    }

    public boolean isNewFreeMode() {
        return newFreeMode;
    }

    public int getIsUpgrade() {
        return isUpgrade;
    }

    public int getVipType() {
        return vipType;
    }

    public int getWaitTime() {
        return waitSeconds;
    }

    public String getPopChannel() {
        return popChannel;
    }

    public String getTabLocation() {
        return tabLocation;
    }

    public String getMineUrl() {
        return mineUrl;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public boolean hasRecomDialog() {
        return recomDialogInterval > 0;
    }

    /** Whether the recommendation dialog, last shown at lastShown (seconds), is due again. */
    public boolean isRecomDialogDue(int lastShown) {
        return System.currentTimeMillis() / 1000L - lastShown >= recomDialogInterval;
    }

    public int getCooldownTime() {
        return cooldownTime;
    }
}
