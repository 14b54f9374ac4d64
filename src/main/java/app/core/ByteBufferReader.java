package app.core;

import java.nio.ByteBuffer;

public abstract class ByteBufferReader implements BaseFrame {

	public ByteBuffer buffer;

	public ByteBufferReader(ByteBuffer buffer) {
		super();
		this.buffer = buffer;
	}
	
	/**
	 * @return Always true.
	 */
	public boolean canRead() {
		return true;
	}
	
	public boolean readBoolean() {
		// Any positive byte is true. 0 and bytes 0x80 to 0xFF, which read as negative, are false.
		return buffer.get() > 0;
	}
	
	public byte readByte() {
		return buffer.get();
	}
	
	public byte[] readBytes() {
		// The length prefix is a signed 2-byte value, so a prefix above 32767 comes out negative
		// and the array allocation throws.
		int n = buffer.getShort();
		byte[] buf = new byte[n];
		buffer.get(buf);
		return buf;
	}
	
	/**
	 * Read a 4 byte signed integer.
	 */
	public int readInt() {
		return buffer.getInt();
	}
	
	/**
	 * Read a 8 byte signed integer.
	 */
	public long readLong() {
		return buffer.getLong();
	}
	
	/**
	 * Read a 2 byte signed integer.
	 */
	public short readShort() {
		return buffer.getShort();
	}
	
	/**
	 * Reads a string whose length is given by a preceding unsigned
	 * 2 byte value.
	 * @return The string value read from the buffer.
	 */
	public String readString() {
		int len = readUnsignedShort();
		byte[] buf = new byte[len];
		// ByteBuffer.get throws BufferUnderflowException when fewer than len bytes remain.
		buffer.get(buf);
		return new String(buf, Charsets.DEFAULT_CHARSET);
	}
	
	/**
	 * Reads a unsigned byte (0 to 255) from the buffer.
	 * @return An integer (0 to 255) read from the buffer. 
	 */
	public short readUnsignedByte() {
		// The mask turns byte 0xFF into 255 instead of -1.
		return (short) (buffer.get() & 0xFF);
	}
	
	/**
	 * Reads a 4 byte unsigned integer.
	 */
	public long readUnsignedInt() {
		return buffer.getInt() & 0xFFFFFFFFL;
	}
	
	/**
	 * Reads a 2 byte unsigned integer.
	 */
	public int readUnsignedShort() {
		return buffer.getShort() & 0xFFFF;
	}
	
	public long readVarLong() {
		return VarInt.read(buffer);
	}
	
	/**
	 * Parses the data.
	 */
	public abstract void parse();
}
