package cn.dradaria.analytic.interfaces;

/**
 * app info transfer to traffic control listener
 * 
 */
public interface IAppInfoTransferListener {

    /**
     * send app info to traffic control success
     */
    void onSendSuccess();

    /**
     * send app info to traffic failed
     */
    void onException(int statusCode);
}
