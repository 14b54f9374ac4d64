package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * The server's answer for a chapter of a serialised book: what to do (action "download" or
 * "order"), where the chapter is, what it costs and what the fee page shows. mPreReadValue holds
 * the preview text, or "fee_preview_load_error".
 */
public class ReadOrder {
    public String action;
    public DownloadInfo downloadInfo;
    public ChargingInfo chargingInfo;
    public FeePreInfo mFeePreInfo;
    public String mPreReadValue;
}
