/*
 * Holds the publish exchange as nested types. Two are server messages that parser() decodes from a
 * received ByteBuffer by absolute index, with the body starting at byte 4. Two are client messages
 * that fix their header type code and body length in the constructor, so getByteLength is empty.
 * Their writeBuffer clears the stream, writes the header bytes and then the body fields in wire
 * order, and flips it.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.protocol.ByteBufferOutputStream;
import cn.dradaria.neopush.protocol.NeoPushException;
import cn.dradaria.neopush.protocol.model.ClientMessage;
import cn.dradaria.neopush.protocol.model.Flag;
import cn.dradaria.neopush.protocol.model.MessageHeader;
import cn.dradaria.neopush.protocol.model.ServerMessage;
import cn.dradaria.neopush.protocol.model.VariableData;
import cn.dradaria.neopush.protocol.utils.ByteUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PublishMsg {
	
	public static class Publish extends ServerMessage {
		/**
		 * Read from byte 4, then replaced after parsing by the number of messages fully decoded,
		 * so it can be lower than the count the server sent.
		 */
		public int messageNum;

		public ArrayList<MessageContent> msgs;

		public int getMessageNum() {
			return messageNum;
		}

		public ArrayList<MessageContent> getMsgs() {
			return msgs;
		}

		/**
		 * Each flag is a separate bit, 0x01 through 0x10, so several can be combined with OR in
		 * one notifyType value.
		 */
		public static final int NOTIFY_TYPE_BRIGHT_SCREEN = 0x08; // 亮屏
		public static final int NOTIFY_TYPE_FLOAT = 0x10; // 悬浮
		public static final int NOTIFY_TYPE_LIGHT = 0x01;
		public static final int NOTIFY_TYPE_SOUND = 0x02;
		public static final int NOTIFY_TYPE_VIBRATE = 0x04;
		// 通知类型，如启动app
		public static final int PASS_THROUGH_MESSAGE = 1;
		public static final int DEFAULT_NOTIFICATION_MESSAGE = 2;
		public static final int NOTIFICATION_WEB_MESSAGE = 3;
		public static final int NOTIFICATION_DOWNLOAD_MESSAGE = 4;
		public static final int NOTIFICATION_LAUNCH_APP = 5;
		public static final int NOTIFICATION_LAUNCH_ACTIVITY = 6;
		public static final int NOTIFICATION_BREATH_ICON = 7;

		public Publish(ByteBuffer payload) {
			super(payload);
		}

		/**
		 * True when bytes [off, off + len) end within the payload's limit. Each read in parser()
		 * is covered by one of these checks made before it.
		 */
		private boolean hasBytes(int off, int len) {
			return off >= 0 && len >= 0 && off + len <= mPayload.limit();
		}

		/**
		 * Walks the payload with a running offset from byte 5 and builds one MessageContent per
		 * pass. Each check also covers the fixed fields and the next length prefix after a string,
		 * so no read outruns the limit before the next check. When a check fails, the loop stops,
		 * the half-built entry is dropped, and only complete entries reach msgs.
		 */
		@Override
		public void parser() {
			// A payload shorter than 5 bytes yields zero messages instead of throwing. The count
			// is unsigned, 0 to 255.
			messageNum = hasBytes(4, 1) ? (mPayload.get(4) & 0xFF) : 0;

			msgs = new ArrayList<MessageContent>(messageNum);

			int off = 5;

			for (int i = 0; i < messageNum; ++i) {
				// 11 bytes: the flag, the 8-byte messageId and the package name's 2-byte length.
				if (!hasBytes(off, 1 + 8 + 2)) {
					break;
				}
				MessageContent content = new MessageContent();

				content.flag = new Flag(mPayload.get(off++));

				content.messageId = mPayload.getLong(off);
				off += 8;

				// Big-endian 16-bit length. The mask clears the sign bits that widening a byte
				// adds, so bytes 0xFF 0xFF give 0xFF00 + 0xFF = 65535, and 0x01 0x2C give 300.
				int size = mPayload.get(off++);
				size <<= 8;
				size &= 0xFF00;
				size = size + (mPayload.get(off++) & 0x00FF);

				// Covers the name bytes, the type byte and the title's length prefix.
				if (!hasBytes(off, size + 1 + 2)) {
					break;
				}
				// The slice starts 2 bytes back, so it holds the length prefix as well as the name
				// bytes.
				content.packageName = new VariableData(ByteUtils.trimBytes(
						mPayload, off - 2, off + size - 1)).getData();

				off += size;

				content.type = mPayload.get(off++) & 0x0000000000FF;

				size = mPayload.get(off++);
				size <<= 8;
				size &= 0xFF00;
				size = size + (mPayload.get(off++) & 0x00FF);

				if (!hasBytes(off, size + 2)) {
					break;
				}
				content.title = new VariableData(ByteUtils.trimBytes(mPayload,
						off - 2, off + size - 1)).getData();

				off += size;

				size = mPayload.get(off++);
				size <<= 8;
				size &= 0xFF00;
				size = size + (mPayload.get(off++) & 0x00FF);

				if (!hasBytes(off, size + 2)) {
					break;
				}
				content.description = new VariableData(ByteUtils.trimBytes(
						mPayload, off - 2, off + size - 1)).getData();

				off += size;

				size = mPayload.get(off++);
				size <<= 8;
				size &= 0xFF00;
				size = size + (mPayload.get(off++) & 0x00FF);

				// Content bytes, three single bytes, three 8-byte longs and the extra field's
				// prefix: size + 29.
				if (!hasBytes(off, size + 3 + 8 + 8 + 8 + 2)) {
					break;
				}
				content.content = new VariableData(ByteUtils.trimBytes(mPayload,
						off - 2, off + size - 1)).getData();

				off += size;

				content.notifyId = mPayload.get(off++);
				content.notifyType = mPayload.get(off++);
				content.trigger = mPayload.get(off++);

				content.showtime = mPayload.getLong(off);
				off += 8;
				content.overDatetime = mPayload.getLong(off);
				off += 8;
				
				content.randomTime = mPayload.getLong(off);
				off += 8;

				size = mPayload.get(off++);
				size <<= 8;
				size &= 0xFF00;
				size = size + (mPayload.get(off++) & 0x00FF);

				// Last field, so only its own bytes are checked.
				if (!hasBytes(off, size)) {
					break;
				}
				content.extra = new VariableData(ByteUtils.trimBytes(mPayload,
						off - 2, off + size - 1)).getData();
				off += size;

				msgs.add(content);
			}
			messageNum = msgs.size();
		}

		@Override
		public String toString() {
			return "Publish{" + "messageNum=" + messageNum;
		}
	}

	/**
	 * Acknowledges publish messages by id. The body is returnCode, messageNum and the first
	 * messageNum ids. packagesnames is kept for its getter and is not written.
	 */
	public static class PubAck extends ClientMessage {
		public int returnCode;
		public int messageNum;
		public long[] messageIds;
		public String[] packagesnames;

		public PubAck(int returnCode, int messageNum, long[] messageIds,
				String[] packagesnames) {
			this.returnCode = returnCode;
			this.messageNum = messageNum;
			this.messageIds = messageIds;
			this.packagesnames = packagesnames;
			mHeader = new MessageHeader(8, 4 + 1 + 1
					+ messageNum * (4 + 4));
		}

		public int getMessageNum() {
			return messageNum;
		}

		public long[] getMessageids() {
			return messageIds;
		}

		public String[] getPackagesnames() {
			return packagesnames;
		}

		public int getReturncode() {
			return returnCode;
		}

		@Override
		public void getByteLength() throws UnsupportedEncodingException,
				NeoPushException {
		}

		@Override
		public void writeBuffer(ByteBufferOutputStream buf) throws IOException,
				NeoPushException {
			buf.clear();
			buf.write(mHeader.getHeadBytes());
			buf.write(returnCode);
			buf.write(messageNum);
			// messageIds needs at least messageNum entries, or this indexing throws.
			for (int i = 0; i < messageNum; i++) {
				buf.write(messageIds[i]);
			}
			buf.flip();
		}
	}

	/**
	 * Header type 9 with a fixed body of 1 + 8 bytes after the 4 header bytes. packageName is kept
	 * for the getter and is not written.
	 */
	public static class PubRec extends ClientMessage {
		public int returnCode;
		public long messageId;
		public String packageName;

		public PubRec(int returnCode, long messageId, String packageName) {
			this.returnCode = returnCode;
			this.messageId = messageId;
			this.packageName = packageName;
			mHeader = new MessageHeader(9, 4 + 1 + 8);
		}

		public long getMessageId() {
			return messageId;
		}

		public String getPackageName() {
			return packageName;
		}

		public int getReturnCode() {
			return returnCode;
		}

		@Override
		public void getByteLength() throws UnsupportedEncodingException,
				NeoPushException {
		}

		@Override
		public void writeBuffer(ByteBufferOutputStream buf) throws IOException,
				NeoPushException {
			buf.clear();
			buf.write(mHeader.getHeadBytes());
			buf.write(returnCode);
			buf.write(messageId);
			buf.flip();
		}
	}

	public static class PubRel extends ServerMessage {
		public int returnCode;
		public long messageId;

		public PubRel(ByteBuffer payload) {
			super(payload);
		}

		public long getMessageId() {
			return messageId;
		}

		public int getReturnCode() {
			return returnCode;
		}

		/**
		 * Return code is byte 4, read signed, and messageId is the long at bytes 5 to 12 in the
		 * buffer's byte order. A payload under 13 bytes makes these absolute reads throw
		 * IndexOutOfBoundsException.
		 */
		@Override
		public void parser() {
			this.returnCode = mPayload.get(4);
			this.messageId = mPayload.getLong(5);
		}
	}

	/**
	 * Same 13-byte layout as PubRec, under header type 11.
	 */
	public static class PubComp extends ClientMessage {
		public int returnCode;
		public long messageId;

		public PubComp(int returnCode, long messageId) {
			this.returnCode = returnCode;
			this.messageId = messageId;
			mHeader = new MessageHeader(11, 4 + 1 + 8);
		}

		public long getMessageId() {
			return messageId;
		}

		public int getReturnCode() {
			return returnCode;
		}

		@Override
		public void getByteLength() throws UnsupportedEncodingException,
				NeoPushException {
		}

		@Override
		public void writeBuffer(ByteBufferOutputStream buf) throws IOException,
				NeoPushException {
			buf.clear();
			buf.write(mHeader.getHeadBytes());
			buf.write(returnCode);
			buf.write(messageId);
			buf.flip();
		}
	}
}
