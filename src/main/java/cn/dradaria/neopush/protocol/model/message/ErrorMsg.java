package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.protocol.model.ClientMessage;

/**
 * Error Message
 * 
 * error code and the client message it belongs to
 * 
 */
public class ErrorMsg {

    /**
     * Paired with the ClientMessage it refers to, which stays null until setClientMessage is
     * called.
     */
    public int ErrorCode;

    public ClientMessage getClientMessage() {
        return clientMessage;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setClientMessage(ClientMessage msg) {
        clientMessage = msg;
    }

    public ErrorMsg(int ErrorCode) {
        this.ErrorCode = ErrorCode;

    }

    public ClientMessage clientMessage;
}
