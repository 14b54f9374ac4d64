/*
 * Volley error for network failures, built empty, from a NetworkResponse or from a cause handed to
 * ErrorVolley.
 */
package com.torbedor.iReader.cache.base;

/**
 * 网络错误
 *
 */
public class ErrorNetwork extends ErrorVolley {

    public ErrorNetwork() {
    	
    }

    public ErrorNetwork(NetworkResponse response) {
        super(response);
    }

    public ErrorNetwork(Throwable cause) {
        super(cause);
    }
}
