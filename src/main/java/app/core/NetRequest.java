package app.core;

import java.util.HashMap;
import java.util.Map;

/** A request to send: url, method ("GET" or "POST"), headers and body. */
public class NetRequest {
    public String url;
    public String method = "GET";
    public Map<String, String> headers = new HashMap<String, String>();
    public byte[] body;
}
