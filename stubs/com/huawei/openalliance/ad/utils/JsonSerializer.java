// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.utils;

import com.alibaba.fastjson.JSON;

public class JsonSerializer {
    public static String toJson(Object obj) {
        return obj == null ? null : JSON.toJSONString(obj);
    }

    public static <T> T fromJson(String json, Class<T> type, Class... elementTypes) {
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
