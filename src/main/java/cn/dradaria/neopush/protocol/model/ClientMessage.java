/*
 * Base type for outgoing messages. Each subclass fills mHeader and mPayload and implements two
 * steps: getByteLength, which returns nothing and so must keep any size it works out in the object
 * itself, and writeBuffer, which writes the message to a stream.
 */
package cn.dradaria.neopush.protocol.model;

import cn.dradaria.neopush.protocol.ByteBufferOutputStream;
import cn.dradaria.neopush.protocol.NeoPushException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class ClientMessage {
	public MessageHeader mHeader;
	public byte[] mPayload;

	public abstract void getByteLength() throws UnsupportedEncodingException, NeoPushException;
	public abstract void writeBuffer(ByteBufferOutputStream byteBufferOutputStream) throws IOException, NeoPushException;

	
	public MessageHeader getMessageHeader() {
		return this.mHeader;
	}

}
