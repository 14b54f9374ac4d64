package com.torbedor.iReader.networkDiagnose.item;

/** The body a probe url answered, and how long it took (ms). */
public class HttpDiagnoseResult {

    private final String response;
    private final long time;

    public HttpDiagnoseResult(String response, long time) {
        this.response = response;
        this.time = time;
    }

    public String getResponse() {
        return response;
    }

    public long getTime() {
        return time;
    }
}
