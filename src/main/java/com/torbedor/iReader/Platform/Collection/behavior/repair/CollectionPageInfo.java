package com.torbedor.iReader.Platform.Collection.behavior.repair;

/**
 * The page an event happens on and the page the user came from.
 */
public class CollectionPageInfo {
    public String page;
    public String pageType;
    public String pageKey;
    public String fromPage;
    public String fromPageType;
    public String fromPageKey;
}
