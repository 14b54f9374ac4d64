package cn.dradaria.oauthsdk.api;

/**
 * The OAuth SDK's name for the account SDK's result listener.
 */
public interface NetResponseListener<T> extends cn.dradaria.accountsdk.http.NetResponseListener<T> {
}
