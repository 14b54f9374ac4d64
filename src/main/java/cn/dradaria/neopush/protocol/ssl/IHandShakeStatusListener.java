package cn.dradaria.neopush.protocol.ssl;

import javax.net.ssl.SSLEngineResult;

/**
 * Reports the respective handshake status during the connection.
 */
public interface IHandShakeStatusListener {

    /**
     * Receives each SSLEngineResult handshake status, such as NEED_WRAP or FINISHED, while
     * connecting.
     */
    void onHandShakeStatus(SSLEngineResult.HandshakeStatus handShakeStatus);
}
