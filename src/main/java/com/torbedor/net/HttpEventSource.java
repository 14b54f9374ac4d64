package com.torbedor.net;

/**
 * The channel an HTTP event comes from, as its listeners see it.
 */
public class HttpEventSource extends app.core.HttpEventSource {

    public final HttpChannel channel;

    public HttpEventSource(HttpChannel channel) {
        this.channel = channel;
    }
}
