/*
 * Base type for received messages. It keeps the whole buffer as mPayload and decodes the header
 * from its first 4 bytes with absolute reads. It then calls the subclass's parser.
 */
package cn.dradaria.neopush.protocol.model;

import java.nio.ByteBuffer;

 public abstract class ServerMessage {
	public MessageHeader mHeader;
	public ByteBuffer mPayload;

	
	public  ServerMessage(ByteBuffer bb){
		mPayload = bb;
		byte[] msgHead = new byte[4];
		for (int i = 0; i < 4; i++) {
			msgHead[i] = mPayload.get(i);
		}
		mHeader = new MessageHeader(msgHead);
		// parser runs inside this constructor, before subclass field initializers run, so an
		// initializer in a subclass would overwrite any value that parser set for that field.
		parser();
	}

	public abstract void parser();	

	public int getMessageLength()
	{    	
		return mHeader.getMsgLength();
	}

	public int getMessageType () {
		return mHeader.getMsgType();
	}
	
	

	

}
