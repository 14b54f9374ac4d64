package com.torbedor.iReader.cloud3.vo;

/**
 * Hears a tap on the status button of a cloud shelf row; T is what is reported (the row's view,
 * whose tag holds the item).
 */
public interface ICloudBookStatus<T> {
    void onEventChangeStatus(T view);
}
