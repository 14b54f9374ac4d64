package cn.dradaria.componentsdk.pay;

public interface ResponseListener {
    void onResponse(int requestId, int responseCode, byte[] body);
}
