/*
 * Holds a process-wide map from host names to lists of IP strings. requestHosts starts a
 * RequestIpProcessor, which then calls parseMapping. The processor either reuses the cached
 * mapping string or fetches a new one. getHostIps only reads the map, so it returns null for a
 * host until parseMapping has stored an entry for it. The singleton and the synchronized map are
 * the state shared between the processor's callbacks and any reader.
 */
package com.zendalia.ssp.base.core.request.host;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取IP地址管理类
 */
public class RequestIpManager {

    /** key. */
    static final String KEY_HOST = "host_key";

    /** 缓存间隔时间. */
    static final String KEY_INTERVAL = "host_interval";

    /** 上次请求时间. */
    static final String KEY_LAST_REQUEST = "host_last_request";

    /** 一天的毫秒数. */
    static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    /** 单例. */
    private static RequestIpManager instance;

    /** Host 与 IP 列表的映射. */
    private Map<String, ArrayList<String>> hostMapping = Collections
            .synchronizedMap(new HashMap<String, ArrayList<String>>());

    /** 禁止外部访问. */
    private RequestIpManager() {
        // Forbid the outside to create it
    }

    /**
     * 获取单例类
     * 
     * @return 返回单例对象
     */
    public static synchronized RequestIpManager getInstance() {
        // The instance is created lazily on first use, and the method being synchronized keeps two
        // threads from each creating one.
        if (instance == null) {
            instance = new RequestIpManager();
        }
        return instance;
    }

    /**
     * 请求 Host 映射（间隔时间内使用缓存）
     */
    public void requestHosts() {
        RequestIpProcessor processor = new RequestIpProcessor();
        processor.startProcess();
    }

    /**
     * 缓存已映射的Host列表
     * 
     * @param requestResult
     *            映射数据的 JSON 字符串
     */
    void parseMapping(String requestResult) {

        // A null or empty string, as when no mapping has ever been cached, leaves the map
        // unchanged.
        if (TextUtils.isEmpty(requestResult)) {
            return;
        }

        try {

            JSONObject jsnObj = new JSONObject(requestResult);
            Iterator<String> keys = jsnObj.keys();

            while (keys.hasNext()) {
                ArrayList<String> hostList = new ArrayList<String>();
                String key = keys.next();
                // Each value must be a JSON array, or getJSONArray throws. The catch then stops
                // the loop, but keys already stored stay in the map.
                JSONArray valueJson = jsnObj.getJSONArray(key);
                for (int i = 0; i < valueJson.length(); i++) {
                    hostList.add(valueJson.getString(i));
                }
                hostMapping.put(key, hostList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据 Host 获取 IP
     * 
     * @param host
     *            Host 地址
     * @return IP 列表，没有映射时为 null
     */
    public ArrayList<String> getHostIps(String host) {
        return hostMapping.get(host);
    }

}
