package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.voice.entity.ChapterBean;
import java.util.List;

public class IDownloadingListener {

    public void onLoadIngListSuccess(List<ChapterBean> list) {
    }

    public void updateItem(int value, int value1, int value2) {
    }

    public void onLoadIngListFailed() {
    }
}
