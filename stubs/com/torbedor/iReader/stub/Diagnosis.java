package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the files the network diagnosis (NetworkDiagnosePresenter) fetches from the app's
 * server: the interface probe and a book file, each answering "ok" as the check expects of a
 * reachable server.
 */
final class Diagnosis {

    void register(HttpServer server) {
        server.createContext("/network.html", exchange -> AppServer.answer(exchange, 200, "text/html", "ok\n"));
        server.createContext("/group1/M00/", exchange -> AppServer.answer(exchange, 200, "text/plain", "ok\n"));
    }
}
