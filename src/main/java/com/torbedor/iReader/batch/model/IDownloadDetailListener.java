package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.cartoon.CartoonChapter;
import java.util.List;

public class IDownloadDetailListener {

    public void onLoadDetailListFailed() {
    }

    public void onLoadDetailListSuccess(List<CartoonChapter> list, long time) {
    }
}
