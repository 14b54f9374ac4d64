package com.torbedor.iReader.voice.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The fee answer for an audio chapter. mStatus 3 means it must be bought first (mOrderInfo says
 * where); otherwise mDownloadInfo says how to play it. A preview may be offered meanwhile.
 */
public class ClubFeeBean
{
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "downloadInfo")
    public DownloadInfo mDownloadInfo;
    @JSONField(name = "orderInfo")
    public OrderInfo mOrderInfo;
    /** "Y" when a preview is offered. */
    public String isPreview;
    public String preAudioUrl;
    public int audioDuration;
    public int preAudioDuration;

    public static class DownloadInfo
    {
        @JSONField(name = "url")
        public String mDownloadUrl;
        @JSONField(name = "token")
        public String mToken;
        @JSONField(name = "type")
        public String mType;
        @JSONField(name = "highQuality")
        public int isHighQuality;
        @JSONField(name = "vipCode")
        public String mVipCode;
        @JSONField(name = "drmStatus")
        public int mDrmStatus;
    }

    public static class OrderInfo
    {
        @JSONField(name = "url")
        public String mUrl;
    }
}
