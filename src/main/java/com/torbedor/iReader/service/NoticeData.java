package com.torbedor.iReader.service;

import java.io.Serializable;

/**
 * A notice to show in the status bar.
 */
public class NoticeData implements Serializable {
    public String mTitle;
    public String mContent;
    /** The page the notice opens, empty for the app's start page. */
    public String mUrl;
}
