/*
 * Volley error for server failures, built empty or from a NetworkResponse.
 */
package com.torbedor.iReader.cache.base;

/**
 * 服务端错误
 *
 */
public class ErrorServer extends ErrorVolley {
    public ErrorServer() {}

    public ErrorServer(NetworkResponse response) {
        super(response);
    }
}
