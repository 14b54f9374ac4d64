package cn.dradaria.neopush.protocol.http;

public class RequestParam {
    public String key;
    public String value;

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
