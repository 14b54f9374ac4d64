package com.torbedor.iReader.app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The app's server in tests: a loopback HTTP server at the port of the app's address setting,
 * which URL reads once per process.
 */
public final class AppServer {

    private AppServer() {
    }

    public static HttpServer create() throws IOException {
        int port = Integer.parseInt(URL.URL_BASE_PHP.substring(URL.URL_BASE_PHP.lastIndexOf(':') + 1));
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /** Answers 200 with the text. */
    public static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
