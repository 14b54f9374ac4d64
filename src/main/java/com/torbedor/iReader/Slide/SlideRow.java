package com.torbedor.iReader.Slide;

import java.util.ArrayList;

/** A row of the side menu; a row of type "plugin" lists the plugins and their versions. */
public class SlideRow {
    public String mType;
    public ArrayList<SlideRowChildren> mArrayList = new ArrayList<SlideRowChildren>();

    public boolean isPlugin() {
        return "plugin".equalsIgnoreCase(mType);
    }
}
