package com.torbedor.iReader.Platform.Share;

public interface OnShareSuccessListener {
    void onShareSuccesss();
}
