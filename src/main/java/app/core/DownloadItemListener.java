package app.core;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * Taps on a row of the downloading list.
 */
public interface DownloadItemListener {
    void onItemClick(DownloadData item);
}
