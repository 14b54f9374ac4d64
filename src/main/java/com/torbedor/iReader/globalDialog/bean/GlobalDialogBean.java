package com.torbedor.iReader.globalDialog.bean;

/**
 * An operation pop-up or float window from the server: which pages it shows on (pageLocation, a
 * comma-separated list of location parts), when (startTime to endTime, seconds), on which network
 * (internetType), its picture and where a tap leads.
 */
public class GlobalDialogBean {
    public int id;
    public String actId;
    public String title;
    public String picUrl;
    public String jumpUrl;
    public String pageLocation = "";
    public long startTime;
    public long endTime;
    public int internetType;
    /** 1: shown once a day; otherwise shown until another dialog replaces it. */
    public int showType;
    public String miaozhenExposeUrl;
}
