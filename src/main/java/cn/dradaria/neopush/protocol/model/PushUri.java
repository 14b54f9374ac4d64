package cn.dradaria.neopush.protocol.model;

public class PushUri {
    private String host = "";
    private int port = 0;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
