/*
 * Holds a map of string request parameters, and the setter stores the given map reference without
 * copying it.
 */
package app.core;

import java.util.Map;

public class RequestParams {

    public Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void mergeFrom(RequestParams config) {
    }

    public static RequestParams parseParams(String request) {

        return null;
    }

}
