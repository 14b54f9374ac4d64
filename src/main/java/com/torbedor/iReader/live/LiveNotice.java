package com.torbedor.iReader.live;

/** A live broadcast announced on the tab bar: its title, cover and the room it opens. */
public class LiveNotice {
    public String title;
    public String cover;
    public String url;
}
