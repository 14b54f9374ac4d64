package app.core;

/**
 * The network a request runs on. This one uses the platform's HttpURLConnection; a module can
 * hand its own to the requests it builds.
 */
public class NetworkHandler {

    public java.net.HttpURLConnection open(String url) throws java.io.IOException {
        return (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
    }
}
