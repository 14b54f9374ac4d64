/*
 * Packs four small flag values into one byte and unpacks them again. Bit 7 holds Dup, bits 6–5
 * hold Qos, bit 1 holds cleanSession and bit 0 holds the last field, while bits 4–2 are ignored.
 */
package cn.dradaria.neopush.protocol.model;

public class Flag {	

	
	public static final int QOS_ONE_AT_MOST = 0;
	public static final int QOS_ONE_AT_LEAST = 1;
	public static final int QOS_ONE_ONLY = 2;
	public static final int QOS_OTHER = 3;  //nubia 特殊的QOS语意
	
	public int Dup;
	public int Qos;
	public int cleanSession;
	public int nubiaPublish;
	public Flag(int Dup,int Qos,int cleanSession,int nubiaPublish ){
		this.Dup = Dup;
		this.Qos = Qos;
		this.cleanSession = cleanSession;
		this.nubiaPublish = nubiaPublish;
	}
	
	/**
	 * The masks drop the sign extension of negative bytes. Example: 0xA1 gives Dup 1, Qos 1,
	 * cleanSession 0 and a last field of 1.
	 */
	public Flag(byte data){  //按照BIN的方式来解析.
		this.Dup = (data >> 7) & 0x01;
		this.Qos = (data >> 5) & 0x03;
		this.cleanSession = (data >> 1) & 0x01;
		this.nubiaPublish = data & 0x01;
	}
	
	/**
	 * Encodes the Flag it is passed, not this one. Fields must stay in range, Qos 0–3 and the
	 * others 0–1, or their bits spill into neighbouring flags; Qos 4, for instance, sets bit 7.
	 */
	public  byte enCode(Flag flag){
		byte data;
		data = (byte)(((flag.Dup & 0xFF) << 7) + ((flag.Qos & 0xFF) << 5) + ((flag.cleanSession & 0xFF) << 1) + (flag.nubiaPublish & 0xFF));
		return data;
	}
	

}
