package com.torbedor.iReader.Platform.Share;

/**
 * Where a share goes.
 */
public enum ShareEnum {
    WEIXIN, WEIXIN_FRIEND, QQ, QQ_ZONE, WEIBO, NOTE, OTHER
}
