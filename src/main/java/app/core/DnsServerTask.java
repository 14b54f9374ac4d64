package app.core;

public class DnsServerTask {
}
