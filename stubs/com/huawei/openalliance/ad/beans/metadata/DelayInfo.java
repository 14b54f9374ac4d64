// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.beans.metadata;

public class DelayInfo {
    private long costTime;
    private String adSource;
    private java.util.List<String> contentIds;
    private long loadTime;
    private java.util.List<String> priorities;
    private long requestTime;

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public java.util.List<String> getContentIds() {
        return contentIds;
    }

    public void setContentIds(java.util.List<String> contentIds) {
        this.contentIds = contentIds;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public java.util.List<String> getPriorities() {
        return priorities;
    }

    public void setPriorities(java.util.List<String> priorities) {
        this.priorities = priorities;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

}
