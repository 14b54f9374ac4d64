package com.torbedor.iReader.cloud3.vo;

import android.view.View;

/**
 * A tap on the action button of a cloud row; the button's tag is the row's item.
 */
public interface ICloudBookStatus {
    void onEventChangeStatus(View view);
}
