/*
 * Holds one chapter record (book id, chapter index, time, entity flag) and turns its entity text,
 * a JSON array string, into a list of names.
 */
package com.torbedor.iReader.knowledge.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class KnowledgeDbBean implements Serializable
{
    /**
     * 阅读中章数据
     */
    public int bookId;
    public int chapterIndex;
    public String entity;
    public String time;
    public int enableEntity = 1; // 章节是否支持图谱

    /**
     * Returns null, not an empty list, when entity is empty, is not valid JSON or is an empty
     * array; otherwise it returns the non-empty strings in order, e.g. ["a","","b"] gives [a, b]
     * and ["",""] gives an empty list.
     */
    public List<String> getEntityList() {
        List<String> entityNames = null;
        if (!TextUtils.isEmpty(entity)) {
            try {
                JSONArray jsonArray = new JSONArray(entity);
                if (jsonArray.length() > 0) {
                    entityNames = new ArrayList<>();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        String name = jsonArray.optString(i);
                        if (!TextUtils.isEmpty(name)) {
                            entityNames.add(name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entityNames;
    }
}
