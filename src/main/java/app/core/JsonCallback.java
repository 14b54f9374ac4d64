/*
 * Callback that receives a parsed JSONObject result through onResult.
 */
package app.core;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject jsonObject);
}
