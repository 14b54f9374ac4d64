package com.torbedor.iReader.read.Search;

/** A match of a text search: the text around it and where it starts and ends. */
public class SearchItem {
    public String mSearchSummary;
    public String mSearchPositionS;
    public String mSearchPositionE;
}
