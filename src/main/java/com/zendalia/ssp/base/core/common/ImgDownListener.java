package com.zendalia.ssp.base.core.common;

/**
 * Progress of one image download: 4 request started, 5 request done, 6 reading the bytes,
 * 7 bytes read.
 */
public interface ImgDownListener {
    void onImgDownProgress(int step);
}
