/*
 * Defines message type codes and the 4-byte frame header. Byte 0 holds the type shifted left by 2,
 * plus a discard bit (bit 1) and a parity bit (bit 0). Bytes 1–3 hold a big-endian payload length
 * that excludes the 4 header bytes. Outgoing headers are built from a type and a total length and
 * serialized by getHeadBytes. Incoming headers are decoded from 4 raw bytes, and that path does
 * not read or check the parity bit.
 */
package cn.dradaria.neopush.protocol.model;

import cn.dradaria.neopush.protocol.NeoPushException;

public class MessageHeader {
	public static final int DISCONNECT = 0; /*   NULL,"Disconnect" */
	public static final int CONNECT = 1; /*   NULL,"Connect" */
	public static final int CONNACK = 2; /*   NULL,"Connack" */
	public static final int PINGREQ = 3; /*   NULL,"Pingreq" */
	public static final int PINGRESP = 4; /*   NULL,"Pingresp" */
	public static final int SETDEVICE = 5; /*  can be direct,"Setdevice" */
	public static final int SETDEVICEACK = 6; /*   direct,"Setdevice" */

	public static final int PUBLISH = 7; /*   NULL,"Publish" */
	public static final int PUBACK = 8; /*   NULL,"Puback" */
	public static final int PUBREC = 9; /*   NULL,"Pubrec" */
	public static final int PUBREL = 10; /*   NULL,"Pubrel" */
	public static final int PUBCOMP = 11; /*   NULL,"Pubcomp" */                  

	public static final int GETSUBSCRIBE = 12; /*  can be direct,"Getsubscribe" */
	public static final int GETSUBACK = 13; /*   direct,"Getsubscribe" */
	public static final int SUBSCRIBE = 14; /*  can be direct,"Subscribe" */
	public static final int SUBACK = 15; /*   direct,"Subscribe" */
	public static final int UNSUBSCRIBE = 16; /*   NULL,"Unsubscribe" */
	public static final int UNSUBACK = 17;
	public static final int SETALIAS = 18;
	public static final int SETALIASACK = 19;
	public static final int REGISTER = 20;
	public static final int REGACK = 21;
	public static final int UNREGISTER = 22;
	public static final int UNREGACK = 23;
	public static final int ACTIVE = 24;
	public static final int ACTIVEACK = 25;
	public static final int CLICK = 26;
	public static final int CLICKACK = 27;
	public static final int SHOW = 28;
	public static final int SHOWACK = 29;
	public static final int DOWN = 30;
	public static final int DOWNACK = 31;
	public static final int DELETE = 32;
	public static final int DELETEACK = 33;
	
	public int msgType; // 5bit
	public boolean parityCheck;

	public boolean isDiscard = false; // 1bit
	public int msgLength; // 3Byte

	/**
	 * The length -1 is stored as -5, so getHeadBytes throws until setMsgLength sets a real length.
	 */
	public MessageHeader(int msgType) // 用于发送包
	{
		this(msgType, -1);
	}


	// 求得校验位
	private boolean parityCheckout(int num) {
		boolean result = false;
		if (num % 2 == 0) {
			result = false;
		} else {
			result = true;
		}
		return result;

	}

	/**
	 * Parity is set when the count of 1-bits in (type<<24)+length is odd. Example: PINGREQ built
	 * with total length 4 stores length 0; 0x03000000 has two 1-bits, so parity is off and byte 0
	 * is 12 (0x0C). Lengths above 16777215 do not fit in the 3 length bytes, and their high bits
	 * are lost.
	 */
	public byte[] getHeadBytes() throws NeoPushException {
		if (msgLength < 0 || msgType < 0) {
			throw new NeoPushException("message init error");
		}
		byte[] headBytes = new byte[4];
		// 校验位
		parityCheck = parityCheckout(bitCount((msgType << 24) + msgLength));
		headBytes[0] = (byte) ((msgType << 2) + (isDiscard ? 2 : 0) + (parityCheck ? 1 : 0));
		headBytes[1] = (byte) ((msgLength >> 16) & 255);
		headBytes[2] = (byte) ((msgLength >> 8) & 255);
		headBytes[3] = (byte) (msgLength & 255);
		return headBytes;
	}

	public int getMsgLength() {
		return msgLength;
	}

	public int getMsgType() {
		return msgType;
	}

	public boolean isDiscard() {
		return isDiscard;
	}

	public void setIsDiscard(boolean isDiscard) {
		this.isDiscard = isDiscard;
	}

	/**
	 * The argument is the total frame size, so 4 is subtracted for the header. The two-argument
	 * constructors apply the same rule.
	 */
	public void setMsgLength(int msgLength) {
		this.msgLength = msgLength - 4;
	}

	public MessageHeader(int msgType, int msgLength) {
		this(msgType, msgLength, false);
	}

	public MessageHeader(int msgType, int msgLength, boolean isDiscard) {
		this.msgType = msgType;
		this.msgLength = msgLength - 4;
		this.isDiscard = isDiscard;
	}

	/**
	 * Reads the bytes as unsigned values, so the type ranges over 0–63 and the length over
	 * 0–16777215. parityCheck stays false here whatever bit 0 holds.
	 */
	public MessageHeader(byte[] header) // 用于显示
	{
		// 头部字节按无符号数解析
		this.msgLength = ((header[1] & 0xFF) << 16) + ((header[2] & 0xFF) << 8) + (header[3] & 0xFF);
		this.msgType = ((header[0] & 0xFF) >> 2) & 0xFF;
		this.isDiscard = ((header[0] >> 1) & 1) > 0;
	}

	/**
	 * Each step clears the lowest 1-bit, so the loop runs once per set bit. A negative input skips
	 * the loop and gives 0.
	 */
	private int bitCount(int i) {
		int count = 0;
		while (i > 0) {
			i = i & (i - 1);
			count++;
		}
		return count;
	}

}
