package com.torbedor.iReader.networkDiagnose.item;

/** The DNS server the phone uses, and how long finding it took (ms). */
public class DNSServerResult {

    private final String dnsServer;
    private final long time;

    public DNSServerResult(String dnsServer, long time) {
        this.dnsServer = dnsServer;
        this.time = time;
    }

    public String getDnsServer() {
        return dnsServer;
    }

    public long getTime() {
        return time;
    }
}
