package app.core;

import com.torbedor.iReader.Slide.SlideRow;

import java.util.ArrayList;

/** A group of rows of the side menu. */
public class SlideGroup {
    public ArrayList<SlideRow> rows = new ArrayList<SlideRow>();
}
