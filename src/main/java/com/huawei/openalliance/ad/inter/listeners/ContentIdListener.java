package com.huawei.openalliance.ad.inter.listeners;

import java.util.List;

/**
 * 内容ID监听器
 *
 */
public interface ContentIdListener {
    /**
     * 发送内容ID
     *
     */
    void onContentIds(List<String> contentIds);
}
