package com.torbedor.iReader.read.Search;

/** A text search in the open book: start, page through the matches, and end. */
public interface ISearcher {
    void searchFromCurrentPosition(String keywords, boolean forward);

    void searchMore(String keywords, boolean forward);

    boolean gotoNextPage();

    boolean gotoPrevPage();

    boolean isSearching();

    int getSearchFlag();

    SearchResultData getSearchResultData();

    void setSelectPosition(int position);

    void setListener(Searcher.OnSearchListener listener);

    void reset();

    void exit();
}
