/*
 * Encodes a string as a 2-byte big-endian UTF-8 byte length followed by its bytes, and decodes
 * that form again. MSB and LSB hold the two length bytes.
 */
package cn.dradaria.neopush.protocol.model;

import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.protocol.utils.ByteUtils;

import java.io.UnsupportedEncodingException;

public class VariableData {
	public int MSB = 0;
	public int LSB = 0;
	public String data;

	public VariableData(String data){
		this.data = data;
		byte[] tmp = null;
		if(data != null){
			try {
				tmp = data.getBytes("UTF-8");
				// Only 16 bits of the length are kept, so strings longer than 65535 bytes get a
				// wrong prefix.
				LSB = tmp.length & 0xFF;
				MSB = (tmp.length >> 8) & 0xFF;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			LSB = 0;
			MSB = 0;
		}	
	}

	public String getData() {
		return data;
	}

	public int getLSB() {
		return LSB;
	}

	public int getMSB() {
		return MSB;
	}

	public byte[] getPayload() throws UnsupportedEncodingException {
		int length = 0;
		byte[] tmp = null;
		if(data != null){
			tmp = data.getBytes("UTF-8");		
			length = tmp.length + 2;
		}else{
			length =  2;
		}
		// Example: "abc" becomes 00 03 61 62 63, and null becomes just 00 00.
		byte[] varDataBytes = new byte[length];
		varDataBytes[0] = (byte)(MSB & 0xFF);
		varDataBytes[1] = (byte)(LSB & 0xFF);
		for(int i = 2; i < length; i++){
			varDataBytes[i] = tmp[i - 2];
		}
		return varDataBytes;
	}

	public VariableData(byte[] payloadBytes) {
		// The bytes are read as signed values, so a length byte of 128 or more gives a negative
		// MSB or LSB.
		this.MSB = (int) payloadBytes[0];
		this.LSB = (int)payloadBytes[1];
		// A zero length means null, so an empty string written by getPayload reads back as null,
		// not "". The string is taken from the bytes after the prefix, whatever length the prefix
		// states.
		if(MSB == LSB && MSB == 0){
			data = null;
		}else{
			data = ByteUtils
					.Bytes2String(ByteUtils
							.trimBytes(payloadBytes, 2, payloadBytes.length - 1));
			NeoLog.e("pushdev", "variable data parser = "+data);
		}

	}



}
