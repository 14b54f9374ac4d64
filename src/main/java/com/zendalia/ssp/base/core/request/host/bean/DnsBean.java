package com.zendalia.ssp.base.core.request.host.bean;

import java.util.ArrayList;

/**
 * Public mutable holder for one host entry: host, ip and port, an ip list, and ttl. Its defaults
 * are empty strings, zeros and a null list.
 */
public class DnsBean {
    public String host = "";

    public String ip = "";

    public int port = 0;

    public ArrayList<String> ips;

    public long ttl = 0L;
}
