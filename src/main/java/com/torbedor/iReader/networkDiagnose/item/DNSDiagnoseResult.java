package com.torbedor.iReader.networkDiagnose.item;

/** The address a host resolved to, and how long the lookup took (ms). */
public class DNSDiagnoseResult {

    private final String address;
    private final long time;

    public DNSDiagnoseResult(String address, long time) {
        this.address = address;
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public long getTime() {
        return time;
    }
}
