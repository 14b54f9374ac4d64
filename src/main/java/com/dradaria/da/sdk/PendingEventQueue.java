/*
 * Holds two parallel collections where keys at index i pairs with payloads at index i.
 */
package com.dradaria.da.sdk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 待处理的事件队列
 */
public class PendingEventQueue {
    public ArrayList<String> keys;
    public JSONArray payloads;

    public PendingEventQueue() {
    }

    public PendingEventQueue(ArrayList<String> keys, JSONArray payloads) {
        this.keys = keys;
        this.payloads = payloads;
    }

    /**
     * Requires both fields to be set. Example: keys [a, b, a], remove("a") gives keys [b, a] and
     * drops payload 0.
     */
    public void remove(String key) {
        //  find the first match
        int index = -1;
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).equals(key)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            keys.remove(index);
            // 重建 payloads，跳过被删除的位置
            ArrayList<Object> temp = new ArrayList<>();
            try {
                for (int i = 0; i < payloads.length(); i++) {
                    if (index != i) {
                        temp.add(payloads.get(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The array is rebuilt from the kept elements, so the pairing by index stays aligned
            // with keys.
            payloads = new JSONArray(temp);
        }
    }
}
