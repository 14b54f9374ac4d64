/*
 * Converts a service's string response into the type the caller asks for.
 */
package com.huawei.openalliance.ad.ipc;

import com.huawei.hms.ads.AdLogger;
import com.huawei.openalliance.ad.utils.JsonSerializer;

import java.util.Locale;

public abstract class RemoteCallUtil {

    /**
     * 日志标记
     */
    public static final String TAG = "RemoteCallUtil";

    /**
     * 将Service返回的String解析为指定类型
     */
    public static <T> T parseResponse(String response, Class<T> returnType) {
        // Null or String.class returns the response unchanged. An object type such as
        // Integer.class is parsed as JSON. A primitive such as int.class is logged and rejected.
        if (returnType != null && returnType != String.class) {
            if (!returnType.isPrimitive()) {
                return JsonSerializer.fromJson(response, returnType, new Class[0]);
            }
            String format = String.format(Locale.ENGLISH, "Response type: %s not supported!", new Object[]{returnType});
            AdLogger.e("RemoteCallUtil", format);
            throw new IllegalArgumentException(format);
        }
        return (T) response;
    }
}
