package com.pellalix.tools.jsoner;

import org.json.JSONObject;

/**
 * A model that reads itself from and writes itself to JSON.
 */
public interface Jsoner {
    void fromJson(JSONObject jsonObject);

    JSONObject toJson();
}
