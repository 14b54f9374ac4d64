package com.torbedor.iReader.Platform.Share;

/**
 * Told how a share went: status 0 success, other values a failure described by msg.
 */
public interface IShareStatus {
    void onShareStatus(MessageReq req, int status, String msg);
}
