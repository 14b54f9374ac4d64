// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.inter.data;

import com.huawei.openalliance.ad.beans.metadata.DelayInfo;
import com.huawei.openalliance.ad.beans.metadata.MetaData;
import com.huawei.openalliance.ad.beans.metadata.VideoInfo;
import java.util.List;

public class AdContentData {
    public String adId;
    public String source;
    public String title;
    public String adChoiceIcon;
    public String adChoiceUrl;
    public List<Integer> clickActionList;
    public String contentId;
    public int creativeType;
    public long endTime;
    public int interactionType;
    public long startTime;
    public String taskId;
    public String whyThisAd;
    public boolean autoDownloadApp;
    public String uniqueId;
    public MetaData metaData;
    public String rewardType;
    public int rewardAmount;
    public VideoInfo videoInfo;
    public String adExtra;
    public String extraInfo;
    public String adSource;
    public DelayInfo delayInfo;
    public String slotId;
    public String templateId;
    public String creativeId;

    public String A() {
        return adId;
    }

    public String B() {
        return source;
    }

    public String C() {
        return title;
    }

    public String K() {
        return adChoiceIcon;
    }

    public String J() {
        return adChoiceUrl;
    }

    public List<Integer> m() {
        return clickActionList;
    }

    public String S() {
        return contentId;
    }

    public int h() {
        return creativeType;
    }

    public long L() {
        return endTime;
    }

    public int f() {
        return interactionType;
    }

    public long a() {
        return startTime;
    }

    public String F() {
        return taskId;
    }

    public String H() {
        return whyThisAd;
    }

    public boolean s() {
        return autoDownloadApp;
    }

    public void Code(boolean autoDownload) {
        autoDownloadApp = autoDownload;
    }

    public void I(String id) {
        uniqueId = id;
    }

    public MetaData Z() {
        return metaData;
    }

    public String E() {
        return rewardType;
    }

    public int G() {
        return rewardAmount;
    }

    public VideoInfo p() {
        return videoInfo;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdExtra(String extra) {
        adExtra = extra;
    }

    public void setExtraInfo(String info) {
        extraInfo = info;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getAdContentId() {
        return contentId;
    }

    public DelayInfo getDelayInfo() {
        return delayInfo;
    }

    public String getContentId() {
        return contentId;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
