package com.huawei.hms.ads;

/**
 * Ad record.
 */
public interface AdRecord {

    /**
     * Get ad content id.
     * @return content id
     */
    String getContentId();

    /**
     * Get ad listener.
     * @return ad listener.
     */
    AdListener getListener();

    /**
     * Set the retrieve time of the ad.
     * @param timestamp timestamp
     */
    void setTimestamp(long timestamp);

    /**
     * Set ad listener.
     * @param listener ad listener
     */
    void setListener(AdListener listener);

    /**
     * Set ad request.
     * @param request ad request.
     */
    void setRequest(d request);

    /**
     * Set content id.
     * @param contentId content id
     */
    void setContentId(String contentId);

    /**
     * get ad request.
     * @return ad request.
     */
    d getRequest();
}
