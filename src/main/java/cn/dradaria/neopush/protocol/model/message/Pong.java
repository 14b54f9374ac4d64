/*
 * Represents the server's reply to a ping; parser extracts no fields from it.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.protocol.model.ServerMessage;

import java.nio.ByteBuffer;

/**
 * PONG Message
 * 
 */
public class Pong extends ServerMessage {

    public Pong(ByteBuffer bb) {
        super(bb);
    }

    @Override
    public void parser() {
    }
}
