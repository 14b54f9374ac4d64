package app.core;

import com.torbedor.iReader.cloud3.vo.CloudBook;

import java.util.ArrayList;

/**
 * Result of loading one page (index) of the cloud shelf; list is null when the page is empty.
 */
public interface CloudListListener {
    void onListLoaded(int index, ArrayList<CloudBook> list, int total, int pageCount);

    void onError(String msg);
}
