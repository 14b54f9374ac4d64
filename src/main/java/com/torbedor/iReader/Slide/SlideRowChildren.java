package com.torbedor.iReader.Slide;

/** An entry of a side-menu row: a page or a plugin, with its url and version. */
public class SlideRowChildren {
    public String mName;
    public String mURL;
    public String mVersion;
}
